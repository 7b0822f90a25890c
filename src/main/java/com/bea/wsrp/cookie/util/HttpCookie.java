package com.bea.wsrp.cookie.util;

import java.io.Serializable;
import java.net.URL;

import javax.servlet.http.Cookie;

/**
 * A cookie with the domain and path it may be sent to.
 */
public class HttpCookie implements Serializable {
    private final String name;
    private final String value;
    private final String domain;
    private final String path;
    private final boolean secure;
    private final long expires;

    private HttpCookie(String name, String value, String domain, String path, boolean secure, long maxAgeSecs) {
        this.name = name;
        this.value = value;
        this.domain = domain;
        this.path = path == null ? "/" : path;
        this.secure = secure;
        this.expires = maxAgeSecs < 0 ? Long.MAX_VALUE : System.currentTimeMillis() + maxAgeSecs * 1000;
    }

    /**
     * Reads a Set-Cookie value received from the URL; domain and path default to the URL's.
     */
    public static HttpCookie parse(URL url, String setCookie) throws InvalidCookieException {
        try {
            java.net.HttpCookie c = java.net.HttpCookie.parse(setCookie).get(0);
            String path = c.getPath();
            if (path == null) {
                String p = url.getPath();
                path = p.lastIndexOf('/') > 0 ? p.substring(0, p.lastIndexOf('/')) : "/";
            }
            return new HttpCookie(c.getName(), c.getValue(), c.getDomain() == null ? url.getHost() : c.getDomain(),
                    path, c.getSecure(), c.getMaxAge());
        } catch (IllegalArgumentException e) {
            throw new InvalidCookieException(setCookie + ": " + e.getMessage());
        }
    }

    public static HttpCookie getHttpCookie(Cookie cookie) {
        return new HttpCookie(cookie.getName(), cookie.getValue(), cookie.getDomain(), cookie.getPath(),
                cookie.getSecure(), cookie.getMaxAge());
    }

    public String getName() {
        return name;
    }

    public String getCookieHeaderForm() {
        return name + "=" + value;
    }

    /**
     * The Set-Cookie form of the cookie.
     */
    public String getSetCookieForm() {
        return name + "=" + value + "; Path=" + path + (secure ? "; Secure" : "");
    }

    /**
     * Whether the cookie belongs to the URL: its domain and path match and it has not expired.
     */
    public boolean isValid(URL url) {
        String host = url.getHost();
        String urlPath = url.getPath().isEmpty() ? "/" : url.getPath();
        return System.currentTimeMillis() < expires
                && (domain == null || host.equalsIgnoreCase(domain) || java.net.HttpCookie.domainMatches(domain, host))
                && urlPath.startsWith(path);
    }

    /**
     * Whether the cookie may be sent to the URL over a connection that is secure or not.
     */
    public boolean isAllowedToSend(URL url, boolean secureConnection) {
        return isValid(url) && (!secure || secureConnection);
    }
}
