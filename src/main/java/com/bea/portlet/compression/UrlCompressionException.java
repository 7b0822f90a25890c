/*
 * Checked exception carrying a message and the underlying cause of a URL compression failure.
 */
package com.bea.portlet.compression;

public class UrlCompressionException extends Exception
{
  private static final long serialVersionUID = 1L;

  public UrlCompressionException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
