/*
 * Keeps query parameters by name in first-insertion order, each name with a list of values. It
 * parses them from an encoded query string and writes them back through getAsString. Parsing and
 * appendValue add to a name's list, while put replaces it. Decoding and encoding use UTF-8.
 */
package com.bea.netuix.util;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Ordered, multi-valued parameters, read from and written as a URL query string.
 */
public class PortletParameters implements Serializable {
    /**
     * Each name maps to its values in arrival order, and a name keeps its first place even when
     * later values are added.
     */
    private final LinkedHashMap<String, List<String>> params = new LinkedHashMap<>();

    public PortletParameters() {
    }

    /**
     * Parses an encoded query string such as "a=1&b=x%20y".
     */
    public PortletParameters(String queryString) {
        if (queryString == null) {
            return;
        }
        // For example, "a=1&b=x%20y&a=2" gives a to [1, 2] and b to [x y]. Empty pieces, such as
        // those from "&&", are skipped.
        for (String pair : queryString.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            // A piece without '=' becomes a name with the value "". A malformed percent escape
            // makes URLDecoder throw IllegalArgumentException.
            String name = URLEncoder.decode(eq < 0 ? pair : pair.substring(0, eq));
            appendValue(name, eq < 0 ? "" : URLEncoder.decode(pair.substring(eq + 1)));
        }
    }

    /**
     * Parses a query string written inside markup, where "&amp;" separates the parameters.
     */
    public static PortletParameters createPortletParametersFromXmlEscapedQueryString(String queryString) {
        return new PortletParameters(queryString == null ? null : queryString.replace("&amp;", "&"));
    }

    public Set<String> keySet() {
        return params.keySet();
    }

    public String[] getValues(String name) {
        List<String> values = params.get(name);
        return values == null ? null : values.toArray(new String[0]);
    }

    public String getFirstValue(String name) {
        List<String> values = params.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    /**
     * Returns the backing map itself, so changes made through it change these parameters.
     */
    public Map<String, List<String>> getParameterMapList() {
        return params;
    }

    public void remove(String name) {
        params.remove(name);
    }

    /**
     * Replaces any earlier values of the name with this single value.
     */
    public void put(String name, String value) {
        List<String> values = new ArrayList<>();
        values.add(value);
        params.put(name, values);
    }

    public void appendValue(String name, String value) {
        params.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
    }

    /**
     * Returns the parameters as an encoded query string.
     */
    public String getAsString() {
        StringBuilder sb = new StringBuilder();
        // Writes each value as its own name=value pair, so the example above comes back as
        // "a=1&a=2&b=x+y", with the space encoded as '+'.
        for (Map.Entry<String, List<String>> e : params.entrySet()) {
            for (String value : e.getValue()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(encode(e.getKey())).append('=').append(encode(value));
            }
        }
        return sb.toString();
    }

    public String encode(String value) {
        try {
            // A null value is written as an empty string.
            return value == null ? "" : URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String xmlEncode(String value) {
        // Ampersands are replaced first, so the entities added by the later replacements are not
        // escaped again.
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }

    /**
     * The values of the first array followed by those of the second.
     */
    public static String[] appendArrays(String[] first, String[] second) {
        String[] all = new String[first.length + second.length];
        System.arraycopy(first, 0, all, 0, first.length);
        System.arraycopy(second, 0, all, first.length, second.length);
        return all;
    }
}
