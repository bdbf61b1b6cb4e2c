package com.evdalio.common.util.exception;

/**
 * Thrown when parsing gives no data.
 */
public class NullDataException extends RuntimeException {

    public NullDataException(String message) {
        super(message);
    }
}
