/*
 * Marks a connection failure; as an IOException it can be thrown from an OkHttp interceptor.
 */
package com.peldavik.qisme.timeline.exception;

import java.io.IOException;

public class ErrorConnectionException extends IOException {

    public ErrorConnectionException() {
        super("No Connection, Please check your connection");
    }

    public ErrorConnectionException(String s) {
        super(s);
    }
}
