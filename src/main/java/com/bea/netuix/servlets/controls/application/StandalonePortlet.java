/*
 * Builds a control tree that hosts one portlet inside a minimal desktop: look and feel, shell,
 * head, body, book, page, flow layout and placeholder. Look-and-feel, title, theme and
 * content-only settings come from restored view state, and any `_portlet.*` request parameters
 * override them. The tree is built in init on a first request, or when there is no state to load;
 * otherwise loadState reads the state and then builds it. saveState and loadState must write and
 * read the same strings in the same order. In fragment content-only mode, the portlet and every
 * wrapping control it creates get a renderer that writes no markup.
 */
package com.bea.netuix.servlets.controls.application;

import com.bea.netuix.nf.NamingScope;
import com.bea.netuix.nf.UIContext;
import com.bea.netuix.nf.UIControl;
import com.bea.netuix.nf.state.ControlStateReader;
import com.bea.netuix.nf.state.ControlStateWriter;
import com.bea.netuix.servlets.controls.NetUIxControl;
import com.bea.netuix.servlets.controls.application.backing.DesktopBackingContext;
import com.bea.netuix.servlets.controls.application.laf.NullControlRenderer;
import com.bea.netuix.servlets.controls.layout.FlowLayout;
import com.bea.netuix.servlets.controls.layout.Placeholder;
import com.bea.netuix.servlets.controls.page.Book;
import com.bea.netuix.servlets.controls.page.Page;
import com.bea.netuix.servlets.controls.portlet.Portlet;
import com.bea.netuix.servlets.controls.window.Content;
import com.bea.portlet.StandalonePortletURL;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Control that renders a single portlet wrapped in a minimal desktop.
 */
public class StandalonePortlet extends NetUIxControl implements NamingScope {
    /**
     * Used when neither a title parameter, restored state nor the portlet supplies a title.
     */
    public static final String DEFAULT_TITLE = "Standalone Portlet";
    public static final String DEFAULT_CONTENT_ONLY = "false";
    public static final StandalonePortletURL.ContentMode DEFAULT_CONTENT_MODE = StandalonePortletURL.ContentMode.FRAGMENT;

    /**
     * Read only when no content control is given; it is then set on the portlet taken from the
     * context's portlet tree.
     */
    private String portletUri;
    /**
     * Holds the control whose first child is the portlet, or a Theme wrapping it.
     */
    private UIControl content;
    private String instanceLabel;
    private String lafUniqueId;
    private String title;
    private String skeleton;
    private String skeletonPath;
    private String skeletonChromosome;
    private String skin;
    private String skinPath;
    private String skinChromosome;
    private String defaultWindowIcon;
    private String defaultWindowIconPath;
    private String themeName;
    private String themeAltSkeleton;
    private String themeAltSkin;
    private String themeSkeletonChromosome;
    private String themeSkinChromosome;
    /**
     * Taken from the `_nfpsid` parameter and appended to the instance label in getUniqueId.
     */
    private String subInstanceId;
    private boolean contentOnly;
    private StandalonePortletURL.ContentMode contentMode;
    private String asyncMode;
    private String discEnabled;

    public StandalonePortlet(String instanceLabel, String portletUri) {
        assert portletUri != null;
        // For example, "/portlets/foo.portlet" with no label becomes "_portlets_foo_portlet", and
        // the check below strips one leading underscore to give "portlets_foo_portlet".
        this.instanceLabel = instanceLabel != null ? instanceLabel : portletUri.replaceAll("/|\\.", "_");
        if (this.instanceLabel.startsWith("_")) {
            this.instanceLabel = this.instanceLabel.substring(1);
        }
        this.portletUri = portletUri;

        // State is always kept in view state.
        this.setViewStateEnabled(true);

        // Check that the required license is present.
        checkLicense();
    }

    /**
     * With given content, loadTree reuses the portlet found under it instead of taking one from
     * the context's portlet tree.
     */
    public StandalonePortlet(String instanceLabel, UIControl content) {
        assert instanceLabel != null;
        assert content != null;

        this.instanceLabel = instanceLabel;
        this.content = content;

        // State is always kept in view state.
        this.setViewStateEnabled(true);

        // Check that the required license is present.
        checkLicense();
    }

