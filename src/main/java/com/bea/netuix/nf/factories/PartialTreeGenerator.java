package com.bea.netuix.nf.factories;

import com.bea.netuix.nf.factories.visitor.AncestorsVisitor;
import com.bea.netuix.nf.factories.visitor.DescendantsVisitor;
import com.bea.netuix.nf.factories.visitor.IPCPortletsVisitor;
import com.bea.netuix.nf.factories.visitor.RequiredNodes;
import com.bea.netuix.servlets.controls.application.Desktop;
import com.bea.netuix.servlets.controls.application.Theme;
import com.bea.netuix.servlets.controls.layout.Placeholder;
import com.bea.netuix.servlets.controls.page.Book;
import com.bea.netuix.servlets.controls.page.Page;
import com.bea.netuix.util.Pair;
import com.bea.p13n.util.debug.Debug;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 *  An instance of this class creates the set of partial tree nodes for a
 *  given current page of a desktop tree.  The ancestor information found
 *  for each current page label is cached, so the full tree traversal is
 *  only needed the first time a page label is requested.
 */
public class PartialTreeGenerator implements java.io.Serializable {

    private static final Debug DEBUG =
        Debug.getInstance(PartialTreeGenerator.class);

    //This is the definition label property that is used by the designer
    protected static final String DEFINITION_LABEL_ATTRIBUTE = "definitionLabel";

    private static final String BOOKS_RETURN_TO_DEFAULT_PAGE =
        "returnToDefaultPage";
    private static final String BOOKS_DEFAULT_PAGE = "defaultPage";

    /**
     * System property option to include children of default pages (of any book found
     * in path to a page).
     */
    static final boolean includeDefaultPageChildren =
            System.getProperty("wlp.includeDefaultPageChildren", "false").equals("true");

    /**
     * We will keep a map of all known currentPage label to pageAncestorInfo
     * trees so that we only need to perform the full tree traversal every time
     * we get a request for a new currentPage label that is not in our cache.
     */
    private ConcurrentMap<String, PageAncestorInfo> pageAncestorInfoCache =
            new ConcurrentHashMap<String, PageAncestorInfo>();

    /** books first reached below the desktop **/
    private Set<MetaUIControl> primaryBookNodes = new HashSet<MetaUIControl>();

    /**
     * Common nodes that will be returned with all partial trees.
     * This contains the required nodes of the IPC portlets, the root, and
     * the nodes from the desktop down to and including the primary books.
     */
    private RequiredNodes commonPartialTreeNodes;

    /**
     * Create a PartialTreeGenerator which takes the treeRoot for a desktop
     * and generates partial trees.
     *
     * @param root
     */
    public PartialTreeGenerator(final MetaUIControl root) {

        if (DEBUG.ON)
            DEBUG.out("Creating a set of common partial tree nodes");

        //This is used as the base for all partial tree nodes returned using
        //this partial tree generator.
        this.commonPartialTreeNodes = getRequiredNodes(root);

        // always include root node.
        this.commonPartialTreeNodes.add(root);

        // The root's first child is expected to be the desktop.
        MetaUIControl desktop = root.getChildren().isEmpty() ? null : root.getChildren().get(0);

        // If it is not a Desktop, primaryBookNodes stays empty and only the IPC nodes and the root
        // are common.
        if (desktop != null
            && desktop.getControlClass() == Desktop.class) {
            // collect set of primary books and include the nodes leading to
            // them on all partial trees
            this.primaryBookNodes = new HashSet<MetaUIControl>();
            collectPrimaryBooksAndCommonNodes(desktop, primaryBookNodes,
                    this.commonPartialTreeNodes);
        } else if (DEBUG.ON) {
            DEBUG.out("desktop wasn't a Desktop: " + desktop);
        }
    }

    /**
     * This returns the shared field itself, so any change to it affects every partial tree created
     * afterwards.
     */
    public Set<MetaUIControl> getCommonPartialTreeNodes() {
        return commonPartialTreeNodes;
    }

    public Set<MetaUIControl> getPrimaryBookNodes() {
        return this.primaryBookNodes;
    }

