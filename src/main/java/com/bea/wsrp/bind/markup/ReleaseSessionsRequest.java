/*
 * Carries the session ids for a releaseSessions call and writes each one as its own sessionIDs
 * child of the given element.
 */
package com.bea.wsrp.bind.markup;

import com.bea.wsrp.bind.IMarshallable;
import com.bea.wsrp.util.DomUtils;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * The body of releaseSessions: the session ids to end.
 */
public class ReleaseSessionsRequest implements IMarshallable {
    private List<String> sessionIDs = new ArrayList<>();

    public List<String> getSessionIDs() {
        return sessionIDs;
    }

    /**
     * Replaces the whole list; a null list makes writeTo throw NullPointerException.
     */
    public void setSessionIDs(List<String> sessionIDs) {
        this.sessionIDs = sessionIDs;
    }

    public void writeTo(Element root) {
        // Children follow list order; an empty list writes none.
        sessionIDs.forEach(id -> DomUtils.addChild(root, "sessionIDs", id));
    }
}