    @Override
    protected void init() {
        UIContext context = getContext();
        // The tree is built here unless this is a postback that loads state and a state reader
        // exists; in that case loadState builds it, so it is built exactly once per request.
        if (!this.getContext().isPostback()
                || !this.getContext().isPostbackLoadState()
                || context.getControlStateReader(this) == null) {
            this.loadUrlParams();
            this.loadTree(false);
        }
    }

    @Override
    public String getUniqueId() {
        // The sub-instance id, if any, qualifies the instance label so that the
        // contained portlet and its wrapping controls are scoped uniquely.
        String uniqueId = instanceLabel;
        // For example, label "portlets_foo_portlet" with sub-instance "2" gives
        // "portlets_foo_portlet2".
        if (subInstanceId != null) {
            uniqueId = instanceLabel + subInstanceId;
        }
        return uniqueId;
    }

    @Override
    protected void loadState(ControlStateReader reader) {
        super.loadState(reader);

        // lafUniqueId decides in loadTree whether the explicit skeleton and
        // skin values are applied to the look and feel.
        lafUniqueId = reader.readString();

        // The read order must match the write order in saveState, or every value lands in the
        // wrong field.
        title = reader.readString();
        skeleton = reader.readString();
        skeletonPath = reader.readString();
        skeletonChromosome = reader.readString();
        skin = reader.readString();
        skinPath = reader.readString();
        skinChromosome = reader.readString();
        themeName = reader.readString();
        themeAltSkeleton = reader.readString();
        themeAltSkin = reader.readString();
        themeSkeletonChromosome = reader.readString();
        themeSkinChromosome = reader.readString();
        
        // Request parameters override the restored values before the tree is rebuilt, and passing
        // true marks this as a subsequent request for the Ajax setting.
        loadUrlParams();
        loadTree(true);
    }

    @Override
    public void saveState(ControlStateWriter writer) {
        // Only these thirteen strings follow the superclass state. The window icon, sub-instance
        // id, content flags, async mode and discEnabled are not saved, so on a later request they
        // come only from the request or from the current field values.
        super.saveState(writer);
        writer.writeString(lafUniqueId);
        writer.writeString(title);
        writer.writeString(skeleton);
        writer.writeString(skeletonPath);
        writer.writeString(skeletonChromosome);
        writer.writeString(skin);
        writer.writeString(skinPath);
        writer.writeString(skinChromosome);
        writer.writeString(themeName);
        writer.writeString(themeAltSkeleton);
        writer.writeString(themeAltSkin);
        writer.writeString(themeSkeletonChromosome);
        writer.writeString(themeSkinChromosome);
    }

    /*
     * Replace state with URL request params
     */
    private void loadUrlParams() {
        final HttpServletRequest request = getContext().getServletRequest();
        // getValue keeps the current field value when the parameter is absent, so a restored value
        // survives unless the request replaces it; an empty parameter still counts as present.
        lafUniqueId = getValue("_portlet.lafUniqueId", lafUniqueId, request);
        title = getValue("_portlet.title", title, request);

        skeleton = getValue("_portlet.skeleton", skeleton, request);
        skeletonPath = getValue("_portlet.skeletonPath", skeletonPath, request);
        skeletonChromosome = getValue("_portlet.skeletonChromosome", skeletonChromosome, request);
        skin = getValue("_portlet.skin", skin, request);
        skinPath = getValue("_portlet.skinPath", skinPath, request);
        skinChromosome = getValue("_portlet.skinChromosome", skinChromosome, request);
        themeName = getValue("_portlet.themeName", themeName, request);
        themeAltSkeleton = getValue("_portlet.themeAltSkeleton", themeAltSkeleton, request);
        themeAltSkin = getValue("_portlet.themeAltSkin", themeAltSkin, request);
        themeSkeletonChromosome = getValue("_portlet.themeSkeletonChromosome", themeSkeletonChromosome, request);
        themeSkinChromosome = getValue("_portlet.themeSkinChromosome", themeSkinChromosome, request);
        defaultWindowIcon = getValue("_portlet.defaultWindowIcon", defaultWindowIcon, request);
        defaultWindowIconPath = getValue("_portlet.defaultWindowIconPath", defaultWindowIconPath, request);

        // Read without a default, so a request without `_nfpsid` clears any earlier sub-instance
        // id.
        subInstanceId = request.getParameter("_nfpsid");
        // Only "true", in any letter case, gives true; an absent parameter falls back to "false",
        // not to the previous value.
        contentOnly = Boolean.parseBoolean(getValue("_portlet.contentOnly", DEFAULT_CONTENT_ONLY, request));
        try {
            // valueOf matches the constant name exactly, so for example "fragment" in lower case
            // is rejected and the default is used instead.
            contentMode = StandalonePortletURL.ContentMode.valueOf(getValue("_portlet.contentMode", DEFAULT_CONTENT_MODE.name(), request));
        } catch (IllegalArgumentException ex) {
            contentMode = DEFAULT_CONTENT_MODE; // fall back for an invalid URL param
        }
        
        asyncMode = getValue("_portlet.asyncMode", asyncMode, request);
        // Validate the asyncMode by normalizing the enum name
        if (asyncMode != null) asyncMode = DesktopBackingContext.AsyncModeType.get(asyncMode).toString();
        
        discEnabled = getValue("_portlet.discEnabled", discEnabled, request);       
    }

