/*
 * Checks which custom events the receiver portlet of src/main/webapp gets. deliver subscribes a
 * JavaPortletSubscriptionInfo, built from that portlet's info, to a fresh EventManager. It then
 * fires one event per local name in the urn:samples namespace and records each delivered event as
 * localName=payload, where the payload is the name the event was fired under.
 */
package com.bea.netuix.servlets.controls.portlet;

import static org.junit.Assert.assertEquals;

import com.bea.netuix.events.Event;
import com.bea.netuix.events.internal.CustomEventType;
import com.bea.netuix.events.manager.EventManager;
import com.bea.portlet.container.AppContainer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.namespace.QName;

import org.junit.Test;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockServletContext;

public class JavaPortletSubscriptionInfoTest
{
    private static List<String> deliver(boolean aliases, String... localNames) throws Exception
    {
        // The container reads the portlet definitions from src/main/webapp through a mock context
        // backed by the file system.
        AppContainer app = AppContainer.getInstance(new MockServletContext("src/main/webapp", new FileSystemResourceLoader()));
        EventManager em = new EventManager();
        List<String> got = new ArrayList<String>();
        new JavaPortletSubscriptionInfo(app.getPortletInfo("receiver"), app)
            .subscribe(em, e -> got.add(e.getName().getLocalPart() + "=" + e.getPayload()), null, aliases);
        for (String name : localNames)
            em.fireEvent(new Event(new QName("urn:samples", name), CustomEventType.getInstance(), name, "sender"));
        return got;
    }

    @Test
    public void wildcardMatchesBelowItsDotAndAliasesResolveToTheDefinedName() throws Exception
    {
        // receiver: processing event s:chat. (a wildcard); s:chat.message has the alias s:note
        assertEquals(Arrays.asList("chat.message=chat.message", "chat.message=note", "chat.x.y=chat.x.y"),
            deliver(true, "chat.message", "chatter", "note", "chat.x.y", "other"));
        // Without aliases, "note" is not delivered. In the first call, "chatter" and "other" are
        // dropped, while "chat.x.y" matches more than one level below the dot.
        assertEquals(Arrays.asList("chat.message=chat.message"), deliver(false, "chat.message", "note"));
    }
}
