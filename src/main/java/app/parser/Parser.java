package app.parser;

import app.request.Request;

import d.ac;

import org.quaroro.Result;

/**
 * FlatBufferParser's parse relies on setRequest having been called first.
 */
public interface Parser<T> {
    void setRequest(Request request);

    Result<T> parse(ac response);
}
