package com.bea.portlet;

import com.bea.netuix.security.util.SecurityTokenUtils;
import com.bea.netuix.util.FrameworkUrlConstants;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * A URL that posts back to the portal page of the current request, with the signed-in user's
 * security token. While content renders
 * over a request of its own, the page's request is the request attribute
 * {@link #REQUEST_ATTRIBUTE}.
 */
public class PostbackURL {

    public static final String REQUEST_ATTRIBUTE = "com.bea.portlet.GenericURL.request";

    private final String path;
    private final Map<String, String> parameters = new LinkedHashMap<String, String>();

    protected PostbackURL(HttpServletRequest request) {
        Object pageRequest = request.getAttribute(REQUEST_ATTRIBUTE);
        HttpServletRequest page = pageRequest instanceof HttpServletRequest ? (HttpServletRequest) pageRequest : request;
        path = page.getRequestURI();
        String pageLabel = page.getParameter(FrameworkUrlConstants.PAGE_LABEL);
        if (pageLabel != null) {
            addParameter(FrameworkUrlConstants.PAGE_LABEL, pageLabel);
        }
        addParameter(FrameworkUrlConstants.POSTBACK, "true");
        SecurityTokenUtils.addToken(page, this::addParameter);
    }

    public void addParameter(String name, String value) {
        parameters.put(name, value);
    }

    public String toString() {
        StringBuilder sb = new StringBuilder(path);
        char separator = '?';
        try {
            for (Map.Entry<String, String> p : parameters.entrySet()) {
                sb.append(separator).append(URLEncoder.encode(p.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(p.getValue(), "UTF-8"));
                separator = '&';
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
