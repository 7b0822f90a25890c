/*
 * Builds the link for one portlet window and phase, holding parameters, mode, state, the secure
 * flag, resource ID and cacheability in fields until toString or write renders them. Rendering
 * merges the container's control parameters, a security token from SecurityTokenUtils, the names
 * of public parameters to remove and then the portlet's own parameters into one ordered map. Each
 * name and value is URL-encoded in UTF-8 and the result is optionally escaped for XML.
 * Cacheability starts at the level of the resource the URL is made in and may only be kept or
 * raised.
 */
package com.bea.portlet.container;

import com.bea.netuix.security.util.SecurityTokenUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.portlet.PortletMode;
import javax.portlet.PortletModeException;
import javax.portlet.PortletRequest;
import javax.portlet.PortletURL;
import javax.portlet.ResourceURL;
import javax.portlet.WindowState;
import javax.portlet.WindowStateException;
import javax.servlet.http.HttpServletRequest;

/**
 * An action, render or resource URL to a portlet window: the portal page's URL with the
 * container's parameters (PortletWindow.TARGET and others), the signed-in user's security token
 * and the portlet's own.
 * The URL property _escapeXml (set by the tags) tells toString() whether to escape it for XML:
 * T yes, F no, C as the portlet's javax.portlet.escapeXml option says (yes unless "false"),
 * D or none no.
 */
public class PortletURLImpl implements PortletURL, ResourceURL
{
    /** Cacheability levels, weakest first. */
    private static final List<String> LEVELS = Arrays.asList(PAGE, PORTLET, FULL);

    private final PortletWindow window;
    private final HttpServletRequest request;
    private final String phase;
    /**
     * Null for URLs made in render responses, in which case setCacheability accepts any known
     * level.
     */
    private final String parentCacheability;
    /**
     * A LinkedHashMap so parameters appear in the URL in the order they were first set.
     */
    private Map<String, String[]> params = new LinkedHashMap<String, String[]>();
    /**
     * addProperty and setProperty both overwrite, so each key keeps one value.
     */
    private final Map<String, String> properties = new HashMap<String, String>();
    private final List<String> removedPublic = new java.util.ArrayList<String>();
    private String mode;
    private String state;
    private boolean secure;
    private String resourceId;
    private String cacheability;

    public PortletURLImpl(PortletWindow window, HttpServletRequest request, String phase, String parentCacheability)
    {
        this.window = window;
        this.request = request;
        this.phase = phase;
        this.parentCacheability = parentCacheability;
        this.cacheability = parentCacheability;
    }

    public void setParameter(String name, String value) { setParameter(name, new String[] { value }); }

    public void setParameter(String name, String[] values)
    {
        if (name == null || values == null)
            throw new IllegalArgumentException("null parameter name or value");
        params.put(name, values);
    }

    public void setParameters(Map<String, String[]> parameters)
    {
        if (parameters == null)
            throw new IllegalArgumentException("null parameters");
        params = new LinkedHashMap<String, String[]>(parameters);
    }

    public Map<String, String[]> getParameterMap() { return params; }
    public void setSecure(boolean secure) { this.secure = secure; }
    public void addProperty(String key, String value) { properties.put(key, value); }
    public void setProperty(String key, String value) { properties.put(key, value); }

    public void setWindowState(WindowState windowState) throws WindowStateException
    {
        // Only normal, minimized and maximized pass; any other state name throws.
        if (!Arrays.asList("normal", "minimized", "maximized").contains(windowState.toString()))
            throw new WindowStateException("Window state not allowed", windowState);
        state = windowState.toString();
    }

    public void setPortletMode(PortletMode portletMode) throws PortletModeException
    {
        // Checked against the modes in the portlet's info, not against the current request.
        if (!window.getInfo().supportsPortletMode(portletMode.toString()))
            throw new PortletModeException("Portlet mode not allowed", portletMode);
        mode = portletMode.toString();
    }

    public PortletMode getPortletMode() { return mode == null ? null : new PortletMode(mode); }
    public WindowState getWindowState() { return state == null ? null : new WindowState(state); }
    public void removePublicRenderParameter(String name)
    {
        // Drops any value set for the name and records it; toString sends recorded names under
        // REMOVE_PUBLIC, which PortletWindow.render uses to clear the shared values.
        params.remove(name);
        removedPublic.add(name);
    }
    public void setResourceID(String resourceID) { resourceId = resourceID; }
    public String getCacheability() { return cacheability; }