    //no synchronization needed - will likely create multiple pageAncestorInfo
    //instances for the same page though
    public Set<MetaUIControl> createPartialTreeNodes(final String currentPageLabel,
                                       final Set<String> previousActivePageLabels) {

        // This is null when no primary book holds a Page or Book with this label, and the caller
        // then gets null as well.
        final PageAncestorInfo pageAncestorInfo = getPageAncestorInfo(currentPageLabel);

        if (pageAncestorInfo == null) {
            if (DEBUG.ON)
                DEBUG.out("pageAncestorInfo is null for page " + currentPageLabel);
            return null;
        }

        // set of navigational nodes for partialTree
        Set<MetaUIControl> partialTreeNodes = pageAncestorInfo.clonePathNodes();

        if (pageAncestorInfo.getPageNodes() != null) {
            List<MetaUIControl> pagesInPath = pageAncestorInfo.getPageNodes();
            // The full subtree of every Page on the path is included, except that nested Books
            // contribute only their active parts.
            includePagesSubTreeNodes(pagesInPath, partialTreeNodes, previousActivePageLabels);
        }

        // Every other primary book is kept in the tree, limited to its active subtree. The current
        // page's own primary book is covered by the path and the pages below it.
        for (MetaUIControl primaryBook : this.primaryBookNodes) {
            if (pageAncestorInfo.getPrimaryBook() != primaryBook) {
                partialTreeNodes.add(primaryBook);
                includeActiveSubTreeNodes(primaryBook, partialTreeNodes,
                        previousActivePageLabels, true);
            }
        }

        // Pages required by IPC portlets are expanded on every partial tree, whichever page is
        // current.
        if (this.commonPartialTreeNodes.getRequiredPages() != null) {
            List<MetaUIControl> requiredPages = this.commonPartialTreeNodes.getRequiredPages();
            includePagesSubTreeNodes(requiredPages, partialTreeNodes, previousActivePageLabels);
        }

        //handle the case where current page is a book and we may have to
        //render its default page.
        if (pageAncestorInfo.isCurrentPageNodeABook()) {
            // This must run before the active-subtree walk below: it adds the book's default page
            // label to the caller's set, which is what makes that page count as active during the
            // walk.
            addBooksDefaultPage(pageAncestorInfo.getCurrentPageNode(),
                previousActivePageLabels);


              includeActiveSubTreeNodes(pageAncestorInfo.getCurrentPageNode(),
                      partialTreeNodes, previousActivePageLabels,
                      true);
        }

        return partialTreeNodes;
    }

    private void addBooksDefaultPage(final MetaUIControl book,
                                     final Set<String> previousActivePageLabels)
    {
        // With no previous labels every page already counts as active, so there is nothing to add.
        if (previousActivePageLabels == null) {
            return;
        }
        //handle the case where current page is a book and we may have to
        //render its default page.
        String propertyValue =
                book.getPropertyValue(BOOKS_RETURN_TO_DEFAULT_PAGE);
        boolean returnToDefaultPage = false;

        if (propertyValue != null) {
            // Boolean.valueOf gives true only for "true" in any letter case; any other value
            // leaves the default page out.
            returnToDefaultPage = Boolean.valueOf(propertyValue);

            if (returnToDefaultPage) {
                final String defaultPageLabel =
                        book.getPropertyValue(BOOKS_DEFAULT_PAGE);
                // This changes the caller's set, so the default page stays marked active for the
                // rest of this request.
                previousActivePageLabels.add(defaultPageLabel);
            }
        }
    }

    /**
     * Recursively visits the tree starting at pageNode and adds all its
     * descendants.  A nested Book is added together with its active subtree
     * only, and is not descended into further by this method.
     */
    private static void includePageSubTreeNodes0(
                              final MetaUIControl pageNode,
                              final Set<MetaUIControl> partialTreeNodes,
                              final Set<String> previousActivePageLabels,
                              final boolean firstPass) {
        // The starting node is neither added nor cut short, even if it is a Book, because callers
        // pass pages that are already in the set. Nested Books get only their active subtree.
        if (!firstPass && pageNode.getControlClass() == Book.class) {

            // A Book already in the set, for example one on the current path, is not walked a
            // second time.
            if (!partialTreeNodes.contains(pageNode)) {
                partialTreeNodes.add(pageNode);
                includeActiveSubTreeNodes(pageNode, partialTreeNodes, previousActivePageLabels, true);
            }

            return;
        } else {
            if (!firstPass) {
                partialTreeNodes.add(pageNode);
            }

            List<MetaUIControl> children = pageNode.getChildren();

            int size = children.size();
            for (int i = 0; i < size; i++) {
                MetaUIControl childNode = children.get(i);
                includePageSubTreeNodes0(childNode, partialTreeNodes, previousActivePageLabels, false);
            }
        }
    }

