/*
 * Beehive form of the Struts content. Before each action, it selects the module named by the
 * ActionResolver a subclass supplies, then lets the superclass run the action. Its rewriter turns
 * a Beehive MutableURI into the framework's own MutableURI and hands it to the superclass
 * rewriting.
 */
package com.bea.netuix.servlets.controls.content;

import com.bea.portlet.adapter.scopedcontent.ResponseState;
import com.bea.portlet.adapter.scopedcontent.ScopedContentStub;

import java.net.URISyntaxException;

import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.apache.beehive.netui.core.urls.MutableURI;
import org.apache.beehive.netui.pageflow.ActionResolver;
import org.apache.beehive.netui.pageflow.internal.InternalUtils;
import org.apache.beehive.netui.pageflow.scoping.ScopedRequest;
import org.apache.beehive.netui.pageflow.scoping.ScopedResponse;

/**
 * The Beehive form of {@link NetuiContentNoBeehive}: each action runs in the module of the
 * ActionResolver the content gives for it, and Struts URLs come as Beehive URIs.
 */
public abstract class NetuiContent extends NetuiContentNoBeehive {

    private static final long serialVersionUID = 1L;

    /**
     * This hides the superclass constant of the same name. Code in NetuiContentNoBeehive still
     * sees its own rewriter, because static fields are not overridden.
     */
    protected static final BeehiveURLRewriter NETUI_CONTENT_URL_REWRITER_INSTANCE = new BeehiveURLRewriter();

    /**
     * This is called again for every action run, not once per control.
     */
    protected abstract ActionResolver initActionResolver(ServletContext servletContext, ScopedRequest request, ScopedResponse response);

    protected ResponseState executeAction(ScopedContentStub stub, ServletContext servletContext, ScopedRequest request, ScopedResponse response) {
        // The module must be selected before the superclass runs the action, so the action
        // resolves in that module.
        InternalUtils.selectModule(initActionResolver(servletContext, request, response).getModulePath(), request, servletContext);
        return super.executeAction(stub, servletContext, request, response);
    }

    protected static class BeehiveURLRewriter extends NetuiContentURLRewriter {

        public String rewriteURL(ServletContext servletContext, ServletRequest request, ServletResponse response, MutableURI uri,
                                 String outputFormat, String module, String nullAction, String nullActionPath) {
            com.bea.netuix.urltemplates.urls.MutableURI netuixURI = null;
            try {
                // The URI is carried over through its string form, and a null URI stays null.
                netuixURI = uri == null ? null : new com.bea.netuix.urltemplates.urls.MutableURI(uri.toString(), false);
            } catch (URISyntaxException e) {
                // left null, as an unreadable Struts URL
            }
            // The static type of netuixURI selects the superclass overload. When the URI is null
            // or unreadable, that overload returns nullActionPath.
            return rewriteURL(servletContext, request, response, netuixURI, outputFormat, module, nullAction, nullActionPath);
        }
    }
}
