/*
 * Outcome of one request: code 0 is success, -1 an exception and -2 an HTTP status of 400 or more.
 * httpCode defaults to 200. The data-only constructor leaves code at 0, so NetClient treats that
 * result as success.
 */
package org.quaroro;

public class Result<T> {
    public int code;
    public int httpCode = 200;
    public T data;
    public Throwable error;

    public Result(int code) {
        this.code = code;
    }

    public Result(int code, int httpCode) {
        this(code, httpCode, null);
    }

    public Result(int code, int httpCode, Throwable e) {
        this.code = code;
        this.httpCode = httpCode;
        this.error = e;
    }

    public Result(T data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "";
    }
}
