/*
 * Builds the ten URL templates a proxy portlet sends to a producer. For each template name it gets
 * a URL from the producer registry, adds the window label, sets the http or https scheme and
 * stores the string form on a UrlTemplates object. URL compression is switched off for the whole
 * build through a context pushed on the request, and the finally block pops that context again
 * whether building succeeds or throws.
 */
package com.bea.wsrp.consumer.controls;

import com.bea.portlet.GenericURL;
import com.bea.portlet.UrlCompressionContext;
import com.bea.wsrp.consumer.registry.ProducerRegistry;
import com.bea.wsrp.model.markup.UrlTemplates;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Helper class to create urltemplates for a session for a producer
 */
public class TemplatesFactory
{
    public static UrlTemplates createTemplates(
        HttpServletRequest httpRequest,
        HttpServletResponse httpResponse,
        ServletContext servletContext,
        String instanceLabel,
        boolean iframeUnwrapped
    )
    {
        // Push and pop must pair up on the same request; the pushed context has compression
        // disabled, so every URL rendered below is built while compression is off.
        UrlCompressionContext.push(httpRequest).setUrlCompressionDisabled(true);
        try
        {
            ProducerRegistry registry = ProducerRegistry.getInstance(servletContext);
            UrlTemplates templates = new UrlTemplates();

            // Every template carries the instance label as _windowLabel, so each URL produced from
            // these templates names this portlet instance.
            GenericURL template = registry.getUrlTemplate("default", httpRequest, httpResponse, iframeUnwrapped);
            template.addParameter("_windowLabel", instanceLabel);
            template.setScheme("http");
            templates.setDefaultTemplate(template.toString(false));

            template = registry.getUrlTemplate("blockingAction", httpRequest, httpResponse, iframeUnwrapped);
            template.addParameter("_windowLabel", instanceLabel);
            template.setScheme("http");
            templates.setBlockingActionTemplate(template.toString(false));

            template = registry.getUrlTemplate("render", httpRequest, httpResponse, iframeUnwrapped);
            template.addParameter("_windowLabel", instanceLabel);
            template.setScheme("http");
            templates.setRenderTemplate(template.toString(false));

            template = registry.getUrlTemplate("resource", httpRequest, httpResponse, iframeUnwrapped);
            template.addParameter("_windowLabel", instanceLabel);
            template.setScheme("http");
            templates.setResourceTemplate(template.toString(false));

            // From here the secure counterparts of default, blocking action, render and resource
            // follow the same three steps, each with the https scheme.
            template = registry.getUrlTemplate("secureDefault", httpRequest, httpResponse, iframeUnwrapped);
            template.addParameter("_windowLabel", instanceLabel);
            template.setScheme("https");
            templates.setSecureDefaultTemplate(template.toString(false));

            template = registry.getUrlTemplate("secureBlockingAction", httpRequest, httpResponse, iframeUnwrapped);
            template.addParameter("_windowLabel", instanceLabel);
            template.setScheme("https");
            templates.setSecureBlockingActionTemplate(template.toString(false));

            template = registry.getUrlTemplate("secureRender", httpRequest, httpResponse, iframeUnwrapped);
            template.addParameter("_windowLabel", instanceLabel);
            template.setScheme("https");
            templates.setSecureRenderTemplate(template.toString(false));

            template = registry.getUrlTemplate("secureResource", httpRequest, httpResponse, iframeUnwrapped);
            template.addParameter("_windowLabel", instanceLabel);
            template.setScheme("https");
            templates.setSecureResourceTemplate(template.toString(false));

            // standalone and secure standalone templates
            template = registry.getUrlTemplate("standalone", httpRequest, httpResponse, iframeUnwrapped);
            template.addParameter("_windowLabel", instanceLabel);
            template.setScheme("http");
            templates.setStandaloneTemplate(template.toString(false));

            template = registry.getUrlTemplate("secureStandalone", httpRequest, httpResponse, iframeUnwrapped);
            template.addParameter("_windowLabel", instanceLabel);
            template.setScheme("https");
            templates.setSecureStandaloneTemplate(template.toString(false));

            return templates;
        }
        finally
        {
            // Runs even when the registry or a template throws, so the compression-disabled
            // context never stays on the request.
            UrlCompressionContext.pop(httpRequest);
        }
    }
}
