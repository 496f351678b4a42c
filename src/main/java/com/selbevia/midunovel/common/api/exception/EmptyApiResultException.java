package com.selbevia.midunovel.common.api.exception;

/**
 * A successful API answer that carries no data.
 */
public class EmptyApiResultException extends RuntimeException {

    public EmptyApiResultException() {
        super("empty api result");
    }
}
