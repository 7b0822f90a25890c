/*
 * Parses the security descriptor once, in the constructor, and answers every later query from the
 * parsed producer elements, kept in a map keyed by their handle attribute. The constructor throws
 * when the descriptor is missing or can't be parsed. Each query looks up the producer element and
 * reads one attribute. An unknown handle yields null, which the boolean tests turn into their
 * defaults.
 */
package com.bea.wsrp.config.consumer.web.security;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The consumer's security settings, read from /WEB-INF/wsrp-consumer-security.xml: the root's
 * consumer-name, and per producer element its handle, policy, anonymous-users-allowed (default
 * true), strict-compatibility (default false) and the port elements the policy applies to (all
 * ports when none is listed).
 */
public class WsrpConsumerSecurityConfigBeanImpl implements WsrpConsumerSecurityConfigBean
{
    public static final String DESCRIPTOR = "/WEB-INF/wsrp-consumer-security.xml";

    private final String consumerName;
    /**
     * Maps handle to producer element; a later producer with the same handle replaces an earlier
     * one.
     */
    private final Map<String, Element> producers = new HashMap<String, Element>();

    public WsrpConsumerSecurityConfigBeanImpl(ServletContext context) throws Exception
    {
        Element root;
        try (InputStream in = context.getResourceAsStream(DESCRIPTOR))
        {
            if (in == null)
            {
                throw new IllegalStateException(DESCRIPTOR + " not found");
            }
            root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
        }
        // A missing attribute gives an empty string under DOM rules, not null.
        consumerName = root.getAttribute("consumer-name");
        // getElementsByTagName searches all descendants, not only direct children, so nested
        // producer elements count too.
        NodeList list = root.getElementsByTagName("producer");
        for (int i = 0; i < list.getLength(); i++)
        {
            Element producer = (Element) list.item(i);
            producers.put(producer.getAttribute("handle"), producer);
        }
    }

    public String getConsumerName()
    {
        return consumerName;
    }

    public boolean isStrictCompatibility(String producerHandle)
    {
        // Only the exact text true enables it; True, a missing attribute or an unknown producer
        // all give false.
        return "true".equals(attribute(producerHandle, "strict-compatibility"));
    }

    public boolean isAnonymousUsersAllowed(String producerHandle)
    {
        // Only the exact text false denies; a missing attribute or an unknown producer (null)
        // allows.
        return !"false".equals(attribute(producerHandle, "anonymous-users-allowed"));
    }

    public boolean isPolicyApplied(String producerHandle, String portName)
    {
        Element producer = producers.get(producerHandle);
        // An unknown producer or an empty policy attribute means the policy applies to no port.
        if (producer == null || producer.getAttribute("policy").isEmpty())
        {
            return false;
        }
        NodeList ports = producer.getElementsByTagName("port");
        for (int i = 0; i < ports.getLength(); i++)
        {
            // Port text is trimmed before a case-sensitive match, so whitespace around the name in
            // the descriptor is ignored.
            if (ports.item(i).getTextContent().trim().equals(portName))
            {
                return true;
            }
        }
        // Reached when no port matched, and true only if no ports are listed at all; e.g. with
        // ports a and b listed, asking for c gives false.
        return ports.getLength() == 0;
    }

    public String getPolicyName(String producerHandle)
    {
        return attribute(producerHandle, "policy");
    }

    private String attribute(String producerHandle, String name)
    {
        Element producer = producers.get(producerHandle);
        // Null only for an unknown handle; a known producer without the attribute gives an empty
        // string.
        return producer == null ? null : producer.getAttribute(name);
    }
}
