package com.bea.netuix.servlets.controls.portlet;

import com.bea.netuix.nf.UIControl;
import com.bea.netuix.servlets.controls.page.Book;
import com.bea.netuix.servlets.controls.page.Page;
import com.bea.netuix.servlets.controls.window.Window;

import java.util.HashMap;
import java.util.Map;

/**
 * A portlet's window; its instance label is its window label.
 */
public class Portlet extends Window {
    private final Map defaultPreferences = new HashMap();
    private boolean returnContentToCaller;
    private String listenTo;
    private boolean activatePage;
    private String portletUri;
    private String markupType;
    private String subInstanceId;
    private boolean contentOnly;

    /**
     * @param portletUri the .portlet file the portlet is defined in
     */
    public void setPortletUri(String portletUri) {
        this.portletUri = portletUri;
    }

    public void setMarkupType(String markupType) {
        this.markupType = markupType;
    }

    public void setSubInstanceId(String subInstanceId) {
        this.subInstanceId = subInstanceId;
    }

    /**
     * @param contentOnly true to render the content without the window around it
     */
    public void setContentOnly(boolean contentOnly) {
        this.contentOnly = contentOnly;
    }

    public String getInstanceLabel() {
        return getLabel();
    }

    public void setInstanceLabel(String instanceLabel) {
        setLabel(instanceLabel);
    }

    /**
     * @return true if the content's markup goes back to a remote caller rather than into a page
     */
    public boolean isReturnContentToCaller() {
        return returnContentToCaller;
    }

    /**
     * @return the labels of the windows whose events the portlet handles; it is then created on
     *         every request
     */
    public String getListenTo() {
        return listenTo;
    }

    public void setListenTo(String listenTo) {
        this.listenTo = listenTo;
    }

    /**
     * @return true if handling an event may switch to the portlet's page
     */
    public boolean isActivatePage() {
        return activatePage;
    }

    public void setActivatePage(boolean activatePage) {
        this.activatePage = activatePage;
    }

    /**
     * Called when the portlet has handled an event: with activatePage, each page above it becomes
     * the one its book displays.
     */
    protected void eventHandled() {
        for (UIControl control = this; activatePage && control.getParent() != null; control = control.getParent()) {
            if (control instanceof Page && control.getParent() instanceof Book) {
                ((Book) control.getParent()).setActivatedPage((Page) control);
            }
        }
    }

    public Map getDefaultPreferences() {
        return defaultPreferences;
    }
}
