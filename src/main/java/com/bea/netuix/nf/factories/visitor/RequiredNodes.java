package com.bea.netuix.nf.factories.visitor;

import com.bea.netuix.nf.factories.MetaUIControl;
import com.bea.netuix.servlets.controls.page.Page;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Nodes every partial tree needs. While page tracking is on, the Page nodes added are also
 * recorded as required pages, whose whole subtrees are needed.
 */
public class RequiredNodes extends HashSet<MetaUIControl> {
    private final List<MetaUIControl> requiredPages = new ArrayList<MetaUIControl>();
    private boolean pageTrackingEnabled;

    public boolean add(MetaUIControl node) {
        if (pageTrackingEnabled && node.getControlClass() == Page.class && !requiredPages.contains(node)) {
            requiredPages.add(node);
        }
        return super.add(node);
    }

    public List<MetaUIControl> getRequiredPages() {
        return requiredPages;
    }

    public void setPageTrackingEnabled(boolean pageTrackingEnabled) {
        this.pageTrackingEnabled = pageTrackingEnabled;
    }
}
