package com.bea.wsrp.cookie.util;

/**
 * A Set-Cookie value could not be read.
 */
public class InvalidCookieException extends Exception {
    public InvalidCookieException(String message) {
        super(message);
    }
}
