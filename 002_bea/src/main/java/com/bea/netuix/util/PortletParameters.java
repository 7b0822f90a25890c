package com.bea.netuix.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Named parameters, each with a list of values, in the order they were added.
 */
public class PortletParameters
{
  private final Map<String, List<String>> params = new LinkedHashMap<>();

  public void put(String name, String value)
  {
    List<String> values = new ArrayList<>();
    values.add(value);
    params.put(name, values);
  }

  public void appendValue(String name, String value)
  {
    params.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
  }

  public String getFirstValue(String name)
  {
    List<String> values = params.get(name);
    return values == null || values.isEmpty() ? null : values.get(0);
  }
}
