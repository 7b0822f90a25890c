/*
 * Reuses the getMarkup serialization with the parameters element renamed to resourceParams.
 * writeTo lets the superclass write everything, finds that element again and appends the optional
 * resource id, state and cacheability at its end, after the character sets.
 */
package com.bea.wsrp.bind.markup;

import com.bea.wsrp.util.DomUtils;

import org.w3c.dom.Element;

/**
 * The body of getResource: the getMarkup contexts, with the markup parameters as resource
 * parameters naming the resource.
 */
public class GetResourceRequest extends GetMarkupRequest {
    private String resourceID;
    private String resourceState;
    private String resourceCacheability;

    public String getResourceID() {
        return resourceID;
    }

    public void setResourceID(String resourceID) {
        this.resourceID = resourceID;
    }

    public String getResourceState() {
        return resourceState;
    }

    public void setResourceState(String resourceState) {
        this.resourceState = resourceState;
    }

    public String getResourceCacheability() {
        return resourceCacheability;
    }

    public void setResourceCacheability(String resourceCacheability) {
        this.resourceCacheability = resourceCacheability;
    }

    @Override
    protected String paramsName() {
        // Read both by the superclass when creating the element and by writeTo below when looking
        // it up, so the two always agree.
        return "resourceParams";
    }

    @Override
    public void writeTo(Element root) {
        super.writeTo(root);
        // Depends on super.writeTo having just created this element under root.
        Element params = DomUtils.getChildElement(root, paramsName());
        addOptional(params, "resourceID", resourceID);
        addOptional(params, "resourceState", resourceState);
        addOptional(params, "resourceCacheability", resourceCacheability);
    }
}
