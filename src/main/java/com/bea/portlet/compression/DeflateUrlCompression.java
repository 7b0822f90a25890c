/*
 * Compresses a context-relative URL by raw-deflating its UTF-8 bytes and writing them as unpadded
 * URL-safe base64 in one request parameter under the configured URL pattern; expanding reverses
 * this without any server-side state. The pattern and parameter name must be set before
 * compressing, or the built URL contains "null".
 */
package com.bea.portlet.compression;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

/**
 * Compresses a URL into its deflated bytes, written in URL-safe base64: the compressed URL
 * holds all it stands for, so it outlives the server that made it. A value that does not
 * inflate to a context-relative URL is unknown.
 */
public class DeflateUrlCompression implements IUrlCompression
{
  private String urlPattern;
  private String parameter;

  public String getCompressedUrlFor(ServletContext context, HttpServletRequest request, String url)
  {
    // The true flag selects raw deflate without the zlib wrapper, which the Inflater(true) in
    // getExpandedUrlFor must match.
    Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION, true);
    deflater.setInput(url.getBytes(StandardCharsets.UTF_8));
    deflater.finish();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buffer = new byte[512];
    // After finish, deflate is called until all output is flushed, at most 512 bytes per call.
    while (!deflater.finished())
      out.write(buffer, 0, deflater.deflate(buffer));
    deflater.end();
    return "/" + urlPattern + "?" + parameter + "=" + Base64.getUrlEncoder().withoutPadding().encodeToString(out.toByteArray());
  }

  public String getExpandedUrlFor(ServletContext context, HttpServletRequest request, String compressedUrl)
  {
    if (compressedUrl == null)
      return null;
    Inflater inflater = new Inflater(true);
    try {
      inflater.setInput(Base64.getUrlDecoder().decode(compressedUrl));
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buffer = new byte[512];
      int n;
      while ((n = inflater.inflate(buffer)) > 0)
        out.write(buffer, 0, n);
      String url = out.toString(StandardCharsets.UTF_8);
      // Truncated input leaves the inflater unfinished and gives null, as does a result not
      // starting with "/".
      return inflater.finished() && url.startsWith("/") ? url : null;
    } catch (IllegalArgumentException | DataFormatException e) {
      return null;
    } finally {
      inflater.end();
    }
  }

  public void setUrlPattern(String urlPattern)
  {
    this.urlPattern = urlPattern;
  }

  public void setUrlCompressionRequestParameter(String parameter)
  {
    this.parameter = parameter;
  }
}
