/*
 * Holds the data of a getMarkup call and serializes it into a DOM body in a fixed order:
 * portletContext, runtimeContext, then the markup parameters element. Subclasses for interactions,
 * events and resources reuse writeTo, either appending elements after it or renaming the
 * parameters element through paramsName. Optional values are written only when non-null, while the
 * handle, user authentication, mode and window state are written every time. The MarkupParams
 * object is created with the request and filled through getMarkupParams rather than replaced, and
 * writeTo reads its fields directly.
 */
package com.bea.wsrp.bind.markup;

import com.bea.wsrp.bind.IMarshallable;
import com.bea.wsrp.model.markup.UrlTemplates;
import com.bea.wsrp.util.DomUtils;

import java.util.Base64;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * The body of getMarkup: which portlet, the runtime context and the markup parameters.
 */
public class GetMarkupRequest implements IMarshallable {
    private final MarkupParams markupParams = new MarkupParams();
    private String portletHandle;
    private byte[] portletState;
    private String portletInstanceKey;
    private String namespacePrefix;
    private String sessionID;
    private UrlTemplates templates;

    public MarkupParams getMarkupParams() {
        return markupParams;
    }

    public String getPortletHandle() {
        return portletHandle;
    }

    public void setPortletHandle(String portletHandle) {
        this.portletHandle = portletHandle;
    }

    public byte[] getPortletState() {
        return portletState;
    }

    public void setPortletState(byte[] portletState) {
        this.portletState = portletState;
    }

    public void setPortletInstanceKey(String portletInstanceKey) {
        this.portletInstanceKey = portletInstanceKey;
    }

    public void setNamespacePrefix(String namespacePrefix) {
        this.namespacePrefix = namespacePrefix;
    }

    public String getSessionID() {
        return sessionID;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    public void setTemplates(UrlTemplates templates) {
        this.templates = templates;
    }

    public void writeTo(Element root) {
        Element portletContext = DomUtils.addChild(root, "portletContext", null);
        DomUtils.addChild(portletContext, "portletHandle", portletHandle);
        if (portletState != null) {
            // State is sent as standard Base64 without line breaks; bytes 1, 2, 3 give the text
            // AQID.
            DomUtils.addChild(portletContext, "portletState", Base64.getEncoder().encodeToString(portletState));
        }
        Element runtime = DomUtils.addChild(root, "runtimeContext", null);
        // User authentication is written as wsrp:none for every request, with no value taken from
        // the caller.
        DomUtils.addChild(runtime, "userAuthentication", "wsrp:none");
        addOptional(runtime, "portletInstanceKey", portletInstanceKey);
        addOptional(runtime, "namespacePrefix", namespacePrefix);
        // The templates element appears only when templates were set, and each template inside it
        // is optional on its own, written in this fixed order.
        if (templates != null) {
            Element t = DomUtils.addChild(runtime, "templates", null);
            addOptional(t, "defaultTemplate", templates.getDefaultTemplate());
            addOptional(t, "blockingActionTemplate", templates.getBlockingActionTemplate());
            addOptional(t, "renderTemplate", templates.getRenderTemplate());
            addOptional(t, "resourceTemplate", templates.getResourceTemplate());
            addOptional(t, "secureDefaultTemplate", templates.getSecureDefaultTemplate());
            addOptional(t, "secureBlockingActionTemplate", templates.getSecureBlockingActionTemplate());
            addOptional(t, "secureRenderTemplate", templates.getSecureRenderTemplate());
            addOptional(t, "secureResourceTemplate", templates.getSecureResourceTemplate());
        }
        addOptional(runtime, "sessionID", sessionID);
        MarkupParams p = markupParams;
        // paramsName lets GetResourceRequest write resourceParams here instead, and that subclass
        // later finds the element again by the same name to append its fields.
        Element params = DomUtils.addChild(root, paramsName(), null);
        // Written every time as true or false.
        DomUtils.addChild(params, "secureClientCommunication", String.valueOf(p.secureClientCommunication));
        // Each locale becomes its own locales element in list order; mimeTypes and
        // markupCharacterSets follow the same pattern.
        p.locales.forEach(l -> DomUtils.addChild(params, "locales", l));
        p.mimeTypes.forEach(m -> DomUtils.addChild(params, "mimeTypes", m));
        DomUtils.addChild(params, "mode", p.mode);
        DomUtils.addChild(params, "windowState", p.windowState);
        // clientData is written every time, even when it ends up with no children.
        Element clientData = DomUtils.addChild(params, "clientData", null);
        addOptional(clientData, "userAgent", p.userAgent);
        addOptional(clientData, "requestVerb", p.requestVerb);
        if (p.clientAttributes != null) {
            Element attributes = DomUtils.addChild(clientData, "clientAttributes", null);
            // Each value becomes its own attribute element carrying the name; x mapped to a and b
            // gives two attribute elements named x.
            for (Map.Entry<String, List<String>> e : p.clientAttributes.entrySet()) {
                for (String v : e.getValue()) {
                    DomUtils.addChild(attributes, "attribute", v).setAttribute("name", e.getKey());
                }
            }
        }
        addOptional(params, "navigationalState", p.navigationalState);
        p.markupCharacterSets.forEach(c -> DomUtils.addChild(params, "markupCharacterSets", c));
    }

    /**
     * The element the markup parameters are written in.
     */
    protected String paramsName() {
        return "markupParams";
    }

    /**
     * Shared with GetResourceRequest; null skips the element, while an empty string still writes
     * an empty element.
     */
    static void addOptional(Element parent, String name, String value) {
        if (value != null) {
            DomUtils.addChild(parent, name, value);
        }
    }
}
