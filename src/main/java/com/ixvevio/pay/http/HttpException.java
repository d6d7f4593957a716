package com.ixvevio.pay.http;

/**
 * A failed request of AbsHttpTask, with its code: 0 bad URL, 1 no response, 2 timeout, 3 missing
 * stream or other failure, 4 I/O error after a response, 5 a 401/403 status, 6 an image that
 * could not be decoded.
 */
public class HttpException extends Exception {
    private final int code;

    public HttpException(int code, String message) {
        super(message);
        this.code = code;
    }

    public HttpException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public HttpException(int code, Throwable cause) {
        super(cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
