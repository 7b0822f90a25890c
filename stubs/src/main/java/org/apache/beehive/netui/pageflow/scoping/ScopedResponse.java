package org.apache.beehive.netui.pageflow.scoping;

import javax.servlet.http.HttpServletResponse;

/**
 * Stand-in for Beehive NetUI's ScopedResponse: a response that keeps a redirect or an error
 * to itself instead of sending it.
 */
public interface ScopedResponse extends HttpServletResponse {

    String getRedirectURI();

    int getStatusCode();

    String getStatusMessage();
}
