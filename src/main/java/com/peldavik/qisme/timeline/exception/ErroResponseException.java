package com.peldavik.qisme.timeline.exception;

/**
 * Unchecked, so it can leave intercept without a throws clause; it carries the server's error
 * message.
 */
public class ErroResponseException extends RuntimeException {
    public ErroResponseException( String message) {
        super(message);
    }
}
