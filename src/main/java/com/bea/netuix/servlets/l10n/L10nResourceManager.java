/*
 * Builds candidate paths by inserting an underscore and a locale suffix before the last dot, asks
 * the servlet context whether each one exists, and records the matching locale in a
 * caller-supplied ResolvedLocale.
 */
package com.bea.netuix.servlets.l10n;

import java.net.MalformedURLException;
import java.util.Enumeration;
import java.util.Locale;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

/**
 * Resolves a web application path for the request's locales: /a/b.jsp becomes the first of
 * /a/b_fr_CA.jsp, /a/b_fr.jsp (for each locale the request accepts, in order) that exists, else
 * stays /a/b.jsp.
 */
public class L10nResourceManager {
    private final ServletContext servletContext;

    public L10nResourceManager(ServletContext servletContext) {
        this.servletContext = servletContext;
    }

    public String resolve(String path, HttpServletRequest request) {
        return resolve(path, request, new ResolvedLocale());
    }

    public String resolve(String path, HttpServletRequest request, ResolvedLocale resolved) {
        // Paths that are null, relative, or whose last segment has no dot (such as /a.b/c) come
        // back unchanged.
        if (path == null || !path.startsWith("/") || path.lastIndexOf('.') < path.lastIndexOf('/')) {
            return path;
        }
        int dot = path.lastIndexOf('.');
        for (Enumeration<Locale> locales = request.getLocales(); locales.hasMoreElements(); ) {
            Locale locale = locales.nextElement();
            // The full locale is tried before its language alone; for a language-only locale both
            // suffixes are the same. An empty suffix, as for the root locale, is skipped.
            for (String suffix : new String[] {locale.toString(), locale.getLanguage()}) {
                String candidate = path.substring(0, dot) + "_" + suffix + path.substring(dot);
                try {
                    if (suffix.length() > 0 && servletContext.getResource(candidate) != null) {
                        resolved.setLocale(locale);
                        return candidate;
                    }
                } catch (MalformedURLException e) {
                    return path;
                }
            }
        }
        return path;
    }
}
