package org.apache.beehive.netui.pageflow.scoping;

import javax.servlet.http.HttpServletRequest;

/**
 * Stand-in for Beehive NetUI's ScopedRequest: a request whose attributes are kept apart
 * under a scope key, over an outer request.
 */
public interface ScopedRequest extends HttpServletRequest {

    Object getScopeKey();

    HttpServletRequest getOuterRequest();
}