    /**
     * Add all pages in set.
     */
    private static void includePagesSubTreeNodes(final List<MetaUIControl> pages,
                                                 final Set<MetaUIControl> partialTreeNodes,
                                                 final Set<String> previousActivePageLabels) {
        // handle the empty case here
        if (!pages.isEmpty()) {
            int size = pages.size();
            for (int i = 0; i < size; i++) {
                MetaUIControl pageNode = pages.get(i);
                includePageSubTreeNodes0(pageNode, partialTreeNodes, previousActivePageLabels, true);
            }
        }
    }

    /**
     * Get the closest ancestor book of a control.
     *
     * @param control a node
     * @return its parent book node if found.
     */
    private static MetaUIControl getParentBook(MetaUIControl control) {
        MetaUIControl parentBook = control.getParent();
        if (parentBook == null) {
            return null;
        }
        // The search starts at the parent, so a Book passed in is never returned as its own
        // parent. The result is null if no Book lies above the control.
        while (parentBook.getControlClass() != Book.class) {
            parentBook = parentBook.getParent();
            if (parentBook == null) {
                if (DEBUG.ON) {
                    DEBUG.out("Did not find a parent for control : " +
                        control.getPropertyValue(DEFINITION_LABEL_ATTRIBUTE));
                }
                return null;
            }
        }
        return parentBook;
    }

    /**
     * Adds the nodes in the subtree of pageNode, skipping the subtrees of
     * Page and Book nodes that are not active (unless the page is the
     * returned-to default page of its book and default page children are
     * included).
     */
    private static void includeActiveSubTreeNodes(final MetaUIControl pageNode,
                                                  final Set<MetaUIControl> partialTreeNodes,
                                                  final Set<String> previousActivePageLabels,
                                                  final boolean firstPass) {

        // Below the starting node, a Page or Book that is not active is skipped with its whole
        // subtree. The only exception is a Page that is the default page of its nearest Book, and
        // only when that Book's returnToDefaultPage is exactly "true" and
        // includeDefaultPageChildren is set.
        if (!firstPass && (pageNode.getControlClass() == Page.class ||
                pageNode.getControlClass() == Book.class) &&
                (!isActivePageNode(pageNode, previousActivePageLabels))) {
            // A Book that is not active is always skipped, whatever includeDefaultPageChildren
            // says.
            if (pageNode.getControlClass() == Page.class &&
                    includeDefaultPageChildren) {
                String pageDefLabel = pageNode.getPropertyValue(DEFINITION_LABEL_ATTRIBUTE);

                MetaUIControl bookThatContainsThisPage = getParentBook(pageNode);

                // A page with no enclosing Book cannot be a default page, so its subtree is
                // skipped.
                if (bookThatContainsThisPage == null) {
                    return;
                }
                String bookDefaultPage
                        = bookThatContainsThisPage.getPropertyValue(BOOKS_DEFAULT_PAGE);
                String bookReturnToDefaultPage
                        = bookThatContainsThisPage.getPropertyValue(BOOKS_RETURN_TO_DEFAULT_PAGE);

                if ("true".equals(bookReturnToDefaultPage)
                        && pageDefLabel != null && pageDefLabel.equals(bookDefaultPage)) {
                    if (DEBUG.ON) {
                        DEBUG.out("adding children of default page even though may not be active, page=" + pageDefLabel);

                    }
                } else {
                    // this page does not want its children exposed -- so skip it
                    return;
                }
            } else {
                // page is neither active nor default page, so skip this sub
                // tree.
                return;
            }
        }

        if (!firstPass) {
            partialTreeNodes.add(pageNode);
        }

        List<MetaUIControl> children = pageNode.getChildren();

        int size = children.size();
        for (int i = 0; i < size; i++) {
            MetaUIControl childNode = children.get(i);
            includeActiveSubTreeNodes(childNode, partialTreeNodes,
                    previousActivePageLabels, false);
        }
    }

    /**
     * Checks to see if a page's definition label is in a set of
     * previously active page labels.
     */
    private static boolean isActivePageNode(
            final MetaUIControl pageNode,
            final Set<String> previousActivePageLabels) {
        if (previousActivePageLabels == null) {//no previous state: every page counts as active
            return true;
        }

        String definitionLabel =
            pageNode.getPropertyValue(DEFINITION_LABEL_ATTRIBUTE);

        return previousActivePageLabels.contains(definitionLabel);
    }

