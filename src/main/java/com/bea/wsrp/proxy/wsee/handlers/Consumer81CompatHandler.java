/*
 * Rewrites the SAML assertion in the outgoing request's SOAP header so the receiver gets a signed
 * assertion labelled with the consumer's name. handleRequest finds the first Assertion under a
 * WS-Security Security element and, in strict compatibility mode, first strips every assertion
 * from that element. It then either reuses a signed assertion cached in the internal session for
 * the same NameIdentifier, or builds a new one. A new one is a deep copy with Conditions and any
 * old Signature removed, a NameQualifier set to the consumer name, and a fresh signature from
 * addSignature. The assertion is appended directly as a child of the SOAP header, and a newly
 * signed copy is cached in the session so later requests by the same user skip signing.
 */
package com.bea.wsrp.proxy.wsee.handlers;

import com.bea.p13n.descriptor.module.ConfigModuleFactory;
import com.bea.p13n.util.debug.Debug;
import com.bea.wsrp.config.consumer.web.security.WsrpConsumerSecurityConfigBean;
import com.bea.wsrp.consumer.l10n.ConsumerExceptionTextFormatter;
import com.bea.wsrp.proxy.WseeProxy;
import com.bea.wsrp.util.DomUtils;
import com.bea.wsrp.util.PKIUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URL;
import java.security.PrivateKey;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.rpc.JAXRPCException;
import javax.xml.rpc.handler.GenericHandler;
import javax.xml.rpc.handler.MessageContext;
import javax.xml.rpc.handler.soap.SOAPMessageContext;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPHeader;
import javax.xml.soap.SOAPMessage;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

import weblogic.servlet.internal.session.SessionInternal;
import weblogic.xml.security.signature.InternalReference;
import weblogic.xml.security.signature.Reference;
import weblogic.xml.security.signature.Signature;
import weblogic.xml.security.signature.SoapNamespaceHelper;
import weblogic.xml.stream.XMLOutputStream;
import weblogic.xml.stream.XMLOutputStreamFactory;

public class Consumer81CompatHandler extends GenericHandler
{
    /**
     * Session key for the cached signed assertion; prefixing with the class name keeps it apart
     * from other internal session attributes.
     */
    private static final String ASSERTION_ATTR = Consumer81CompatHandler.class.getName() + ".Assertion";
    
    private static final String DSIG_NS = "http://www.w3.org/2000/09/xmldsig#";
    private static final String DSIG_PREFIX = "dsig";

    private static final String SAML_NS = "urn:oasis:names:tc:SAML:1.0:assertion";
    private static final String WSSE_NS = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";

    /**
     * Parallel arrays: entry i of the namespace array pairs with entry i of the element array,
     * giving the path Security then Assertion; index 1 is also read directly when stripping
     * assertions, so the order must stay as is.
     */
    private static final String[] ASSERTION_PATH_NS = { WSSE_NS, SAML_NS };
    private static final String[] ASSERTION_PATH_EL = { "Security", "Assertion" };

    /**
     * Path from an assertion down to the subject's NameIdentifier, whose text is used as the
     * principal name and as the signature reference.
     */
    private static final String[] USERNAME_PATH_NS = { SAML_NS, SAML_NS, SAML_NS };
    private static final String[] USERNAME_PATH_EL = { "AuthenticationStatement", "Subject", "NameIdentifier" };

    protected static final Debug DEBUG = Debug.getInstance(Consumer81CompatHandler.class);
    
    /**
     * Returning true lets the handler chain continue; nothing is done on closure.
     */
    public boolean handleClosure(MessageContext messageContext)
    {
        return true;
    }

