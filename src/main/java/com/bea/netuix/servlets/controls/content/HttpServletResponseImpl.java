package com.bea.netuix.servlets.controls.content;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

/**
 * A response that keeps the headers and cookies set on it, for the caller to pass on to the real
 * response; everything else goes to the wrapped response.
 */
public class HttpServletResponseImpl extends HttpServletResponseWrapper {
    private final Map<String, List<Object>> headers = new HashMap<String, List<Object>>();

    public HttpServletResponseImpl(HttpServletResponse response) {
        super(response);
    }

    /**
     * @return each header's values (String, Integer or Date), and under Set-Cookie the cookies
     */
    public Map<String, List<Object>> getHeaders() {
        return headers;
    }

    private void add(String name, Object value, boolean replace) {
        List<Object> values = headers.get(name);
        if (values == null || replace) {
            headers.put(name, values = new ArrayList<Object>());
        }
        values.add(value);
    }

    public void addHeader(String name, String value) {
        add(name, value, false);
    }

    public void setHeader(String name, String value) {
        add(name, value, true);
    }

    public void addIntHeader(String name, int value) {
        add(name, value, false);
    }

    public void setIntHeader(String name, int value) {
        add(name, value, true);
    }

    public void addDateHeader(String name, long date) {
        add(name, new Date(date), false);
    }

    public void setDateHeader(String name, long date) {
        add(name, new Date(date), true);
    }

    public void addCookie(Cookie cookie) {
        add("Set-Cookie", cookie, false);
    }
}
