/*
 * Request context for an init-cookie call. It carries a CookieContext and a tuple string fixed at
 * construction, and it keeps its own group ID. It has no portlet context, so getPortletContext
 * returns null, and prepare does nothing.
 */
package com.bea.wsrp.consumer.markup;

import com.bea.wsrp.bind.IPortletContextHolder;
import com.bea.wsrp.bind.markup.InitCookieRequest;
import com.bea.wsrp.consumer.interceptor.IInitCookieInterceptor;
import com.bea.wsrp.model.IPortletContext;
import com.bea.wsrp.model.markup.IInitCookieRequestContext;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class InitCookieRequestContext extends BaseRequestContext implements IInitCookieRequestContext, IPortletContextHolder {
    public InitCookieRequestContext(CookieContext _cookieContext,
                                    String _tuple,
                                    HttpServletRequest httpRequest,
                                    HttpServletResponse httpResponse,
                                    ServletContext servletContext) {
        // Uses a new InitCookieRequest as the request object and passes false for the base class's
        // final flag.
        super(httpRequest, httpResponse, servletContext, new InitCookieRequest(), false);
        cookieContext = _cookieContext;
        tuple = _tuple;
    }

    public CookieContext getCookieContext() {
        return cookieContext;
    }

    public String getTuple() {
        return tuple;
    }

    @Override
    public String getGroupId() {
        return groupId;
    }

    @Override
    public void setGroupId(String _groupId) {
        groupId = _groupId;
    }

    @Override
    public IPortletContext getPortletContext() {
        return null;
    }

    @Override
    public void prepare() {
    }

    @Override
    protected Class getInterceptorType() {
        return IInitCookieInterceptor.class;
    }

    private CookieContext cookieContext;
    private String tuple;
    private String groupId;
}
