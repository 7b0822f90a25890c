package com.bea.netuix.nf.factories.visitor;

import com.bea.netuix.nf.factories.MetaUIControl;
import com.bea.netuix.util.Pair;

import java.util.Set;

/**
 * Collects into pair.first the ancestors, up to and including root, of the node pair.second.
 */
public class AncestorsVisitor {
    private static final AncestorsVisitor INSTANCE = new AncestorsVisitor();

    public static AncestorsVisitor getInstance() {
        return INSTANCE;
    }

    public void visit(MetaUIControl root, Pair<Set<MetaUIControl>, MetaUIControl> pair) {
        for (MetaUIControl node = pair.second.getParent(); node != null; node = node.getParent()) {
            pair.first.add(node);
            if (node == root) break;
        }
    }
}
