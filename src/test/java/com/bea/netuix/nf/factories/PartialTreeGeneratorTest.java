/*
 * Checks which desktop nodes PartialTreeGenerator picks for a requested page. The result is the
 * page's partial tree plus the common nodes, reduced to a sorted list of labels. Some cases change
 * DESKTOP by string replacement, so one fixture can show how returnToDefaultPage and activatePage
 * alter the set.
 */
package com.bea.netuix.nf.factories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;

public class PartialTreeGeneratorTest {
    /**
     * Book b1 has pages p1 and p2, and p2 holds the nested book nb with pages n1 and n2. Book b2
     * has pages p3 and p4. On p4, portlet ipc listens to w1 and may activate its page.
     */
    private static final String DESKTOP = "<portal><desktop>"
            + "<book definitionLabel='b1' defaultPage='p1' returnToDefaultPage='true'>"
            + "<page definitionLabel='p1'><portlet label='w1'/></page>"
            + "<page definitionLabel='p2'><book definitionLabel='nb'><page definitionLabel='n1'><portlet label='wn1'/></page>"
            + "<page definitionLabel='n2'/></book></page></book>"
            + "<book definitionLabel='b2'><page definitionLabel='p3'><portlet label='w3'/></page>"
            + "<page definitionLabel='p4'><portlet label='ipc' listenTo='w1' activatePage='true'/><portlet label='w4'/></page></book>"
            + "</desktop></portal>";

    private static PartialTreeGenerator generator(String markup) throws Exception {
        return new PartialTreeGenerator(MetaUIControlFactory.parse(new ByteArrayInputStream(markup.getBytes()), null));
    }

    /** The labels of the nodes created for the page: its partial tree and the common nodes. */
    private static String labels(PartialTreeGenerator generator, String page, Set<String> active) {
        // This is null when the page label is unknown. Otherwise it is a set that can be changed,
        // so the common nodes are added to it here.
        Set<MetaUIControl> nodes = generator.createPartialTreeNodes(page, active);
        if (nodes == null) return null;
        nodes.addAll(generator.getCommonPartialTreeNodes());
        Set<String> labels = new TreeSet<String>();
        for (MetaUIControl node : nodes) {
            // Portlets are named by label, and books and pages by definitionLabel; the TreeSet
            // sorts the names for a stable comparison.
            String label = node.getPropertyValue(node.getPropertyValue("label") != null ? "label" : "definitionLabel");
            if (label != null) labels.add(label);
        }
        return labels.toString();
    }

    private static Set<String> set(String... labels) {
        return new HashSet<String>(Arrays.asList(labels));
    }

    @Test
    public void aPageBringsItsPathItsActiveSubtreeTheOtherBooksActivePagesAndTheEventsPages() throws Exception {
        PartialTreeGenerator generator = generator(DESKTOP);
        // For p2 the set holds its ancestor b1, the active subtree nb, n1 and wn1, and b2's active
        // page p3 with w3. It also holds p4 with ipc and w4, because ipc listens with
        // activatePage. Neither p1 nor the inactive n2 is included.
        assertEquals("[b1, b2, ipc, n1, nb, p2, p3, p4, w3, w4, wn1]",
                labels(generator, "p2", set("p2", "n1", "p3")));
        // No page of b2 is active, so b2 brings only its event page p4.
        assertEquals("[b1, b2, ipc, p1, p4, w1, w4]", labels(generator, "p1", set("p1")));
        assertNull(labels(generator, "nowhere", set()));
    }

    @Test
    public void aBookAsCurrentPageShowsItsDefaultPageWhenItReturnsToIt() throws Exception {
        Set<String> active = set();
        assertEquals("[b1, b2, ipc, p1, p4, w1, w4]", labels(generator(DESKTOP), "b1", active));
        // Asking for book b1 with returnToDefaultPage adds its default page p1 to the caller's
        // active set.
        assertEquals(set("p1"), active);
        // Without returnToDefaultPage, b1 brings none of its pages, and only the event nodes
        // remain.
        assertEquals("[b1, b2, ipc, p4, w4]",
                labels(generator(DESKTOP.replace("returnToDefaultPage='true'", "")), "b1", set()));
    }

    @Test
    public void anEventPortletThatCannotChangePagesBringsOnlyItselfAndItsAncestors() throws Exception {
        // Without activatePage, ipc brings itself, p4 and b2, but not its sibling w4.
        assertEquals("[b1, b2, ipc, p1, p4, w1]",
                labels(generator(DESKTOP.replace("activatePage='true'", "")), "p1", set("p1")));
    }

    @Test
    public void aTreeWithoutDesktopHasNoPages() throws Exception {
        // Markup with no desktop element gives null, even when the root has other children.
        assertNull(generator("<portal><html/></portal>").createPartialTreeNodes("p1", null));
        assertNull(generator("<portal/>").createPartialTreeNodes("p1", null));
    }
}
