package com.bea.portlet;

import com.bea.netuix.urltemplates.URLTemplate;
import com.bea.netuix.util.PortletParameters;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A portal URL made from a URL template: {url:scheme}, {url:domain}, {url:port} and {url:path} come
 * from this request (or the scheme and port set here), added parameters are appended to the query.
 * The template is created through the factory the request carries under
 * "com.bea.portlet.GenericURL#urlTemplateFactory", when there is one.
 */
public class GenericURL {
    public interface URLTemplateFactory {
        URLTemplate createURLTemplate(String template);
    }

    public static final String URL_TEMPLATE_FACTORY = "com.bea.portlet.GenericURL#urlTemplateFactory";

    private final HttpServletRequest request;
    private final HttpServletResponse response;
    private final URLTemplate urlTemplate;
    private final PortletParameters parameters = new PortletParameters();
    private String scheme;
    private int port = -1;
    private int securePort = -1;
    private boolean encodeSession;
    private Boolean forcedAmpForm;

    public GenericURL(String template, HttpServletRequest request, HttpServletResponse response) {
        this.request = request;
        this.response = response;
        URLTemplateFactory factory = (URLTemplateFactory) request.getAttribute(URL_TEMPLATE_FACTORY);
        urlTemplate = factory == null ? new URLTemplate(template) : factory.createURLTemplate(template);
    }

    public void addParameter(String name, String value) {
        parameters.appendValue(name, value);
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setSecurePort(int securePort) {
        this.securePort = securePort;
    }

    public void setEncodeSession(boolean encodeSession) {
        this.encodeSession = encodeSession;
    }

    /**
     * TRUE writes the parameter separators as "&amp;", FALSE as "&"; null keeps "&".
     */
    public void setForcedAmpForm(Boolean forcedAmpForm) {
        this.forcedAmpForm = forcedAmpForm;
    }

    public String getTemplate() {
        return urlTemplate.toString();
    }

    @Override
    public String toString() {
        return toString(true);
    }

    /**
     * @param resolveTokens false keeps the template's remaining {tokens} (to hand the URL out as a
     *                      template); true drops them, with parameters left empty by them.
     */
    public String toString(boolean resolveTokens) {
        String urlScheme = scheme != null ? scheme : request.getScheme();
        int urlPort = "https".equals(urlScheme) ? securePort : port;
        if (urlPort < 0) {
            urlPort = urlScheme.equals(request.getScheme()) ? request.getServerPort() : "https".equals(urlScheme) ? 443 : 80;
        }
        String url = getTemplate().replace("{url:scheme}", urlScheme).replace("{url:domain}", request.getServerName())
                .replace("{url:port}", String.valueOf(urlPort)).replace("{url:path}", request.getRequestURI())
                .replace("&amp;", "&");
        String query = parameters.getAsString();
        if (!query.isEmpty()) {
            url += (url.indexOf('?') < 0 ? "?" : "&") + query;
        }
        if (resolveTokens) {
            url = url.replaceAll("\\{[\\w:.-]+\\}", "").replaceAll("(?<=[?&])[^=&?#]+=(?=&|#|$)", "")
                    .replaceAll("&{2,}", "&").replaceAll("[?&]+(?=#|$)", "").replace("?&", "?");
        }
        if (encodeSession && response != null) {
            url = response.encodeURL(url);
        }
        return Boolean.TRUE.equals(forcedAmpForm) ? url.replace("&", "&amp;") : url;
    }
}
