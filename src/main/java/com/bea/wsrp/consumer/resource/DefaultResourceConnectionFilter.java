package com.bea.wsrp.consumer.resource;

import java.net.HttpURLConnection;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Passes back every response header but the status line, cookies, the hop-by-hop headers and
 * those the container writes itself (Date, Server, and Content-Length, as interceptors may
 * change the body).
 */
public class DefaultResourceConnectionFilter
  implements ResourceConnectionFilter
{
  public static final Set<String> response_headers_to_skip = new HashSet<>(Arrays.asList(
    "set-cookie", "set-cookie2", "transfer-encoding", "connection", "keep-alive", "date", "server",
    "content-length"));

  @Override
  public ResourceHeaders getPassBackHeaders(HttpURLConnection connection)
  {
    ResourceHeaders headers = new ResourceHeaders();
    for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
      if (header.getKey() != null && !response_headers_to_skip.contains(header.getKey().toLowerCase()))
        headers.addHeader(header.getKey(), header.getValue());
    }
    return headers;
  }
}
