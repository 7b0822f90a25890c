/*
 * Runs one JSR-286 portlet through a PortletWindow created in init. handlePostbackData runs
 * serveResource or processAction when the request targets this window, processEvent handles events
 * delivered to it, preRender renders it, and beginRender writes the captured markup. Events and
 * public render parameter changes produced by an action or event go back out through the page's
 * EventManager, via fire. The first PortletException or IOException is kept in failure; each later
 * container call is then skipped, and beginRender writes the formatted error instead of content.
 */
package com.bea.netuix.servlets.controls.portlet;

import com.bea.netuix.events.Event;
import com.bea.netuix.events.internal.ComplexPayloadEventImpl;
import com.bea.netuix.events.internal.SharedParameterEventType;
import com.bea.netuix.nf.UIControlException;
import com.bea.netuix.util.HtmlExceptionFormatter;
import com.bea.p13n.util.debug.Debug;
import com.bea.portlet.container.AppContainer;
import com.bea.portlet.container.PortletResponseImpl;
import com.bea.portlet.container.PortletWindow;

import java.io.IOException;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

import javax.portlet.PortletException;
import javax.portlet.PortletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.namespace.QName;

/**
 * A JSR-286 portlet of WEB-INF/portlet.xml (its name) in a portal window, run by the portal's
 * portlet container. Its action and resource URLs are postbacks: the window they target runs
 * processAction, whose events and public render parameters go out through the page's
 * EventManager, or serveResource, which ends the page's lifecycle. A failure shows in the window.
 */
public class JavaPortlet extends Portlet
{
    private static final Debug debug = Debug.getInstance(JavaPortlet.class);

    private String name;
    private PortletWindow window;
    /**
     * Holds the markup response from preRender. It stays null when failure was set before or
     * during render, which is why beginRender tests failure before reading it.
     */
    private PortletResponseImpl.MimeResponseImpl rendered;
    private Exception failure;
    /**
     * Maps a public render parameter identifier to its QName. setSharedParameter checks only the
     * values.
     */
    private final Map<String, QName> sharedParameters = new HashMap<String, QName>();

    public void setName(String name)
    {
        this.name = name;
    }

    /** The portlet's name in WEB-INF/portlet.xml. */
    public String getDefinitionLabel()
    {
        return name;
    }

    /** Aliases of public render parameters given in the .portal file; it gives none. */
    public Map<QName, QName[]> getSharedParamsFromDotPortlet()
    {
        return null;
    }

    public void addSharedParameterMapping(String identifier, QName name)
    {
        sharedParameters.put(identifier, name);
    }

    protected void init()
    {
        super.init();
        try
        {
            AppContainer app = AppContainer.getInstance(getContext().getServletContext());
            // If the constructor or subscribe throws, window can stay null. Every later phase
            // tests failure first, so it is never used.
            window = new PortletWindow(app, name, getInstanceLabel());
            new JavaPortletSubscriptionInfo(window.getInfo(), app).subscribe(this);
        }
        catch (PortletException e)
        {
            failure = e;
        }
    }

    protected boolean handlePostbackData(String value)
    {
        HttpServletRequest request = getContext().getServletRequest();
        HttpServletResponse response = getContext().getServletResponse();
        try
        {
            // A portlet that already failed ignores the postback.
            if (failure != null)
                return false;
            // The resource phase is tested before the action phase. Aborting the lifecycle keeps
            // the page from being processed further after the container has served the resource.
            if (window.isTarget(request, PortletRequest.RESOURCE_PHASE))
            {
                window.serveResource(request, response);
                getContext().setAbortLifecycle(true);
            }
            else if (window.isTarget(request, PortletRequest.ACTION_PHASE))
            {
                PortletResponseImpl.StateAwareResponseImpl result = window.processAction(request, response);
                // A redirect replaces the page: it is sent and the lifecycle aborted, so events
                // and parameter changes from that action are not fired.
                if (result.getRedirect() != null)
                {
                    response.sendRedirect(result.getRedirect());
                    getContext().setAbortLifecycle(true);
                }
                else
                    fire(result);
            }
        }
        catch (PortletException | IOException e)
        {
            failure = e;
        }
        // Returns false on every path, whichever phase ran.
        return false;
    }

    /** Runs processEvent with an event delivered to this portlet. */
    public void processEvent(javax.portlet.Event event)
    {
        if (failure != null)
            return;
        try
        {
            // eventHandled runs only if processEvent did not throw. With activatePage set, it
            // switches the books above to this portlet's page.
            fire(window.processEvent(event, getContext().getServletRequest(), getContext().getServletResponse()));
            eventHandled();
        }
        catch (PortletException | IOException e)
        {
            failure = e;
        }
    }

    /** Takes the value of a public render parameter this portlet shares, under its own name. */
    public void setSharedParameter(QName name, String[] values)
    {
        // Only names this portlet has mapped are taken. Any other name leaves the request
        // unchanged.
        if (sharedParameters.containsValue(name))
            PortletWindow.setPublicParameter(getContext().getServletRequest(), name, values);
    }

    private void fire(PortletResponseImpl.StateAwareResponseImpl result)
    {
        if (result == null)
            return;
        // Each portlet event becomes a ComplexPayloadEventImpl with its QName and payload, and
        // each public parameter change becomes a shared-parameter Event carrying the new values.
        // Both name this window's instance label as the source.
        for (javax.portlet.Event e : result.getEvents())
            getContext().getEventManager().fireEvent(new ComplexPayloadEventImpl(e.getQName(), e.getValue(), getInstanceLabel()));
        for (Map.Entry<QName, String[]> e : result.getPublicParameterChanges().entrySet())
            getContext().getEventManager().fireEvent(new Event(e.getKey(), SharedParameterEventType.getInstance(),
                e.getValue(), getInstanceLabel()));
    }

    protected void preRender()
    {
        super.preRender();
        if (failure != null)
            return;
        try
        {
            rendered = window.render(getContext().getServletRequest(), getContext().getServletResponse());
            // A title already set on the window wins; the portlet's own title fills in only when
            // none is set.
            if (getTitle() == null)
                setTitle(rendered.getTitle());
        }
        catch (PortletException | IOException e)
        {
            failure = e;
        }
    }

    public boolean beginRender(Writer writer) throws IOException, UIControlException
    {
        if (!super.beginRender(writer))
            return false;
        if (failure != null)
        {
            if (debug.ON) debug.out("portlet " + name + " failed", failure);
            // The message can be null, so String.valueOf turns it into the text "null".
            writer.write(HtmlExceptionFormatter.format(String.valueOf(failure.getMessage()), failure, false));
        }
        else
            writer.write(rendered.getContent());
        return true;
    }
}
