package com.bea.wsrp.consumer.resource;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * HTTP headers, each name with its values, in the order they were added.
 */
public class ResourceHeaders
{
  private final Map<String, List<String>> headers = new LinkedHashMap<>();

  public void addHeader(String name, List<String> values)
  {
    headers.computeIfAbsent(name, k -> new ArrayList<>()).addAll(values);
  }

  public void addHeader(String name, String value)
  {
    headers.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
  }

  public Map<String, List<String>> getHeaders()
  {
    return headers;
  }
}
