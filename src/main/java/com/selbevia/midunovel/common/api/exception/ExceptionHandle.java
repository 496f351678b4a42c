/*
 * Wraps a cause together with a numeric code in ResponseThrowable; the constructor leaves its
 * message field unset.
 */
package com.selbevia.midunovel.common.api.exception;

/**
 * 功能：统一异常处理
 */
public class ExceptionHandle {

    public static class ResponseThrowable extends Throwable {
        public int code;
        public String message;

        public ResponseThrowable(Throwable throwable, int code) {
            super(throwable);
            this.code = code;
        }
    }
}
