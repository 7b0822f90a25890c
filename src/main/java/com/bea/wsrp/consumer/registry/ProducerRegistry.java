package com.bea.wsrp.consumer.registry;

import com.bea.netuix.security.util.SecurityTokenUtils;
import com.bea.portlet.GenericURL;
import com.bea.wsrp.config.ProducerInfo;
import com.bea.wsrp.model.IServiceDescription;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The producers this web application consumes, read from /WEB-INF/wsrp-producers.properties:
 * {@code <handle>.endpoint} (markup port URL), optional {@code <handle>.cookieProtocol}
 * (none, perUser, perGroup), {@code connectionEstablishmentTimeout} and {@code connectionTimeout}
 * in ms, and {@code template.<name>} to replace a consumer URL template.
 */
public class ProducerRegistry {
    public static final String FILE = "/WEB-INF/wsrp-producers.properties";

    /**
     * The consumer URL that producer URLs become: the current page with the WSRP parameters.
     */
    private static final String DEFAULT_TEMPLATE = "{url:scheme}://{url:domain}:{url:port}{url:path}"
            + "?wsrp-urlType={wsrp-urlType}&wsrp-url={wsrp-url}&wsrp-mode={wsrp-mode}"
            + "&wsrp-windowState={wsrp-windowState}&wsrp-navigationalState={wsrp-navigationalState}"
            + "&wsrp-interactionState={wsrp-interactionState}&wsrp-secureURL={wsrp-secureURL}&{wsrp-extensions}";

    private final Properties properties = new Properties();

    private ProducerRegistry(ServletContext servletContext) {
        try (InputStream in = servletContext.getResourceAsStream(FILE)) {
            if (in != null) {
                properties.load(in);
            }
        } catch (IOException e) {
            throw new IllegalStateException(FILE + ": " + e.getMessage(), e);
        }
    }

    public static synchronized ProducerRegistry getInstance(ServletContext servletContext) {
        ProducerRegistry registry = (ProducerRegistry) servletContext.getAttribute(FILE);
        if (registry == null) {
            registry = new ProducerRegistry(servletContext);
            servletContext.setAttribute(FILE, registry);
        }
        return registry;
    }

    /**
     * Returns null for a handle the file does not name.
     */
    public ProducerInfo getProducerInfo(String producerHandle) {
        String endpoint = properties.getProperty(producerHandle + ".endpoint");
        return endpoint == null ? null : new ProducerInfo(producerHandle, endpoint.trim(),
                IServiceDescription.CookieProtocol.valueOf(properties.getProperty(producerHandle + ".cookieProtocol", "none").trim()));
    }

    public boolean isLocalProxyEnabled() {
        return false;
    }

    public boolean getOfferExtensions() {
        return true;
    }

    public int getConnectionEstablishmentTimeout() {
        return Integer.parseInt(properties.getProperty("connectionEstablishmentTimeout", "5000").trim());
    }

    public int getConnectionTimeout() {
        return Integer.parseInt(properties.getProperty("connectionTimeout", "30000").trim());
    }

    /**
     * The template for a URL type (render, blockingAction, resource, default), its secure form if asked,
     * with the signed-in user's security token.
     */
    public GenericURL getUrlTemplate(String urlType, boolean secure, HttpServletRequest request,
            HttpServletResponse response, boolean iframeUnwrapped) {
        String name = secure ? "secure" + Character.toUpperCase(urlType.charAt(0)) + urlType.substring(1) : urlType;
        return getUrlTemplate(name, request, response, iframeUnwrapped);
    }

    public GenericURL getUrlTemplate(String name, HttpServletRequest request, HttpServletResponse response,
            boolean iframeUnwrapped) {
        String type = name.startsWith("secure") ? name.substring(6, 7).toLowerCase() + name.substring(7) : name;
        String template = properties.getProperty("template." + name, DEFAULT_TEMPLATE);
        if (type.equals("render") || type.equals("blockingAction") || type.equals("resource")) {
            template = template.replace("{wsrp-urlType}", type);
        }
        GenericURL url = new GenericURL(template, request, response);
        SecurityTokenUtils.addToken(request, url::addParameter);
        return url;
    }
}