    private PageAncestorInfo getPageAncestorInfo(String currentPageLabel) {
        //first see if page ancestor info already exists
        PageAncestorInfo pageAncestorInfo =
            this.pageAncestorInfoCache.get(currentPageLabel);

        if (pageAncestorInfo == null) {
            pageAncestorInfo = createPageAncestorInfo(currentPageLabel);
            if (pageAncestorInfo != null) {
                // Only labels that were found are cached, so an unknown label triggers a full
                // traversal on every request.
                this.pageAncestorInfoCache.put(currentPageLabel, 
                        pageAncestorInfo);
            }
        }

        return pageAncestorInfo;
    }

    private PageAncestorInfo createPageAncestorInfo(String currentPageLabel) {
        //now if it's not in the cache, I need to perform the full tree traversal
        //here
        PageAncestorInfo pageAncestorInfo = null;

        if (this.primaryBookNodes.size() > 0) {
            pageAncestorInfo = new PageAncestorInfo(this.primaryBookNodes,
                                                    currentPageLabel);
            // No node matched the label in any primary book.
            if (pageAncestorInfo.getCurrentPageNode() == null) {
                //the page was not found
                pageAncestorInfo = null;
            }
        } else {
            if (DEBUG.ON)
                DEBUG.out("mainBookNode is null");
        }
        return pageAncestorInfo;
    }

    /**
     * Traverses the passed subTree looking for a currentPage node with the
     * specified currentPageLabel (relative to that subTree only).  Records the
     * navigational path from the root of that subTree down to that single
     * page, and the Page nodes along that path.
     *
     * @param pageAncestorInfo receives the found page and path
     * @param node root of the subTree we're traversing
     * @param currentPageLabel Static label of page we are looking for
     *
     * @return true if we find it otherwise false
     */
    private static boolean populatePageAncestorInfo(final PageAncestorInfo pageAncestorInfo,
                                             final MetaUIControl node,
                                             final String currentPageLabel) {

        // The node itself is tested before its children, so a Book whose label matches stops the
        // search there and its descendants are never searched.
        if (isCurrentPageNode(node, currentPageLabel)) {
            pageAncestorInfo.setCurrentPageNode(node);
            return true; //we've found it!
        }

        List<MetaUIControl> children = node.getChildren();

        int size = children.size();
        for (int i = 0; i < size; i++) {

            MetaUIControl childNode = children.get(i);

            if (node.getControlClass() == Placeholder.class) {
                //below a placeholder only books and themes are traversed
                if (!isTraversable(childNode)) {
                    continue;
                }
            }

            // Path nodes are recorded while the recursion unwinds, so they run from the found page
            // up to, but not including, the subtree root. For primaryBook > Page A > Book B > Page
            // C, looking up C gives path {C, B, A} and page nodes [C, A].
            if (populatePageAncestorInfo(pageAncestorInfo, 
                    childNode, currentPageLabel)) {
                pageAncestorInfo.addPathNode(childNode);
                //pages that are in the path are included in the results.
                if (childNode.getControlClass() == Page.class) {
                    pageAncestorInfo.addPageNode(childNode);
                }                
                return true;
            }
        }
        return false;
    }

    private static boolean isTraversable(MetaUIControl node) {

        if (node.getControlClass() == Book.class ||
                node.getControlClass() == Theme.class) {
            return true;
        }
        return false;
    }

    private static boolean isCurrentPageNode(MetaUIControl node, 
                                     String currentPageLabel) {
        //books can be the current page too.
        if (node.getControlClass() == Page.class ||
            node.getControlClass() == Book.class) {
            final String definitionLabel =
                node.getPropertyValue(DEFINITION_LABEL_ATTRIBUTE);

            if (definitionLabel != null && definitionLabel.equals(currentPageLabel)) {
                return true;
            }
        }
        return false;
    }
    
