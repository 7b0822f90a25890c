/*
 * Adds a node and then, depth first, every node below it to the given set by recursing through
 * getChildren.
 */
package com.bea.netuix.nf.factories.visitor;

import com.bea.netuix.nf.factories.MetaUIControl;

import java.util.Set;

/**
 * Collects a node and all its descendants.
 */
public class DescendantsVisitor {
    private static final DescendantsVisitor INSTANCE = new DescendantsVisitor();

    public static DescendantsVisitor getInstance() {
        return INSTANCE;
    }

    public void visit(MetaUIControl node, Set<MetaUIControl> nodes) {
        nodes.add(node);
        for (MetaUIControl child : node.getChildren()) {
            visit(child, nodes);
        }
    }
}
