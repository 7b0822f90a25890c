/*
 * setURI splits a string into scheme, authority, path, fragment and a parameter map, decoding
 * names and values when the input is marked encoded. getURIString reassembles them, always
 * encoding parameters and taking the separator from a URIContext. Parameters keep insertion order
 * and may repeat.
 */
package com.bea.netuix.urltemplates.urls;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A URI whose parts and query parameters can be changed; parameters are held decoded.
 */
public class MutableURI {

    private static final Pattern SCHEME = Pattern.compile("([a-zA-Z][a-zA-Z0-9+.-]*):");

    private String scheme;
    private String authority;
    private String path;
    private String fragment;
    /**
     * Each name maps to a non-empty list in first-insertion order; a value may be null, and then
     * the name is written without =.
     */
    private final Map<String, List<String>> parameters = new LinkedHashMap<String, List<String>>();

    public MutableURI(String uri, boolean encoded) throws URISyntaxException {
        setURI(uri, encoded);
    }

    /**
     * Replaces this URI; an encoded one must be a valid URI and has its parameters decoded.
     */
    public void setURI(String uri, boolean encoded) throws URISyntaxException {
        // Everything is reset first, so a null URI leaves an empty object whose string form is
        // empty.
        scheme = authority = path = fragment = null;
        parameters.clear();
        if (uri == null) {
            return;
        }
        if (encoded) {
            // The URI is built only for validation; the URISyntaxException it throws leaves this
            // object already cleared.
            new URI(uri);
        }
        String rest = uri;
        int hash = rest.indexOf('#');
        if (hash >= 0) {
            fragment = rest.substring(hash + 1);
            rest = rest.substring(0, hash);
        }
        String query = null;
        int mark = rest.indexOf('?');
        if (mark >= 0) {
            query = rest.substring(mark + 1);
            rest = rest.substring(0, mark);
        }
        Matcher m = SCHEME.matcher(rest);
        if (m.lookingAt()) {
            scheme = m.group(1);
            rest = rest.substring(m.end());
        }
        if (rest.startsWith("//")) {
            int slash = rest.indexOf('/', 2);
            authority = rest.substring(2, slash < 0 ? rest.length() : slash);
            rest = slash < 0 ? "" : rest.substring(slash);
        }
        path = rest;
        if (query != null) {
            // Both & and the &amp; entity separate pairs, so markup-escaped query strings parse
            // the same way as plain ones. A pair without = gets an empty value, so ?x is written
            // back as ?x=.
            for (String pair : query.split("&(amp;)?")) {
                if (pair.length() > 0) {
                    int eq = pair.indexOf('=');
                    addParameter(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1), encoded);
                }
            }
        }
    }

    public boolean isAbsolute() {
        return scheme != null;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getParameter(String name) {
        List<String> values = parameters.get(name);
        // Only the first of repeated values is returned.
        return values == null ? null : values.get(0);
    }

    public void addParameter(String name, String value, boolean encoded) {
        if (encoded) {
            // URLDecoder turns + into a space and decodes %XX sequences as UTF-8 bytes.
            name = decode(name);
            value = value == null ? null : decode(value);
        }
        List<String> values = parameters.get(name);
        if (values == null) {
            values = new ArrayList<String>();
            parameters.put(name, values);
        }
        values.add(value);
    }

    public String getURIString(URIContext context) {
        StringBuilder sb = new StringBuilder();
        if (scheme != null) {
            sb.append(scheme).append(':');
        }
        if (authority != null) {
            sb.append("//").append(authority);
        }
        if (path != null) {
            sb.append(path);
        }
        String separator = "?";
        for (Map.Entry<String, List<String>> entry : parameters.entrySet()) {
            for (String value : entry.getValue()) {
                sb.append(separator).append(encode(entry.getKey()));
                if (value != null) {
                    sb.append('=').append(encode(value));
                }
                // The first pair always follows ?, and every later pair gets the context's
                // separator.
                separator = context.isUseAmpEntity() ? "&amp;" : "&";
            }
        }
        if (fragment != null) {
            // The fragment is written back exactly as stored, without encoding.
            sb.append('#').append(fragment);
        }
        return sb.toString();
    }

    /**
     * A new context that writes "&amp;amp;" between parameters.
     */
    public static URIContext getDefaultContext() {
        return new URIContext();
    }

    public String toString() {
        return getURIString(getDefaultContext());
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this branch is not reached.
            throw new IllegalStateException(e);
        }
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
