package com.bea.netuix.servlets.controls.window;

import com.bea.netuix.events.Event;
import com.bea.netuix.nf.UIControlException;
import com.bea.netuix.nf.state.ControlStateReader;
import com.bea.netuix.nf.state.ControlStateWriter;
import com.bea.netuix.servlets.controls.NetUIxControl;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import weblogic.servlet.security.Utils;

/**
 * A titled window around content. Its label is its id; it keeps the content its mode was switched
 * to in its control state. Without a renderer it writes a div with its title.
 */
public class Window extends NetUIxControl {
    public static final String EVENTS_ATTRIBUTE = Window.class.getName() + ".events:";

    private String label;
    private String title;
    private String instanceId;
    private final WindowMode windowMode = new WindowMode(WindowCapabilities.VIEW.getName());

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getUniqueId() {
        return uniqueId != null ? uniqueId : label;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }

    public WindowMode getWindowMode() {
        return windowMode;
    }

    /**
     * Drops cached markup of the window; none is cached here.
     */
    public void invalidateCache() {
    }

    /**
     * Fires, through the page's EventManager, the events the window's content raised in this
     * request: a List of Event in the request attribute EVENTS_ATTRIBUTE + label.
     */
    @SuppressWarnings("unchecked")
    public void fireEvents() {
        HttpServletRequest request = getContext().getServletRequest();
        List<Event> events = (List<Event>) request.getAttribute(EVENTS_ATTRIBUTE + label);
        request.removeAttribute(EVENTS_ATTRIBUTE + label);
        for (Event event : events != null ? events : new ArrayList<Event>()) {
            getContext().getEventManager().fireEvent(event);
        }
    }

    protected void loadState(ControlStateReader reader) {
        String uri = reader.readString();
        windowMode.setCurrentContentUri("null".equals(uri) ? null : uri);
    }

    public void saveState(ControlStateWriter writer) {
        writer.writeString(String.valueOf(windowMode.getCurrentContentUri()));
    }

    public boolean beginRender(Writer writer) throws IOException, UIControlException {
        if (!super.beginRender(writer)) return false;
        if (getRenderer() == null) {
            writer.write("<div class=\"window\" id=\"" + Utils.encodeXSS(getUniqueId()) + "\"><h3>"
                    + (title == null ? "" : Utils.encodeXSS(title)) + "</h3>");
        }
        return true;
    }

    public void endRender(Writer writer) throws IOException, UIControlException {
        if (getRenderer() == null) {
            writer.write("</div>");
        }
        super.endRender(writer);
    }
}
