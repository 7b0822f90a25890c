package com.bea.portlet.container;

import java.io.IOException;
import java.io.PrintWriter;

import javax.portlet.MimeResponse;
import javax.servlet.http.HttpServletResponseWrapper;

/**
 * The servlet response a bridge sees in the render and resource phases: its markup, content
 * type and URL encoding go through the portlet's response.
 */
public class MimeResponseBridgeWrapper extends HttpServletResponseWrapper
{
    private final MimeResponse response;

    public MimeResponseBridgeWrapper(HttpServletResponseImpl internal, MimeResponse response)
    {
        super(internal);
        this.response = response;
    }

    public PrintWriter getWriter() throws IOException { return response.getWriter(); }
    public void setContentType(String type) { response.setContentType(type); }
    public String getContentType() { return response.getContentType(); }
    public String encodeURL(String url) { return response.encodeURL(url); }
}
