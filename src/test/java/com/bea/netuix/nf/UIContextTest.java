/*
 * Drives UIContext.run over a tree of three Recorder controls, a, then b, then c below b. Each
 * Recorder appends its lifecycle calls to a shared log and writes tags as it renders. A GET on a
 * fresh session is followed by a POST on the same session. This checks the order of the phases,
 * and that state saved by the first request is loaded on the second.
 */
package com.bea.netuix.nf;

import static org.junit.Assert.assertEquals;

import com.bea.netuix.nf.state.ControlStateReader;
import com.bea.netuix.nf.state.ControlStateWriter;

import java.io.IOException;
import java.io.Writer;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

public class UIContextTest {
    /**
     * Its handlePostbackData reports a change only for a non-null value. Its beginRender returns
     * false for b, so b's child c is never rendered and b's end tag is not written, which gives
     * "<a><b></a>".
     */
    static class Recorder extends UIControl {
        final StringBuilder log;
        final String name;

        Recorder(String name, StringBuilder log) {
            this.name = name;
            this.log = log;
        }

        protected void init() { log.append(name).append(".init "); }
        protected void loadState(ControlStateReader r) { log.append(name).append(".load:").append(r.readString()).append(' '); }
        protected boolean handlePostbackData(String value) { log.append(name).append(".post:").append(value).append(' '); return value != null; }
        protected void raiseChangeEvents() { log.append(name).append(".change "); }
        protected void preRender() { log.append(name).append(".pre "); }
        public void saveState(ControlStateWriter w) { log.append(name).append(".save "); w.writeString(name + "-state"); }
        public boolean beginRender(Writer w) throws IOException { w.write("<" + name + ">"); return !name.equals("b"); }
        public void endRender(Writer w) throws IOException { w.write("</" + name + ">"); }
        protected void dispose() { log.append(name).append(".dispose "); }
    }

    private static String run(MockHttpSession session, String method, StringBuilder log) throws Exception {
        UIControl root = new Recorder("a", log);
        Recorder b = new Recorder("b", log);
        root.addChild(b);
        b.addChild(new Recorder("c", log));
        MockHttpServletRequest request = new MockHttpServletRequest(method, "/p.portal");
        request.setSession(session);
        // Only b's unique id carries a value, so on the POST only b receives "v" and raises a
        // change event.
        request.addParameter(b.createUniqueId(), "v");
        MockHttpServletResponse response = new MockHttpServletResponse();
        new UIContext(request, response, null).run(root);
        return response.getContentAsString();
    }

    @Test
    public void runsTheLifecycleInOrderKeepingStateAcrossRequests() throws Exception {
        MockHttpSession session = new MockHttpSession();
        StringBuilder log = new StringBuilder();
        assertEquals("<a><b></a>", run(session, "GET", log));
        // On the GET there is no load and no postback phase; each of init, pre, save and dispose
        // runs over the whole tree in the order a, b, c.
        assertEquals("a.init b.init c.init a.pre b.pre c.pre a.save b.save c.save a.dispose b.dispose c.dispose ", log.toString());
        log.setLength(0);
        run(session, "POST", log);
        // Each control loads the "<name>-state" string that it wrote in saveState on the GET,
        // which shows the state was kept in the session.
        assertEquals("a.init b.init c.init a.load:a-state b.load:b-state c.load:c-state "
                + "a.post:null b.post:v c.post:null b.change a.pre b.pre c.pre a.save b.save c.save "
                + "a.dispose b.dispose c.dispose ", log.toString());
    }
}