    /*
     * Build the needed wrapping controls.
     */
    private void loadTree(boolean subsequentRequest) {
        // All wrapping controls are created afresh on each build. The desktop, book and page have
        // view state disabled, so only this control's own state carries over between requests.
        Desktop desktop = new Desktop();
        desktop.setViewStateEnabled(false);
        desktop.setScrollToWindow(String.valueOf(false));
        desktop.setAsyncMode(asyncMode);
        desktop.setDiscEnabled(discEnabled);
        // The Ajax flag follows the desktop's async mode; subsequentRequest tells the context
        // whether the tree is being rebuilt after state was loaded.
        getContext().setAjaxRequest(desktop.isAsyncModeEnabled(), subsequentRequest);

        // A known lafUniqueId takes precedence over explicit skeleton and skin values.
        LookAndFeel lookAndFeel = new LookAndFeel();
        lookAndFeel.setUniqueId(lafUniqueId);
        lookAndFeel.setDefaultWindowIcon(defaultWindowIcon);
        lookAndFeel.setDefaultWindowIconPath(defaultWindowIconPath);
        if (lafUniqueId != null)  {
            lookAndFeel.setUniqueId(lafUniqueId);
        }
        else {
            // Explicit skeleton and skin settings apply only when no lafUniqueId was given.
            lookAndFeel.setSkeleton(skeleton);
            lookAndFeel.setSkeletonPath(skeletonPath);
            lookAndFeel.setSkeletonChromosome(skeletonChromosome);
            lookAndFeel.setSkin(skin);
            lookAndFeel.setSkinPath(skinPath);
            lookAndFeel.setSkinChromosome(skinChromosome);
        }
        desktop.addChild(lookAndFeel);

        Shell shell = new Shell();
        desktop.addChild(shell);

        Head head = new Head();
        shell.addChild(head);

        Body body = new Body();
        shell.addChild(body);

        Book book = new Book();
        body.addChild(book);
        book.setViewStateEnabled(false);

        Content bookContent = new Content();
        book.addChild(bookContent);

        Page page = new Page();
        bookContent.addChild(page);
        page.setViewStateEnabled(false);

        Content pageContent = new Content();
        page.addChild(pageContent);

        FlowLayout layout = new FlowLayout();
        pageContent.addChild(layout);
        
        Placeholder ph = new Placeholder();
        ph.setUsingFlow(false);
        layout.addChild(ph);

        Portlet portlet = null;
        Theme theme = null;

        // If a portlet has been set on the tree at this point then use it
        // instead of creating a new one.
        if (content != null) {
            // When a theme name is set, a new Theme replaces the portlet at index 0 and adopts it;
            // a portlet already wrapped in a Theme keeps that theme unchanged.
            if (content.getChild(0) instanceof Portlet) {
                portlet = (Portlet)content.getChild(0);
                if (themeName != null) {
                    theme = createTheme();
                    content.setChild(0, theme);
                    theme.addChild(portlet);
                }
            } else if (content.getChild(0) instanceof Theme) {
                // The portlet is already wrapped in a theme.
                theme = (Theme)content.getChild(0);
                portlet = (Portlet)content.getChild(0).getChild(0);
            }
        } else {
            assert portletUri != null;

            // The first child of the context's portlet tree is taken as the portlet, and its
            // parent becomes content, so a later build by this instance takes the branch above and
            // reuses the same portlet.
            UIControl tree = getContext().getPortletTree();
            portlet = (Portlet)tree.getChild(0);
            content = portlet.getParent();

            if (themeName != null) {
                theme = createTheme();
                content.setChild(0, theme);
                theme.addChild(portlet);
            }

            portlet.setPortletUri(portletUri);
        }

        UIControl tree = portlet;
        portlet.setMarkupType("Portlet");
        // With a theme, the portlet's parent is the theme, so the theme goes into the placeholder
        // and still wraps the portlet.
        if (theme != null) tree = tree.getParent();
        ph.addChild(tree);

        portlet.setInstanceLabel(instanceLabel);

        if (subInstanceId != null) {
            portlet.setSubInstanceId(subInstanceId);
        }

        portlet.setContentOnly(contentOnly);
        if (contentOnly) {
            // In fragment mode none of the wrapping controls render any markup.
            if (contentMode == StandalonePortletURL.ContentMode.FRAGMENT) {
                // One shared null renderer is set on all eleven controls built above, including
                // the portlet; a theme keeps its own renderer. In other content modes the wrappers
                // render normally, and only the body gets the contentOnly property.
                NullControlRenderer nullRenderer = new NullControlRenderer();
                desktop.setRenderer(nullRenderer);
                shell.setRenderer(nullRenderer);
                head.setRenderer(nullRenderer);
                body.setRenderer(nullRenderer);
                book.setRenderer(nullRenderer);
                bookContent.setRenderer(nullRenderer);
                page.setRenderer(nullRenderer);
                pageContent.setRenderer(nullRenderer);
                layout.setRenderer(nullRenderer);
                ph.setRenderer(nullRenderer);
                portlet.setRenderer(nullRenderer);
            }
            body.setProperties("contentOnly=true");
        }

        // Precedence: an explicit title goes to both the desktop and the portlet; otherwise the
        // portlet's own title names the desktop; otherwise DEFAULT_TITLE does.
        if (title != null) {
            desktop.setTitle(title);
            portlet.setTitle(title);
        } else if (portlet.getTitle() != null) {
            desktop.setTitle(portlet.getTitle());
        } else {
            desktop.setTitle(DEFAULT_TITLE);
        }

        addChild(desktop);

        // Apply explicitly requested skin and skeleton values now that the tree is in place,
        // unless a lafUniqueId takes precedence.
        if (lafUniqueId == null && ((skin != null) || (skinPath != null) || (skeleton != null) || (skeletonPath != null))) {
            lookAndFeel.reinit(skin, skinPath, skinChromosome, skeleton, skeletonPath, skeletonChromosome, false);
        }
        // Called only after the whole wrapping tree has been attached to this control and the look
        // and feel reinitialised.
        getContext().postTreeCreate();
    }

    private Theme createTheme() {
        Theme theme = new Theme();
        theme.setName(themeName);
        // parseBoolean gives false for null or any value other than "true", so an absent parameter
        // turns the alternate skeleton and skin off.
        theme.setUsingAltSkeleton(Boolean.parseBoolean(themeAltSkeleton));
        theme.setUsingAltSkin(Boolean.parseBoolean(themeAltSkin));
        theme.setSkeletonChromosome(themeSkeletonChromosome);
        theme.setSkinChromosome(themeSkinChromosome);
        return theme;
    }

    @Override
    protected void preRender() {
        super.preRender();
        if (contentOnly) {
            // Content-only responses tell HTTP/1.0 and HTTP/1.1 caches not to reuse the fragment.
            HttpServletResponse response = getContext().getServletResponse();
            response.setHeader("Pragma", "no-cache");
            response.setHeader("Cache-Control", "no-cache");
        }
    }

    private String getValue(String key, String defaultValue, HttpServletRequest request) {
        String value = request.getParameter(key);
        // A parameter sent with an empty value is returned as the empty string, not replaced by
        // the default.
        return value != null ? value : defaultValue;
    }
}
