/*
 * Stand-in for OkGo's response model: the converted body, the HTTP code, or the failure.
 */
package com.lzy.okgo.model;

/**
 * Unlike OkGo's Response, this one keeps no raw call, raw response or headers.
 */
public class Response<T> {
    private final int code;
    private final T body;
    private final Throwable exception;

    private Response(int code, T body, Throwable exception) {
        this.code = code;
        this.body = body;
        this.exception = exception;
    }

    public static <T> Response<T> success(int code, T body) {
        return new Response<>(code, body, null);
    }

    public static <T> Response<T> error(int code, Throwable exception) {
        return new Response<>(code, null, exception);
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public T body() {
        return body;
    }

    public int code() {
        return code;
    }

    public Throwable getException() {
        return exception;
    }
}
