/*
 * Checks that the consumer's own session cookie is kept out of the headers and cookies forwarded
 * to a producer, whatever the case of the header name.
 */
package com.bea.wsrp.consumer.markup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.net.URL;
import java.util.LinkedHashMap;
import java.util.List;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class RequestHeaderFilterTest {
    @Test
    public void theConsumerSessionCookieIsNotSentWhateverTheHeaderCase() throws Exception {
        MockHttpServletRequest request = new MockHttpServletRequest();
        // Lower-case header name, to check that the cookie header is recognised without regard to
        // case.
        request.addHeader("cookie", "JSESSIONID=s1; a=b");
        request.addHeader("X-Test", "1");
        request.addHeader("User-Agent", "ua");
        LinkedHashMap<String, List<String>> attributes = RequestHeaderFilter.getFilteredHeaders(request);
        // Cookies go into the same map as the headers; JSESSIONID is named as the consumer's
        // session cookie that must be left out.
        attributes.putAll(RequestHeaderFilter.getFilteredCookies(request, "JSESSIONID", new URL("http://p/x")));
        assertFalse(attributes.toString(), attributes.toString().contains("JSESSIONID"));
        assertEquals(List.of("1"), attributes.get("X-Test"));
    }
}
