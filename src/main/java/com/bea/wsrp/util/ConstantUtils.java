package com.bea.wsrp.util;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class ConstantUtils
{
  /** An unmodifiable map of {key, value} pairs, in their order. */
  public static Map<String, String> createConstantMap(String[][] pairs)
  {
    Map<String, String> map = new LinkedHashMap<>();
    for (String[] pair : pairs)
      map.put(pair[0], pair[1]);
    return Collections.unmodifiableMap(map);
  }
}