    private static RequiredNodes getRequiredNodes(MetaUIControl rootNode) {
        List<IPCPortletsVisitor.RequiredPortletNode> matchingNodes =
            new ArrayList<IPCPortletsVisitor.RequiredPortletNode>();
        
        IPCPortletsVisitor.getInstance().visit(rootNode, matchingNodes);
        
        RequiredNodes nodes = new RequiredNodes();
        
        if (!matchingNodes.isEmpty()) {
            Pair<Set<MetaUIControl>, MetaUIControl> ancestorsObject = new Pair<Set<MetaUIControl>, MetaUIControl>(nodes, null);
            ancestorsObject.first = nodes;

            for (int i = 0, size = matchingNodes.size(); i < size; i++) {
                IPCPortletsVisitor.RequiredPortletNode requiredPortletNode =
                    matchingNodes.get(i);

                // The pair carries the shared result set and the portlet whose ancestors are being
                // collected.
                ancestorsObject.second = requiredPortletNode.getPortletNode();
                DescendantsVisitor.getInstance().visit(requiredPortletNode.getPortletNode(),
                                              nodes);

                // Page tracking is on only while the ancestors of a portlet that can fire page
                // change events are walked. It is reset after each portlet so the setting never
                // carries over to the next one.
                if (requiredPortletNode.canFirePageChangeEvent()) {
                    nodes.setPageTrackingEnabled(true);
                }

                AncestorsVisitor.getInstance().visit(rootNode, ancestorsObject);
                nodes.setPageTrackingEnabled(false);
            }
        }
        
        return nodes;
    }
        
    /**
     * Collect the first Book nodes reached below node into primaryBooks, and
     * every node visited on the way, books included, into commonNodes.
     */
    public static void collectPrimaryBooksAndCommonNodes(MetaUIControl node, Set<MetaUIControl> primaryBooks,
                                                Set<MetaUIControl> commonNodes) {
        // A node is added before the Book test, so each primary book is itself a common node.
        // Descent stops at the first Book on each branch, so nested books are never primary.
        // Branches that hold no Book are added in full.
        commonNodes.add(node);
        
        if (node.getControlClass() == Book.class) {
            primaryBooks.add(node);
            return;
        }

        for (int i = 0, size = node.getChildren().size(); i < size; i++) {
            MetaUIControl child = node.getChildren().get(i);
            collectPrimaryBooksAndCommonNodes(child, primaryBooks, commonNodes);
        }
    }

    /**
     * A non-thread safe data structure used to store pageAncestor info
     * for a single page.
     */
    private static class PageAncestorInfo implements Serializable {
        private List<MetaUIControl> pageNodes;

        
        private Set<MetaUIControl> pathNodes;
        private MetaUIControl currentPageNode;
        private MetaUIControl primaryBook;
        
        public PageAncestorInfo(Set<MetaUIControl> primaryBooks,
                                String currentPageLabel) {
            
            this.pathNodes = new HashSet<MetaUIControl>();
            // Failed searches leave pathNodes untouched, because nodes are added only on a
            // successful return. If more than one primary book holds the label, which one is used
            // depends on HashSet iteration order.
            for (MetaUIControl primaryBook  : primaryBooks) {
                boolean foundPage =
                    populatePageAncestorInfo(this, primaryBook, currentPageLabel);
                if (foundPage) {
                    setPrimaryBook(primaryBook);
                    // assume only one primary book has this page
                    break;
                }
            }
        }

        public MetaUIControl getCurrentPageNode() {
            return this.currentPageNode;
        }

        /**
         * This is only called on cached instances, and those always have a current page node.
         */
        public boolean isCurrentPageNodeABook() {
            if (this.currentPageNode.getControlClass() == Book.class) {
                return true;
            }
            return false;
        }

        public void setCurrentPageNode(MetaUIControl currentPageNode) {
            this.currentPageNode = currentPageNode;
        }

        public Set<MetaUIControl> clonePathNodes() {
            if (this.pathNodes != null) {
                return new HashSet<MetaUIControl>(pathNodes);
            }
            return null;
        }

        public Set<MetaUIControl> getPathNodes() {
            return this.pathNodes;
        }

        public void addPathNode(MetaUIControl pathNode) {
            //no null check is needed here, pathNodes is created in the constructor
            this.pathNodes.add(pathNode);
        }

        public List<MetaUIControl> getPageNodes() {
            return this.pageNodes;
        }

        public void addPageNode(MetaUIControl pageNode) {
            if (this.pageNodes == null) {
                this.pageNodes = new ArrayList<MetaUIControl>();
            }
            this.pageNodes.add(pageNode);
        }

        public MetaUIControl getPrimaryBook() {
            return primaryBook;
        }

        public void setPrimaryBook(MetaUIControl primaryBook) {
            this.primaryBook = primaryBook;
        }
    }

}
