package com.bea.netuix.util;

import java.io.UnsupportedEncodingException;

public class URLEncoder
{
  public static String decode(String value, String encoding) throws UnsupportedEncodingException
  {
    return java.net.URLDecoder.decode(value, encoding);
  }
}
