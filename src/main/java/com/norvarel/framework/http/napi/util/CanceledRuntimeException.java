package com.norvarel.framework.http.napi.util;

/**
 * Thrown when a canceled request is about to go on.
 */
public class CanceledRuntimeException extends RuntimeException {
}
