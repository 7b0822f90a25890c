package com.bea.wsrp.consumer.markup;

import com.bea.wsrp.cookie.util.HttpCookie;

import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * The cookies one producer set for a user (or a user's group of portlets), and whether initCookie ran.
 */
public class CookieContext implements Serializable {
    private final List<HttpCookie> cookies = new ArrayList<>();
    private boolean initialized;

    synchronized void add(HttpCookie cookie) {
        cookies.removeIf(c -> c.getName().equals(cookie.getName()));
        cookies.add(cookie);
    }

    synchronized void clear() {
        cookies.clear();
        initialized = false;
    }

    boolean isInitialized() {
        return initialized;
    }

    void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    /**
     * The cookies valid for the URL, in Cookie header form, or (setCookieForm) in Set-Cookie form.
     */
    synchronized String[] get(URL url, boolean setCookieForm) {
        List<String> found = new ArrayList<>();
        for (HttpCookie c : cookies) {
            if (url == null || c.isValid(url)) {
                found.add(setCookieForm ? c.getSetCookieForm() : c.getCookieHeaderForm());
            }
        }
        return found.toArray(new String[0]);
    }
}
