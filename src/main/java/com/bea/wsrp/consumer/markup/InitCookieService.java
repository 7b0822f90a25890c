/*
 * Sends initCookie through the markup proxy and wraps the reply in an InitCookieResponseContext;
 * CookieManager.ensureInitCookies calls it. Unlike the markup services, this service does not cast
 * to GetMarkupRequestContext, parse a markup body or register a session itself.
 */
package com.bea.wsrp.consumer.markup;

import com.bea.wsrp.proxy.MarkupService;
import com.bea.wsrp.proxy.ServiceBase;
import com.bea.wsrp.transport.soap.MessageException;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;
import javax.xml.namespace.QName;

/**
 * initCookie: lets a producer set the cookies it needs before the first markup call.
 */
public class InitCookieService extends AbstractMarkupService<InitCookieRequestContext, InitCookieResponseContext> {
    private static final InitCookieService INSTANCE = new InitCookieService();

    public static InitCookieService getInstance() {
        return INSTANCE;
    }

    @Override
    protected QName getBodyType() {
        return new QName(ServiceBase.WSRP_V1_TYPES, "initCookie");
    }

    @Override
    protected InitCookieResponseContext invoke(MarkupService proxy, BaseRequestContext requestContext)
            throws MessageException, IOException {
        // The reply message and the request context are passed on as they are; the servlet
        // response is not passed.
        return new InitCookieResponseContext(proxy.initCookie(requestContext.getSoapMessage()), requestContext);
    }

    @Override
    protected InitCookieResponseContext createResponseContext(BaseRequestContext requestContext, HttpServletResponse response) {
        // An answer without a reply message is built from the request context alone.
        return new InitCookieResponseContext(requestContext);
    }
}
