package com.bea.netuix.util;

import javax.servlet.ServletException;

public class ThrowServletException
{
  /** Throws t as a ServletException whose root cause is t. */
  public static void throwServletException(Throwable t) throws ServletException
  {
    throw new ServletException(t.getMessage(), t);
  }
}
