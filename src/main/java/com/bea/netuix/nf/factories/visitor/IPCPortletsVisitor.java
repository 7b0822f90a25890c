package com.bea.netuix.nf.factories.visitor;

import com.bea.netuix.nf.factories.MetaUIControl;
import com.bea.netuix.servlets.controls.portlet.Portlet;

import java.util.List;

/**
 * Finds the portlets that must see events on every request: those with a listenTo property. One
 * whose activatePage property is true may switch to its own page when it handles an event.
 */
public class IPCPortletsVisitor {
    private static final IPCPortletsVisitor INSTANCE = new IPCPortletsVisitor();

    public static IPCPortletsVisitor getInstance() {
        return INSTANCE;
    }

    public void visit(MetaUIControl node, List<RequiredPortletNode> portlets) {
        if (node.getControlClass() != null && Portlet.class.isAssignableFrom(node.getControlClass())
                && node.getPropertyValue("listenTo") != null) {
            portlets.add(new RequiredPortletNode(node, Boolean.parseBoolean(node.getPropertyValue("activatePage"))));
        }
        for (MetaUIControl child : node.getChildren()) {
            visit(child, portlets);
        }
    }

    public static class RequiredPortletNode {
        private final MetaUIControl portletNode;
        private final boolean canFirePageChangeEvent;

        RequiredPortletNode(MetaUIControl portletNode, boolean canFirePageChangeEvent) {
            this.portletNode = portletNode;
            this.canFirePageChangeEvent = canFirePageChangeEvent;
        }

        public MetaUIControl getPortletNode() {
            return portletNode;
        }

        public boolean canFirePageChangeEvent() {
            return canFirePageChangeEvent;
        }
    }
}
