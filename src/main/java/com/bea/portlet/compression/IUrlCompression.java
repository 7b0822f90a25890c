package com.bea.portlet.compression;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

/**
 * Turns URLs of the web application into compressed URLs (the UrlCompressionServlet's url-pattern
 * with one request parameter) and back.
 */
public interface IUrlCompression
{
  /** The compressed form of url, a context-relative URL; url itself where nothing is compressed. */
  String getCompressedUrlFor(ServletContext context, HttpServletRequest request, String url) throws UrlCompressionException;

  /** The URL that compressedUrl stands for, or null when it is unknown. */
  String getExpandedUrlFor(ServletContext context, HttpServletRequest request, String compressedUrl) throws UrlCompressionException;

  void setUrlPattern(String urlPattern);

  void setUrlCompressionRequestParameter(String parameter);
}
