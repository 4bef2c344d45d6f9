/*
 * Contract for turning an OkHttp response into a Result for a given request.
 */
package app.parser;

import app.request.Request;

import okhttp3.Response;

import org.quaroro.Result;

public interface Parser<T> {
    void setRequest(Request request);

    Result<T> parse(Response response);
}
