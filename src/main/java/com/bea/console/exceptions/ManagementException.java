package com.bea.console.exceptions;

/**
 * A failure to reach or read the domain's management beans.
 */
public class ManagementException extends Exception {
   public ManagementException(String message, Throwable cause)
   {
      super(message, cause);
   }
}
