package com.bea.netuix.nf;

/**
 * Raised when a control cannot be created or fails in its lifecycle.
 */
public class UIControlException extends Exception {
    public UIControlException(String message) {
        super(message);
    }

    public UIControlException(String message, Throwable cause) {
        super(message, cause);
    }
}