    /**
     * Returns true in every non-throwing case, so the request always proceeds; failures to find
     * configuration, a key or to build the signature surface as JAXRPCException instead.
     */
    public boolean handleRequest(MessageContext messageContext) throws JAXRPCException
    {
        ServletContext servletContext = (ServletContext) messageContext.getProperty(WseeProxy.SERVLET_CONTEXT_KEY);
        WsrpConsumerSecurityConfigBean bean = null;

        // Without a servlet context the bean stays null: strict stripping is skipped, and signing
        // a new assertion fails further down.
        if (servletContext != null)
        {
            bean = (WsrpConsumerSecurityConfigBean) ConfigModuleFactory.getDescriptorBean(servletContext,
                    WsrpConsumerSecurityConfigBean.class);
        }

        // The cast requires a SOAP binding; any other context type throws ClassCastException here.
        SOAPMessageContext soapMsgCtx = (SOAPMessageContext) messageContext;

        SOAPMessage soapMessage = soapMsgCtx.getMessage();
        try
        {
            SOAPHeader header = soapMessage.getSOAPHeader();
            // get first assertion
            Element assertion = DomUtils.findFirstElement(header, ASSERTION_PATH_NS, ASSERTION_PATH_EL);
            if (assertion == null)
            {
                return true; // no SAML assertion in the header
            }

            // depending on strict compatibility setting, remove all assertions from the security header
            if (bean != null
                    && bean.isStrictCompatibility((String) messageContext.getProperty(WseeProxy.PRODUCER_HANDLE_KEY)))
            {
                // The parent of the matched assertion is the Security element from the first path
                // step.
                Element security = (Element) assertion.getParentNode();
                int elementCount = 0;
                // The next sibling is saved before a possible removeChild, because a removed node
                // no longer links to its former siblings.
                for (Node child = security.getFirstChild(); child != null;)
                {
                    Node next = child.getNextSibling();
                    if (child.getNodeType() == Node.ELEMENT_NODE)
                    {
                        // Only SAML Assertion elements are removed; every other element child is
                        // counted so the Security element is kept if it still has content.
                        if (child.getLocalName().equals(ASSERTION_PATH_EL[1])
                                && child.getNamespaceURI().equals(ASSERTION_PATH_NS[1]))
                        {
                            security.removeChild(child);
                        }
                        else
                        {
                            elementCount++;
                        }
                    }
                    child = next;
                }
                // remove web service security element if no more security elements
                if (elementCount == 0)
                {
                    // Example: a Security element holding two assertions and nothing else ends
                    // with count 0 and is removed; one holding an assertion and one other element
                    // ends with count 1 and stays.
                    header.removeChild(security);
                }
            }

            // This still works after stripping, because the detached assertion keeps its own
            // children.
            Element nameId = DomUtils.findFirstElement(assertion, USERNAME_PATH_NS, USERNAME_PATH_EL);
            if (nameId == null)
            {
                return true; // assertion without name id? ignore!
            }

            String principal = DomUtils.getTextContent(nameId);
            // The session comes from a context property named after SessionInternal's class; when
            // it is absent nothing is cached and every request signs a new assertion.
            SessionInternal internalSession = (SessionInternal) messageContext.getProperty(SessionInternal.class
                    .getName());
            Element cachedAssertion = null;

            if (internalSession != null)
            {
                cachedAssertion = (Element) internalSession.getInternalAttribute(ASSERTION_ATTR);

                // make sure this is the correct user
                if (cachedAssertion != null)
                {
                    Element cachedUserEl = DomUtils
                            .findFirstElement(cachedAssertion, USERNAME_PATH_NS, USERNAME_PATH_EL);
                    if (cachedUserEl != null)
                    {
                        String cachedUser = DomUtils.getTextContent(cachedUserEl);
                        // A cached assertion for a different user is dropped, e.g. cached name A
                        // against current name B, so a new one is signed and overwrites the cache
                        // entry.
                        if (!cachedUser.equals(principal))
                        {
                            cachedAssertion = null;
                        }
                        else
                        {
                            // import the cached assertion into the document of this message
                            // so that we don't run into owner document problems
                            cachedAssertion = (Element) assertion.getOwnerDocument().importNode(cachedAssertion, true);
                        }
                    }
                }
            }

            if (cachedAssertion != null)
            {
                // The header now gains a new assertion child; in non-strict mode the original
                // assertion also remains inside Security.
                header.appendChild(cachedAssertion);
            }
            else
            {
                // work on a copy of the assertion so that it can be cached in the session
                assertion = (Element) assertion.cloneNode(true);
                header.appendChild(assertion);

                // remove condition element
                Element conditions = DomUtils.getFirstChildElement(assertion, SAML_NS, "Conditions");
                if (conditions != null)
                {
                    // Conditions is removed before signing so it is not part of the signed
                    // content.
                    conditions.getParentNode().removeChild(conditions);
                }

                // label assertions with consumer name
                nameId = DomUtils.findFirstElement(assertion, USERNAME_PATH_NS, USERNAME_PATH_EL);
                // The bean is required from here on: it supplies the consumer name used for
                // NameQualifier and for the signing key alias.
                if (bean == null)
                {
                    throw new JAXRPCException("No consumer security configuration to name and sign the assertion");
                }
                String consumerName = bean.getConsumerName();
                // A null namespace makes NameQualifier an unqualified attribute on NameIdentifier.
                nameId.setAttributeNS(null, "NameQualifier", consumerName);

                // remove old signature, if provided
                Element signature = DomUtils.getFirstChildElement(assertion, DSIG_NS, "Signature");
                if (signature != null)
                {
                    // Any earlier signature is removed before signing so the assertion carries
                    // only the signature added next.
                    signature.getParentNode().removeChild(signature);
                }

                addSignature(messageContext, assertion, principal, consumerName);

                if (internalSession != null)
                {
                    // The cached element is the same one now in this message's header; reuse on
                    // later requests imports a deep copy of it.
                    internalSession.setInternalAttribute(ASSERTION_ATTR, assertion);
                }
            }

            return true;
        }
        catch (IOException e)
        {
            // Checked failures from header access, key lookup, serialization or reparsing are
            // wrapped in JAXRPCException, which aborts the request.
            DEBUG.out("Unable to create Signature for 8.1 SAML Assertion", e);
            throw new JAXRPCException(ConsumerExceptionTextFormatter.getInstance()
                    .samlAssertionCouldNotCreateSignature("8.1", e), e);
        }
        catch (ParserConfigurationException e)
        {
            DEBUG.out("Unable to create Signature for 8.1 SAML Assertion", e);
            throw new JAXRPCException(ConsumerExceptionTextFormatter.getInstance()
                    .samlAssertionCouldNotCreateSignature("8.1", e), e);
        }
        catch (SAXException e)
        {
            DEBUG.out("Unable to create Signature for 8.1 SAML Assertion", e);
            throw new JAXRPCException(ConsumerExceptionTextFormatter.getInstance()
                    .samlAssertionCouldNotCreateSignature("8.1", e), e);
        }
        catch (SOAPException e)
        {
            DEBUG.out("Unable to get 9.0 SAML Assertion", e);
            throw new JAXRPCException(ConsumerExceptionTextFormatter.getInstance()
                    .samlAssertionCouldNotCreateSignature("8.1", e), e);
        }
    }

