/*
 * Builds a parsed view of one portlet element from a portlet deployment descriptor, doing all DOM
 * walking in the constructor and exposing the results through getters. Child lookup goes by local
 * name only, so namespace prefixes do not affect which elements are found. Values are trimmed text
 * content, and repeated children become arrays or ordered map entries in document order. Event and
 * public render parameter names become QNames resolved against the element's in-scope namespaces
 * or the supplied default namespace. The static helpers child, children, text, qname and toQName
 * are public and usable on any DOM element.
 */
package com.bea.portlet.context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.XMLConstants;
import javax.xml.namespace.QName;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * One portlet as declared in WEB-INF/portlet.xml.
 */
public class PortletInfo
{
    private final String name;
    private final String className;
    private final String title;
    private final Map<String, String> initParams = new LinkedHashMap<String, String>();
    private final Map<String, String[]> preferences = new LinkedHashMap<String, String[]>();
    private final Set<String> readOnlyPreferences = new HashSet<String>();
    private final Map<String, String[]> runtimeOptions = new HashMap<String, String[]>();
    private final Set<String> portletModes = new HashSet<String>();
    private final QName[] processingEvents;
    private final QName[] publishingEvents;
    private final Set<String> publicRenderParameters;

    public PortletInfo(Element portlet, String defaultNamespace)
    {
        name = text(child(portlet, "portlet-name"));
        className = text(child(portlet, "portlet-class"));
        Element info = child(portlet, "portlet-info");
        String infoTitle = info == null ? null : text(child(info, "title"));
        // A portlet with no portlet-info, or with portlet-info but no title, takes its portlet
        // name as title.
        title = infoTitle == null ? name : infoTitle;
        // A repeated init-param name replaces the earlier value but keeps the first one's position
        // in the ordered map.
        for (Element e : children(portlet, "init-param"))
            initParams.put(text(child(e, "name")), text(child(e, "value")));
        // view is always supported even without a supports element; declared modes are lowercased,
        // so supportsPortletMode must be asked with a lowercase name.
        portletModes.add("view");
        for (Element s : children(portlet, "supports"))
            for (Element m : children(s, "portlet-mode"))
                portletModes.add(text(m).toLowerCase());
        Element prefs = child(portlet, "portlet-preferences");
        if (prefs != null)
        {
            for (Element p : children(prefs, "preference"))
            {
                String prefName = text(child(p, "name"));
                // texts gives an empty array for a preference with no value children.
                preferences.put(prefName, texts(p, "value"));
                // Only the exact trimmed text true marks a preference read-only; a missing
                // read-only element yields null and leaves it writable.
                if ("true".equals(text(child(p, "read-only"))))
                    readOnlyPreferences.add(prefName);
            }
        }
        for (Element o : children(portlet, "container-runtime-option"))
            runtimeOptions.put(text(child(o, "name")), texts(o, "value"));
        processingEvents = qnames(portlet, "supported-processing-event", defaultNamespace);
        publishingEvents = qnames(portlet, "supported-publishing-event", defaultNamespace);
        List<Element> prps = children(portlet, "supported-public-render-parameter");
        // Null, not an empty set, signals that none are declared; when the list is empty the loop
        // below never runs, so the null set is never used.
        publicRenderParameters = prps.isEmpty() ? null : new HashSet<String>();
        for (Element e : prps)
            publicRenderParameters.add(text(e));
    }

    public String getName() { return name; }
    public String getClassName() { return className; }
    public String getTitle() { return title; }
    public Map<String, String> getInitParameters() { return initParams; }
    public Map<String, String[]> getPreferences() { return preferences; }
    public boolean isReadOnlyPreference(String key) { return readOnlyPreferences.contains(key); }
    public Map<String, String[]> getContainerRuntimeOptions() { return runtimeOptions; }
    public boolean supportsPortletMode(String mode) { return portletModes.contains(mode); }
    public QName[] getSupportedPublishingEvents() { return publishingEvents; }

    /** The processing events, or null when the portlet declares none. */
    public QName[] getSupportedProcessingEvents() { return processingEvents; }

    /** The identifiers of the public render parameters, or null when the portlet declares none. */
    public Set<String> getSupportedPublicRenderParameters() { return publicRenderParameters; }

    /**
     * Returns null when no element of that tag exists, otherwise one QName per element in document
     * order.
     */
    private static QName[] qnames(Element parent, String tag, String defaultNamespace)
    {
        List<Element> list = children(parent, tag);
        if (list.isEmpty())
            return null;
        QName[] names = new QName[list.size()];
        for (int i = 0; i < names.length; i++)
            names[i] = qname(list.get(i), defaultNamespace);
        return names;
    }

    /**
     * The name of an event or public render parameter: its qname child (prefix resolved in
     * place) or its name child in the application's default namespace.
     */
    public static QName qname(Element e, String defaultNamespace)
    {
        Element q = child(e, "qname");
        if (q == null)
            return new QName(defaultNamespace == null ? XMLConstants.NULL_NS_URI : defaultNamespace, text(child(e, "name")));
        return toQName(q, text(q));
    }

    public static QName toQName(Element scope, String value)
    {
        // With ev bound to urn:x, the value ev:Ping gives namespace urn:x, local part Ping and
        // prefix ev; the value Ping takes the in-scope default namespace, or none. An unbound
        // prefix yields a null URI, which QName stores as the empty namespace.
        int colon = value.indexOf(':');
        if (colon < 0)
            return new QName(scope.lookupNamespaceURI(null) == null ? "" : scope.lookupNamespaceURI(null), value);
        String prefix = value.substring(0, colon);
        return new QName(scope.lookupNamespaceURI(prefix), value.substring(colon + 1), prefix);
    }

    public static Element child(Element parent, String localName)
    {
        List<Element> list = children(parent, localName);
        // Only the first matching direct child counts; later ones with the same name are ignored.
        return list.isEmpty() ? null : list.get(0);
    }

    public static List<Element> children(Element parent, String localName)
    {
        List<Element> list = new ArrayList<Element>();
        // Only direct children are examined; text, comments and nested descendants are skipped.
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element && localName.equals(n.getLocalName()))
                list.add((Element) n);
        return list;
    }

    public static String text(Element e)
    {
        // getTextContent joins all descendant text, so markup nested inside the element still
        // contributes its text before trimming.
        return e == null ? null : e.getTextContent().trim();
    }

    private static String[] texts(Element parent, String localName)
    {
        List<Element> list = children(parent, localName);
        String[] values = new String[list.size()];
        for (int i = 0; i < values.length; i++)
            values[i] = text(list.get(i));
        return values;
    }
}
