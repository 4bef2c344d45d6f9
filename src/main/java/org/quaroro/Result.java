package org.quaroro;

public class Result<T> {
    public int code;
    public int httpCode;
    public T data;
    public Throwable error;

    public Result(int code) {
        this.code = 0;
        this.httpCode = 200;
        this.code = code;
    }

    public Result(int code, int httpCode) {
        this(code, httpCode, null);
    }

    public Result(int code, int httpCode, Throwable e) {
        this.code = 0;
        this.httpCode = 200;
        this.code = code;
        this.httpCode = httpCode;
        this.error = e;
    }

    public Result(T data) {
        this.code = 0;
        this.httpCode = 200;
        this.data = data;
    }

    @Override
    public String toString() {
        return "";
    }
}
