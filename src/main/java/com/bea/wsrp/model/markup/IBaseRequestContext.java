/*
 * Defines the request context shared by markup operations. It joins registration, user and
 * portlet-context access from its parent interfaces with the servlet request, response and
 * context, a multi-valued MIME header map, producer configuration and a settable WSRP request
 * context.
 */
package com.bea.wsrp.model.markup;

import com.bea.wsrp.bind.IPortletContextHolder;
import com.bea.wsrp.config.ProducerInfo;
import com.bea.wsrp.consumer.util.WsrpRequestContext;
import com.bea.wsrp.model.IMutableRegistrationContext;

import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface IBaseRequestContext
        extends IMutableRegistrationContext, IUserContext, IPortletContextHolder
{
    HttpServletRequest getHttpServletRequest();

    HttpServletResponse getHttpServletResponse();

    ServletContext getServletContext();

    /**
     * Each header name maps to a list, so one name can carry several values; the overload taking a
     * key returns the list for that single name.
     */
    Map<String, List<String>> getMimeHeaders();

    void addMimeHeader(String key, String value);

    void setMimeHeader(String key, String value);

    List<String> getMimeHeaders(String key);

    void removeMimeHeader(String key);

    ProducerInfo getProducerInfo();

    WsrpRequestContext getWsrpRequestContext();

    void setWsrpRequestContext(WsrpRequestContext wsrpRequestContext);
}
