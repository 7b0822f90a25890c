/*
 * Carries what the proxy writes back: status, headers, content type and length, body stream, and
 * any redirect URL or error message.
 */
package com.bea.wsrp.consumer.resource;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

import javax.mail.internet.ContentType;

/**
 * The resource's response as the proxy writes it back.
 */
public interface IResourceServletResponseContext
{
  String getErrorMessage();
  void setErrorMessage(String message);
  /**
   * An interceptor's postInvoke may replace this stream, as WsrpResourceServletInterceptor does
   * with rewritten text.
   */
  InputStream getInputStream();
  void setInputStream(InputStream in);
  Map<String, List<String>> getMimeHeaders();
  String getRedirectUrl();
  void setRedirectUrl(String url);
  int getStatusCode();
  void setStatusCode(int code);
  int getContentLength();
  void setContentLength(int length);
  ContentType getContentType();
  void setContentType(ContentType type);
  Map<String, List<String>> getHeaders();
  void setHeaders(Map<String, List<String>> headers);
}
