/*
 * Checks how DefaultRewritableResourceURLStrategy splits a URL or resource ID into immutable and
 * mutable parts. split builds a fresh strategy on a mock context at /producer and joins the four
 * results with " | ", so each case is one string compare.
 */
package com.bea.wsrp.resource;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.springframework.mock.web.MockServletContext;

public class DefaultRewritableResourceURLStrategyTest {

  static String split(boolean producer, String url, String resourceId, String params) {
    MockServletContext context = new MockServletContext();
    context.setContextPath("/producer");
    DefaultRewritableResourceURLStrategy strategy = new DefaultRewritableResourceURLStrategy();
    strategy.init(context, producer);
    RewritableResourceURLContext c = strategy.createRewritableResourceURLContext(url, resourceId, params);
    return c.getImmutableUri() + " | " + c.getMutableUri() + " | " + c.getMutableParameter() + " | " + c.isGetResourceOperation();
  }

  @Test
  public void splitsAUrlAtTheWebApplicationOnEitherSide() {
    assertEquals("http://p:7001/producer | /images/a.gif | x=1 | false",
        split(true, "http://p:7001/producer/images/a.gif?x=1", null, null));
    // producerX only starts with the context path, so the split falls after that whole first
    // segment; the consumer side below also splits after the first segment.
    assertEquals("http://p:7001/producerX | /images/a.gif |  | false",
        split(true, "http://p:7001/producerX/images/a.gif", null, null));
    assertEquals("http://p:7001/other | /images/a.gif |  | false",
        split(false, "http://p:7001/other/images/a.gif", null, null));
  }

  @Test
  public void splitsAResourceIdAfterItsLastCharacterUnsafeInAPath() {
    // The split falls after the last "?", which stays in the immutable part. Without one the whole
    // ID is mutable; a trailing one leaves the mutable part empty.
    assertEquals("/res? | ource/id | a=b | true", split(false, null, "/res?ource/id", "a=b"));
    assertEquals(" | /resource/id |  | true", split(false, "", "/resource/id", null));
    assertEquals("/resource/id? |  | a=b | true", split(false, null, "/resource/id?", "a=b"));
  }
}
