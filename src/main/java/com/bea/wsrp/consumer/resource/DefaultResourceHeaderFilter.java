/*
 * Builds the headers to forward from a browser request to a resource URL. It copies each incoming
 * header, with all of its values, unless its lowercased name is in a skip set. It then adds a Host
 * header taken from the target URL. The three-argument method uses the shared default skip set,
 * and the four-argument method takes the caller's set.
 */
package com.bea.wsrp.consumer.resource;

import com.bea.p13n.util.debug.Debug;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

public class DefaultResourceHeaderFilter
  implements ResourceHeaderFilter
{
  private static final Debug debug = Debug.getInstance(DefaultResourceHeaderFilter.class);

  /**
   * Shared, mutable and public, so any change here affects every call of the three-argument
   * method; entries must be lowercase to match the lookup below.
   */
  public static HashSet<String> request_headers_to_skip = new HashSet(5);

  static {
    request_headers_to_skip.add("cookie");
    request_headers_to_skip.add("transfer-encoding");
    request_headers_to_skip.add("content-length");
    request_headers_to_skip.add("host");
    request_headers_to_skip.add("authorization");
    request_headers_to_skip.add("accept-encoding");
  }

  public ResourceHeaders getPassThroughHeaders(HashSet<String> requestHeadersToSkip, HttpServletRequest request, ServletContext context, String url)
  {
    ResourceHeaders passThroughHeaders = new ResourceHeaders();
    Enumeration headerNames = request.getHeaderNames();

    while (headerNames.hasMoreElements()) {
      String name = (String)headerNames.nextElement();

      // The name is lowercased only for the lookup, so "Cookie" and "COOKIE" are both skipped,
      // while the header keeps its original spelling when added.
      if (requestHeadersToSkip.contains(name.toLowerCase())) {
        continue;
      }

      List passThroughValues = new ArrayList(3);

      Enumeration values = request.getHeaders(name);

      while (values.hasMoreElements()) {
        String value = (String)values.nextElement();

        if (debug.ON) {
          debug.out("[Sending] " + name + ": " + value);
        }

        passThroughValues.add(value);
      }

      // A header that reports no values is dropped rather than sent empty.
      if (0 < passThroughValues.size()) {
        passThroughHeaders.addHeader(name, passThroughValues);
      }
    }
      try
      {
        URL parsedUrl = new URL(url);
        int port = parsedUrl.getPort();
        String portStr;
        if (port == -1) {
          portStr = "";
        }
        else {
          portStr = ':' + String.valueOf(port);
        }
        String host = parsedUrl.getHost();
        String hostValue = host + portStr;
        passThroughHeaders.addHeader("Host", hostValue);
      } catch (MalformedURLException e) {
      }
    return passThroughHeaders;
  }

  @Override
  public ResourceHeaders getPassThroughHeaders(HttpServletRequest request, ServletContext context, String url) {
    return getPassThroughHeaders(request_headers_to_skip, request, context, url);
  }
}