    /**
     * Looks up the private key under the alias of the lowercased consumer name plus "__81_COMPAT"
     * for the endpoint URL, e.g. consumer "MyConsumer" gives "myconsumer__81_COMPAT". It builds
     * the signature with the WebLogic signature API, writes it to bytes, reparses them into DOM
     * and imports the result into the assertion's document under the dsig prefix, appended as the
     * assertion's last child.
     */
    private void addSignature(MessageContext messageContext, Element assertion, String principal, String consumerName)
            throws IOException, ParserConfigurationException, SAXException
    {
        // A missing or malformed endpoint address raises MalformedURLException, an IOException
        // that the caller wraps.
        URL url = new URL((String) messageContext.getProperty("javax.xml.rpc.service.endpoint.address"));
        PrivateKey key = PKIUtils.getPrivateKey(consumerName.toLowerCase() + "__81_COMPAT", url);
        if (key == null)
        {
            throw new JAXRPCException(ConsumerExceptionTextFormatter.getInstance().privateKeyNotFoundForConsumer(
                    consumerName.toLowerCase(), url));
        }

        // sign an Assertion element
        Signature wlsSignature = new Signature();
        // The method URI is built from the key algorithm, e.g. an RSA key gives the dsig namespace
        // plus "rsa-sha1" and a DSA key gives "dsa-sha1".
        wlsSignature.setSignatureMethod(DSIG_NS + key.getAlgorithm().toLowerCase() + "-sha1");
        wlsSignature.setCanonicalizationMethod("http://www.w3.org/2001/10/xml-exc-c14n#");
        // The reference is "#" plus the principal text, e.g. principal "user1" gives "#user1".
        Reference wlsRef = new InternalReference("#" + principal);
        wlsSignature.addReference(wlsRef);
        Map<String, String> map = new HashMap<String, String>(0);
        SoapNamespaceHelper.setNamespace(wlsSignature, map);
        wlsSignature.sign(key);

        // write out to a buffer and then parse back into a DOM document
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        XMLOutputStream xmlOutputStream = XMLOutputStreamFactory.newInstance().newOutputStream(bos);
        wlsSignature.toXML(xmlOutputStream, DSIG_NS, 0);
        xmlOutputStream.flush();
        // Closing a ByteArrayOutputStream has no effect on its contents, so toByteArray below
        // still returns everything written.
        bos.close();

        // The serialized signature is reparsed into its own DOM document and then imported, since
        // its nodes cannot be appended to the assertion's document directly.
        Element outSig = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(bos.toByteArray())).getDocumentElement();
        assertion.appendChild(DomUtils.importAndAssignNS(assertion.getOwnerDocument(), outSig, DSIG_NS, DSIG_PREFIX));
    }

    /**
     * No header QNames are declared as understood by this handler.
     */
    public QName[] getHeaders()
    {
        return null;
    }
}
