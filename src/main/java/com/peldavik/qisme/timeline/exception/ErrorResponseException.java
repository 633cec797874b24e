package com.peldavik.qisme.timeline.exception;

/**
 * Unchecked, so it can leave intercept without a throws clause; it carries the server's error
 * message.
 */
public class ErrorResponseException extends RuntimeException {
    public ErrorResponseException( String message) {
        super(message);
    }
}
