/*
 * Stores producer cookies in two maps kept as internal session attributes of the user's request:
 * one maps a key to a CookieContext, the other maps a portlet label to that key. The key is the
 * producer handle, or under the perGroup protocol the handle, a slash and the group id, so all
 * portlets of a group share one cookie set. ensureInitCookies registers the label and calls
 * initCookie once per context. addCookies parses cookie strings into a context, and
 * addCookiesToRequest and the getters read back the cookies valid for a URL. retry clears a
 * context so that initCookie runs again.
 */
package com.bea.wsrp.consumer.markup;

import com.bea.wsrp.consumer.i18n.ConsumerLogger;
import com.bea.wsrp.consumer.registry.ProducerRegistry;
import com.bea.wsrp.cookie.util.HttpCookie;
import com.bea.wsrp.cookie.util.InvalidCookieException;
import com.bea.wsrp.model.IServiceDescription.CookieProtocol;
import com.bea.wsrp.transport.soap.Message;
import com.bea.wsrp.transport.soap.MessageException;

import java.io.IOException;
import java.net.URL;
import java.util.HashMap;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Keeps the cookies producers set, per user (in the user's session) and producer, or per group of
 * portlets for a perGroup producer, and sends them back on each call to that producer. For a
 * producer whose cookie protocol is perUser or perGroup it calls initCookie first.
 */
public class CookieManager {
    private static final CookieManager INSTANCE = new CookieManager();
    private static final String CONTEXTS = "CookieManager.contexts";
    private static final String LABELS = "CookieManager.labels";

    /**
     * The request is ignored and the one shared instance is returned; per-user state lives in the
     * session maps, not in this object.
     */
    public static CookieManager getInstance(HttpServletRequest request) {
        return INSTANCE;
    }

    public void register(String producerHandle, CookieProtocol protocol, String groupId, String label,
            HttpServletRequest request) {
        // A later register for the same label replaces its key, so a label points at the producer
        // and group last registered for it.
        map(request, LABELS).put(label, key(producerHandle, protocol, groupId));
    }

    public void addCookies(String producerHandle, CookieProtocol protocol, String groupId, String label,
            String[] cookies, URL endpoint, HttpServletRequest request) {
        CookieContext context = context(request, key(producerHandle, protocol, groupId));
        for (String cookie : cookies) {
            try {
                // Each string is parsed against the endpoint. A string that fails to parse is
                // logged and skipped, while the rest are still added. Within the context, a new
                // cookie replaces an older one with the same name.
                context.add(HttpCookie.parse(endpoint, cookie));
            } catch (InvalidCookieException e) {
                ConsumerLogger.invalidCookie(cookie, endpoint.toString(), e.getMessage());
            }
        }
        // The label is registered after the cookies are stored, so label lookups reach this
        // context.
        register(producerHandle, protocol, groupId, label, request);
    }

    public void addCookiesToRequest(Message message, HttpServletRequest request, String producerHandle,
            String groupId, String label, CookieProtocol protocol, URL endpoint) {
        // Only cookies valid for the endpoint are sent, joined with "; " into one Cookie header.
        // For example, cookies whose header forms are a=1 and b=2 give "a=1; b=2". When no cookie
        // matches, no header is set.
        String[] cookies = context(request, key(producerHandle, protocol, groupId)).get(endpoint, false);
        if (cookies.length > 0) {
            message.setMimeHeader("Cookie", String.join("; ", cookies));
        }
    }

    public String[] getSetCookies(String producerHandle, CookieProtocol protocol, String groupId, String label,
            URL redirectURL, HttpServletRequest request) {
        // The cookies come back in Set-Cookie form. A null URL matches every cookie in the
        // context.
        return context(request, key(producerHandle, protocol, groupId)).get(redirectURL, true);
    }

    public String[] getCookies(String label, URL url, HttpServletRequest request) {
        return labelContext(label, request).get(url, false);
    }

    public String[] getSetCookies(String label, URL url, HttpServletRequest request) {
        return labelContext(label, request).get(url, true);
    }

    /**
     * Calls initCookie once per user (or group) for producers that ask for it, and registers the
     * portlet's label for the producer's cookies.
     */
    public void ensureInitCookies(HttpServletRequest request, HttpServletResponse response, ServletContext servletContext,
            String producerHandle, String groupId, String label, CookieProtocol protocol,
            int connectionEstablishmentTimeout, int connectionTimeout) throws IOException, MessageException {
        // The label is registered before the protocol check, so label lookups also work for
        // producers that need no initCookie.
        register(producerHandle, protocol, groupId, label, request);
        String key = key(producerHandle, protocol, groupId);
        CookieContext context = context(request, key);
        // A null or none protocol never triggers initCookie, and a context already marked
        // initialized skips it.
        if (protocol == null || protocol == CookieProtocol.none || context.isInitialized()) {
            return;
        }
        InitCookieRequestContext requestContext = new InitCookieRequestContext(context, key, request, response, servletContext);
        requestContext.setProducerInfo(ProducerRegistry.getInstance(servletContext).getProducerInfo(producerHandle));
        requestContext.setGroupId(groupId);
        requestContext.setPortletInstanceLabel(label);
        requestContext.setConnectionEstablishmentTimeoutMSecs(connectionEstablishmentTimeout);
        requestContext.setConnectionTimeoutMSecs(connectionTimeout);
        // If invoke throws, the context stays uninitialized, so the next call tries initCookie
        // again.
        InitCookieService.getInstance().invoke(requestContext);
        context.setInitialized(true);
    }

    /**
     * Drops the cookies the producer refused and sets up new ones.
     */
    public void retry(HttpServletRequest request, HttpServletResponse response, ServletContext servletContext,
            String producerHandle, String groupId, String label, CookieProtocol protocol,
            int connectionEstablishmentTimeout, int connectionTimeout) throws IOException, MessageException {
        // clear also resets the initialized flag, which is what makes the following
        // ensureInitCookies send initCookie again.
        context(request, key(producerHandle, protocol, groupId)).clear();
        ensureInitCookies(request, response, servletContext, producerHandle, groupId, label, protocol,
                connectionEstablishmentTimeout, connectionTimeout);
    }

    private static String key(String producerHandle, CookieProtocol protocol, String groupId) {
        // For example, producer P with group G gives the key P/G under perGroup. Under perUser,
        // none or null it gives P, whatever the group id.
        return protocol == CookieProtocol.perGroup ? producerHandle + "/" + groupId : producerHandle;
    }

    private CookieContext labelContext(String label, HttpServletRequest request) {
        String key = (String) map(request, LABELS).get(label);
        // An unknown label yields a fresh context that is not stored, so lookups by that label
        // return an empty array.
        return key == null ? new CookieContext() : context(request, key);
    }

    private CookieContext context(HttpServletRequest request, String key) {
        // The first request for a key creates and stores an empty context, so this never returns
        // null.
        return (CookieContext) map(request, CONTEXTS).computeIfAbsent(key, k -> new CookieContext());
    }

    @SuppressWarnings("unchecked")
    private static synchronized HashMap<String, Object> map(HttpServletRequest request, String name) {
        HashMap<String, Object> map = (HashMap<String, Object>) SessionManaged.getInternalAttribute(request, name);
        if (map == null) {
            map = new HashMap<>();
            SessionManaged.setInternalAttribute(request, name, map);
        }
        return map;
    }
}
