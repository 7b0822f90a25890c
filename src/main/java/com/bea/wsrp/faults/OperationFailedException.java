package com.bea.wsrp.faults;

/**
 * The producer could not do the operation.
 */
public class OperationFailedException extends TransportException {
    public OperationFailedException(String message) {
        super(message);
    }
}