    /** A level weaker than that of the resource the URL is made in is refused. */
    public void setCacheability(String level)
    {
        if (!LEVELS.contains(level))
            throw new IllegalArgumentException("Unknown cacheability " + level);
        // With the parent at PORTLET (index 1), PAGE (index 0) is refused while PORTLET and FULL
        // are accepted.
        if (parentCacheability != null && LEVELS.indexOf(level) < LEVELS.indexOf(parentCacheability))
            throw new IllegalStateException("Cacheability " + level + " is weaker than " + parentCacheability);
        cacheability = level;
    }

    public String toString()
    {
        String escape = properties.get("_escapeXml");
        // Only T forces escaping; C defers to the portlet option, and D, F, any other value or a
        // missing property give no escaping.
        boolean xml = "T".equals(escape) || ("C".equals(escape) && escapeByDefault());
        return toString(xml);
    }

    /**
     * This form ignores _escapeXml and follows the portlet's option alone.
     */
    public void write(Writer out) throws IOException { out.write(toString(escapeByDefault())); }
    public void write(Writer out, boolean escapeXML) throws IOException { out.write(toString(escapeXML)); }

    private boolean escapeByDefault()
    {
        String[] option = window.getInfo().getContainerRuntimeOptions().get("javax.portlet.escapeXml");
        // A missing or empty option means escape; only a first value of exactly "false" turns
        // escaping off.
        return option == null || option.length == 0 || !"false".equals(option[0]);
    }

    private String toString(boolean escapeXml)
    {
        StringBuilder url = new StringBuilder();
        // An absolute https URL is built only when the current request is not already secure;
        // otherwise the link stays a path on the current scheme.
        if (secure && !request.isSecure())
            url.append("https://").append(request.getServerName());
        url.append(request.getRequestURI());
        char sep = '?';
        Map<String, String[]> all = new LinkedHashMap<String, String[]>();
        // Container parameters are added first so they lead the query string in a fixed order.
        all.put(PortletWindow.TARGET, new String[] { window.getId() });
        all.put(PortletWindow.PHASE, new String[] { phase });
        if (mode != null)
            all.put(PortletWindow.MODE, new String[] { mode });
        if (state != null)
            all.put(PortletWindow.STATE, new String[] { state });
        // Action and resource URLs carry the postback flag, render URLs never do.
        if (!PortletRequest.RENDER_PHASE.equals(phase))
            all.put(PortletWindow.POSTBACK, new String[] { "true" });
        if (PortletRequest.RESOURCE_PHASE.equals(phase))
        {
            if (resourceId != null)
                all.put(PortletWindow.RESOURCE_ID, new String[] { resourceId });
            // URLs from createResourceURL always start with a level, since it passes PAGE when its
            // response has none.
            all.put(PortletWindow.CACHEABILITY, new String[] { cacheability });
        }
        // The token utility hands back name and token pairs through the callback, each stored as a
        // one-value entry.
        SecurityTokenUtils.addToken(request, (name, token) -> all.put(name, new String[] { token }));
        if (!removedPublic.isEmpty())
            all.put(PortletWindow.REMOVE_PUBLIC, removedPublic.toArray(new String[0]));
        // The portlet's parameters go last, so one sharing a name with a container parameter
        // replaces that entry's value but keeps its earlier position.
        all.putAll(params);
        for (Map.Entry<String, String[]> e : all.entrySet())
        {
            for (String value : e.getValue())
            {
                // Multi-valued entries repeat the name, so values x and y give a=x&a=y; a value "a
                // b" is encoded as a+b.
                url.append(sep).append(encode(e.getKey())).append('=').append(encode(value));
                sep = '&';
            }
        }
        String s = url.toString();
        // Ampersands are replaced first so the entities added by the later replacements are not
        // escaped again.
        return escapeXml ? s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
            .replace("\"", "&#034;").replace("'", "&#039;") : s;
    }

    private static String encode(String s)
    {
        try
        {
            // UTF-8 is always supported by the platform, so the catch below is not reached in
            // practice.
            return URLEncoder.encode(s, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
