package com.bea.netuix.nf;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Data, not a control, held in the control tree; it may hold data children of its own.
 */
public class UIControlData implements Serializable {
    private final List<UIControlData> children = new ArrayList<UIControlData>();

    public void addChild(UIControlData child) {
        children.add(child);
    }

    public Iterator<UIControlData> getChildrenIterator() {
        return children.iterator();
    }
}
