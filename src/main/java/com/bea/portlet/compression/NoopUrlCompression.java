package com.bea.portlet.compression;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

/**
 * Compresses nothing: URLs stay as they are, and no compressed URL is known.
 */
public class NoopUrlCompression implements IUrlCompression
{
  public String getCompressedUrlFor(ServletContext context, HttpServletRequest request, String url)
  {
    return url;
  }

  public String getExpandedUrlFor(ServletContext context, HttpServletRequest request, String compressedUrl)
  {
    return null;
  }

  public void setUrlPattern(String urlPattern)
  {
  }

  public void setUrlCompressionRequestParameter(String parameter)
  {
  }
}
