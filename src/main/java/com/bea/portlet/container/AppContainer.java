/*
 * Reads WEB-INF/portlet.xml once per web application and keeps the container as a ServletContext
 * attribute, so getInstance returns the same one to every caller. The constructor fills maps of
 * portlet descriptions by name, event aliases by QName and public render parameters by identifier,
 * resolving names against the descriptor's default namespace. Portlet objects are created through
 * the thread's context class loader and initialized on first getPortlet, then cached. Preferences
 * stored per window id are held in memory only.
 */
package com.bea.portlet.container;

import com.bea.p13n.util.debug.Debug;
import com.bea.portlet.container.descriptor.PublicRenderParameterDescriptor;
import com.bea.portlet.context.PortletInfo;

import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.portlet.Portlet;
import javax.portlet.PortletException;
import javax.servlet.ServletContext;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

/**
 * The portlet application of a web application: WEB-INF/portlet.xml read once, and the portlets
 * it declares, each created and initialized on first use.
 */
public class AppContainer
{
    private static final Debug debug = Debug.getInstance(AppContainer.class);
    /**
     * ServletContext attribute name under which the single container of the web application is
     * kept.
     */
    private static final String ATTR = AppContainer.class.getName();

    private final PortletContextImpl portletContext;
    /**
     * Insertion-ordered, so the debug listing follows descriptor order; a repeated portlet name
     * keeps the later element.
     */
    private final Map<String, PortletInfo> portlets = new LinkedHashMap<String, PortletInfo>();
    private final Map<String, Portlet> instances = new HashMap<String, Portlet>();
    private final Map<QName, QName[]> eventAliases = new HashMap<QName, QName[]>();
    private final Map<String, PublicRenderParameterDescriptor> publicRenderParams =
        new HashMap<String, PublicRenderParameterDescriptor>();
    /**
     * Window id to preference values, held only in memory for the container's lifetime.
     */
    private final Map<String, Map<String, String[]>> storedPreferences = new HashMap<String, Map<String, String[]>>();
    private String defaultNamespace;

    /**
     * Synchronized on the class, so concurrent first calls parse the descriptor only once; each
     * ServletContext gets its own container.
     */
    public static synchronized AppContainer getInstance(ServletContext servletContext) throws PortletException
    {
        AppContainer app = (AppContainer) servletContext.getAttribute(ATTR);
        if (app == null)
        {
            app = new AppContainer(servletContext);
            servletContext.setAttribute(ATTR, app);
        }
        return app;
    }

    AppContainer(ServletContext servletContext) throws PortletException
    {
        portletContext = new PortletContextImpl(servletContext);
        try (InputStream in = servletContext.getResourceAsStream("/WEB-INF/portlet.xml"))
        {
            if (in == null)
                throw new PortletException("/WEB-INF/portlet.xml not found");
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // Namespace-aware parsing keeps element namespaces and local names available to the
            // PortletInfo helpers.
            dbf.setNamespaceAware(true);
            Element root = dbf.newDocumentBuilder().parse(in).getDocumentElement();
            // Read before the loops, since portlet, event and parameter names are resolved against
            // this namespace.
            defaultNamespace = PortletInfo.text(PortletInfo.child(root, "default-namespace"));
            for (Element e : PortletInfo.children(root, "portlet"))
            {
                PortletInfo info = new PortletInfo(e, defaultNamespace);
                portlets.put(info.getName(), info);
            }
            for (Element e : PortletInfo.children(root, "event-definition"))
                eventAliases.put(PortletInfo.qname(e, defaultNamespace), aliases(e));
            for (Element e : PortletInfo.children(root, "public-render-parameter"))
            {
                String id = PortletInfo.text(PortletInfo.child(e, "identifier"));
                publicRenderParams.put(id, new PublicRenderParameterDescriptor(
                    PortletInfo.qname(e, defaultNamespace), aliases(e)));
            }
        }
        catch (PortletException pe)
        {
            throw pe;
        }
        catch (Exception e)
        {
            // Any other failure, such as a parse error or unreadable stream, is wrapped with the
            // descriptor path in the message.
            throw new PortletException("Cannot read /WEB-INF/portlet.xml", e);
        }
        if (debug.ON) debug.out("portlets: " + portlets.keySet());
    }

    /**
     * One QName per alias child in document order; an element without aliases gives an empty
     * array, never null.
     */
    private static QName[] aliases(Element e)
    {
        List<Element> list = PortletInfo.children(e, "alias");
        QName[] aliases = new QName[list.size()];
        for (int i = 0; i < aliases.length; i++)
            aliases[i] = PortletInfo.toQName(list.get(i), PortletInfo.text(list.get(i)));
        return aliases;
    }

    public PortletInfo getPortletInfo(String portletName)
    {
        return portlets.get(portletName);
    }

    public PortletContextImpl getPortletContext() { return portletContext; }
    public String getDefaultNamespace() { return defaultNamespace; }

    /** Each event definition's name mapped to its aliases (an empty array when it has none). */
    public Map<QName, QName[]> getEventAliasMap() { return eventAliases; }

    public Map<String, PublicRenderParameterDescriptor> getPublicRenderParameterMapByIdentifier()
    {
        return publicRenderParams;
    }

    /** The portlet object, created and initialized with its PortletConfig on first use. */
    public synchronized Portlet getPortlet(String portletName) throws PortletException
    {
        // The container lock serializes creation, so each portlet name gets one instance even
        // under concurrent first calls.
        Portlet portlet = instances.get(portletName);
        if (portlet == null)
        {
            PortletInfo info = portlets.get(portletName);
            if (info == null)
                throw new PortletException("No portlet named " + portletName + " in /WEB-INF/portlet.xml");
            try
            {
                // Needs an accessible no-argument constructor; reflective failures become a
                // PortletException naming the portlet.
                portlet = (Portlet) Class.forName(info.getClassName(), true,
                    Thread.currentThread().getContextClassLoader()).getDeclaredConstructor().newInstance();
            }
            catch (ReflectiveOperationException e)
            {
                throw new PortletException("Cannot create portlet " + portletName, e);
            }
            // init runs before caching, so if it throws nothing is cached and the next call tries
            // again.
            portlet.init(new PortletConfigImpl(info, this));
            instances.put(portletName, portlet);
        }
        return portlet;
    }

    /** The preferences stored for a portlet window, or null before its first store. */
    synchronized Map<String, String[]> getStoredPreferences(String windowId)
    {
        return storedPreferences.get(windowId);
    }

    synchronized void storePreferences(String windowId, Map<String, String[]> values)
    {
        // Replaces any earlier preferences of the window with the given map itself.
        storedPreferences.put(windowId, values);
    }
}
