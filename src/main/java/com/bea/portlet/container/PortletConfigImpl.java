/*
 * Answers the portlet API's configuration queries from the PortletInfo and AppContainer it is
 * given. The name, init parameters, runtime options, event names and public render parameter names
 * come from the PortletInfo. The portlet context and default namespace come from the application
 * container. Null arrays or lists become empty enumerations, no supported locales are ever
 * reported, and the resource bundle carries only the title.
 */
package com.bea.portlet.container;

import com.bea.portlet.context.PortletInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import javax.portlet.PortletConfig;
import javax.portlet.PortletContext;
import javax.xml.namespace.QName;

/**
 * A portlet's configuration from WEB-INF/portlet.xml.
 */
public class PortletConfigImpl implements PortletConfig
{
    private final PortletInfo info;
    private final AppContainer app;

    public PortletConfigImpl(PortletInfo info, AppContainer app)
    {
        this.info = info;
        this.app = app;
    }

    public String getPortletName() { return info.getName(); }
    public PortletContext getPortletContext() { return app.getPortletContext(); }
    public String getInitParameter(String name) { return info.getInitParameters().get(name); }
    public Enumeration<String> getInitParameterNames() { return Collections.enumeration(info.getInitParameters().keySet()); }
    /**
     * A null namespace from the application is returned as the empty string, never as null.
     */
    public String getDefaultNamespace() { return app.getDefaultNamespace() == null ? "" : app.getDefaultNamespace(); }
    /**
     * Always empty, whatever the portlet info declares.
     */
    public Enumeration<Locale> getSupportedLocales() { return Collections.enumeration(Collections.<Locale>emptyList()); }
    public Map<String, String[]> getContainerRuntimeOptions() { return info.getContainerRuntimeOptions(); }
    public Enumeration<QName> getProcessingEventQNames() { return names(info.getSupportedProcessingEvents()); }
    public Enumeration<QName> getPublishingEventQNames() { return names(info.getSupportedPublishingEvents()); }

    public Enumeration<String> getPublicRenderParameterNames()
    {
        List<String> ids = new ArrayList<String>();
        // A null list from the portlet info yields an empty enumeration. The enumeration is over a
        // new list, not over the info's own collection.
        if (info.getSupportedPublicRenderParameters() != null)
            ids.addAll(info.getSupportedPublicRenderParameters());
        return Collections.enumeration(ids);
    }

    /** The portlet's title from portlet-info, under javax.portlet.title. */
    public ResourceBundle getResourceBundle(Locale locale)
    {
        // The title is read once, when the bundle is made. Each call builds a new bundle and
        // ignores the locale, and both title keys map to the same value.
        final String title = info.getTitle();
        return new ListResourceBundle()
        {
            protected Object[][] getContents()
            {
                return new Object[][] { { "javax.portlet.title", title }, { "javax.portlet.short-title", title } };
            }
        };
    }

    /**
     * Copies a possibly null array into a list, so callers get an empty enumeration instead of a
     * NullPointerException.
     */
    private static Enumeration<QName> names(QName[] names)
    {
        List<QName> list = new ArrayList<QName>();
        if (names != null)
            Collections.addAll(list, names);
        return Collections.enumeration(list);
    }
}
