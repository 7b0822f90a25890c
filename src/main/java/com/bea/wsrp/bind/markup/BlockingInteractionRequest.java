/*
 * Extends the getMarkup body with an interactionParams element. writeTo first lets the superclass
 * write the portlet, runtime and markup parameter elements, then appends the state-change policy,
 * the optional interaction state and the form parameters. Callers fill the form map through
 * getFormParameters before writeTo.
 */
package com.bea.wsrp.bind.markup;

import com.bea.wsrp.model.markup.PortletStateChange;
import com.bea.wsrp.util.DomUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * The body of performBlockingInteraction: the getMarkup contexts and the interaction parameters.
 */
public class BlockingInteractionRequest extends GetMarkupRequest {
    /**
     * Defaults to readOnly, so a request without an explicit setting still writes a
     * portletStateChange element.
     */
    private PortletStateChange portletStateChange = PortletStateChange.readOnly;
    private String interactionState;
    /**
     * Ordered map so form parameters are written in the order they were put.
     */
    private final Map<String, String[]> formParameters = new LinkedHashMap<>();

    public void setPortletStateChange(PortletStateChange change) {
        portletStateChange = change;
    }

    public String getInteractionState() {
        return interactionState;
    }

    public void setInteractionState(String interactionState) {
        this.interactionState = interactionState;
    }

    public Map<String, String[]> getFormParameters() {
        return formParameters;
    }

    @Override
    public void writeTo(Element root) {
        super.writeTo(root);
        Element params = DomUtils.addChild(root, "interactionParams", null);
        DomUtils.addChild(params, "portletStateChange", String.valueOf(portletStateChange));
        if (interactionState != null) {
            DomUtils.addChild(params, "interactionState", interactionState);
        }
        // Each entry becomes one formParameters element with a name attribute and one value child
        // per array item; color mapped to red and blue gives one formParameters named color with
        // two value children.
        for (Map.Entry<String, String[]> e : formParameters.entrySet()) {
            Element form = DomUtils.addChild(params, "formParameters", null);
            form.setAttribute("name", e.getKey());
            for (String value : e.getValue()) {
                DomUtils.addChild(form, "value", value);
            }
        }
    }
}
