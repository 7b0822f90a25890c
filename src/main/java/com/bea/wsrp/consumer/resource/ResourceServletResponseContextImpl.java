/*
 * Holds a proxied resource response for later stages to read. It stores the status code (200 until
 * set), error message, redirect URL, body stream, content length, parsed content type and headers.
 * getMimeHeaders and getHeaders return the same stored map.
 */
package com.bea.wsrp.consumer.resource;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.mail.internet.ContentType;

public class ResourceServletResponseContextImpl
  implements IResourceServletResponseContext
{
  private String errorMessage;
  private int statusCode = 200;
  private InputStream is;
  /**
   * Stays -1 until set, which keeps an explicit length of 0 distinct from never having been set.
   */
  private int contentLength = -1;

  /**
   * Null until setHeaders is called, so both header getters return null before that.
   */
  private Map<String, List<String>> headers; private String redirectUrl;
  private ContentType type;

  @Override
  public String getErrorMessage()
  {
    return this.errorMessage;
  }

  @Override
  public InputStream getInputStream()
  {
    return this.is;
  }

  @Override
  public Map<String, List<String>> getMimeHeaders()
  {
    return this.headers;
  }

  @Override
  public String getRedirectUrl()
  {
    return this.redirectUrl;
  }

  @Override
  public int getStatusCode()
  {
    return this.statusCode;
  }

  @Override
  public void setErrorMessage(String message)
  {
    this.errorMessage = message;
  }

  @Override
  public void setInputStream(InputStream in)
  {
    this.is = in;
  }

  @Override
  public void setRedirectUrl(String url)
  {
    this.redirectUrl = url;
  }

  @Override
  public void setStatusCode(int code)
  {
    this.statusCode = code;
  }

  @Override
  public int getContentLength() {
    return this.contentLength;
  }

  @Override
  public ContentType getContentType() {
    return this.type;
  }

  @Override
  public Map<String, List<String>> getHeaders() {
    return this.headers;
  }

  @Override
  public void setContentLength(int length) {
    this.contentLength = length;
  }

  @Override
  public void setContentType(ContentType type) {
    this.type = type;
  }

  /**
   * A null map or a null value list throws NullPointerException here. The getters return the
   * stored copy itself, so their callers can still change it.
   */
  @Override
  public void setHeaders(Map<String, List<String>> headers) {
    // Defensive copy of the map and each value list
    this.headers = new LinkedHashMap<>(headers.size());
    for (Map.Entry<String, List<String>> entry : headers.entrySet())
      this.headers.put(entry.getKey(), new ArrayList<>(entry.getValue()));
  }
}
