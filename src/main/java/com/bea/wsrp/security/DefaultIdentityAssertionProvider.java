/*
 * Reads the user name from a SAML assertion and checks the XML signature attached to it.
 * getUsername and validateAssertion both find the NameIdentifier through the
 * AuthenticationStatement/Subject/NameIdentifier element path. validateAssertion also requires a
 * Signature child whose Reference URI is "#" plus that name. Only then does it call
 * verifySignature, which serializes the signature, reparses it as a WebLogic XML stream and
 * validates it with a public key looked up from the NameQualifier and the host.
 */
package com.bea.wsrp.security;

import com.bea.p13n.util.debug.Debug;
import com.bea.wsrp.consumer.l10n.ConsumerExceptionTextFormatter;
import com.bea.wsrp.util.DomUtils;
import com.bea.wsrp.util.PKIUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.PublicKey;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;

import weblogic.security.spi.IdentityAssertionException;
import weblogic.xml.security.signature.DSIGReader;
import weblogic.xml.security.signature.Signature;
import weblogic.xml.security.signature.XMLSignatureException;
import weblogic.xml.stream.XMLInputStream;
import weblogic.xml.stream.XMLInputStreamFactory;

public class DefaultIdentityAssertionProvider
        implements IdentityAssertionProvider
{
    private static final String SAML_NS = "urn:oasis:names:tc:SAML:1.0:assertion";
    /**
     * Namespaces paired index by index with USERNAME_PATH_EL; both arrays must stay the same
     * length.
     */
    private static final String[] USERNAME_PATH_NS = {
           SAML_NS,
           SAML_NS,
           SAML_NS
        };

    private static final String[] USERNAME_PATH_EL =  {
            "AuthenticationStatement",
            "Subject",
            "NameIdentifier"
    };
    private static final String XML_DIGSIG_NS_URI =  "http://www.w3.org/2000/09/xmldsig#";

    private static final Debug debug = Debug.getInstance(DefaultIdentityAssertionProvider.class);


    /**
     * Returns null when the assertion lacks the AuthenticationStatement/Subject/NameIdentifier
     * chain.
     */
    public String getUsername(AssertionHolder assertion)
    {
        Element nameId = DomUtils.findFirstElement(assertion.getAssertion(), USERNAME_PATH_NS, USERNAME_PATH_EL);
        if (nameId == null) return null;

        return DomUtils.getTextContent(nameId);
    }

    private boolean verifySignature(Element sigEl, String alias, String host)
            throws IOException, TransformerException, TransformerFactoryConfigurationError
    {
        // what we need to do is to convert this dom into an XMLInputStream

        // to do this, we serialize the signature element with a transform
        // and read the result back as an InputStream.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        // Omitting the XML declaration leaves the output starting at the signature element itself,
        // so one next() call reaches it.
        Transformer tx = TransformerFactory.newInstance().newTransformer();
        tx.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        tx.transform(new DOMSource(sigEl), new StreamResult(bos));
        bos.close();

        // once the transform is done, we can create an XMLInputStream out of the stream
        XMLInputStreamFactory factory = XMLInputStreamFactory.newInstance();
        XMLInputStream xmlInputStream = factory.newInputStream(new ByteArrayInputStream(bos.toByteArray()));

        // prime the input stream to get to the point of the signature
        xmlInputStream.next();

        Signature signature = (Signature) DSIGReader.read(xmlInputStream, 8);
        try
        {
            // use PKIUtils to acquire the public key for the alias
            PublicKey key = PKIUtils.getPublicKey(alias.toLowerCase() + "__81_COMPAT", host);
            // The key is looked up under the lowercased alias with "__81_COMPAT" appended; a
            // missing key counts as a failed check rather than an error.
            if (key != null) {
               // validate throws XMLSignatureException on a mismatch, which the catch below turns
               // into false, so reaching the return means the signature checked out.
               signature.validate(key);
               return true;
            }
            else
            {
                 debug.out("Unable to get key for: [" + alias.toLowerCase() + "] on host [" + host + "]");
                 return false;
            }
        }
        catch (XMLSignatureException e)
        {
            // can't verify with that key
            debug.out("Exception validating the signature", e);

            return false;
        }

    }

    public boolean validateAssertion(AssertionHolder assertion) throws IdentityAssertionException
    {
        // The signature must be a direct child of the assertion element; deeper signatures are not
        // found, and the assertion is then rejected.
        Element sig = DomUtils.getFirstChildElement(assertion.getAssertion(), XML_DIGSIG_NS_URI, "Signature");
        if (sig != null) {
            try {
               Element nameId = DomUtils.findFirstElement(assertion.getAssertion(), USERNAME_PATH_NS, USERNAME_PATH_EL);
               if (nameId == null) return false;
               // the signature must be the one made for this assertion's user
               Element ref = DomUtils.findFirstElement(sig, new String[] { XML_DIGSIG_NS_URI, XML_DIGSIG_NS_URI },
                       new String[] { "SignedInfo", "Reference" });
               // For a NameIdentifier reading "jdoe", the first Reference must carry URI "#jdoe";
               // otherwise the signature belongs to someone else and the check fails before any
               // key lookup.
               if (ref == null || !ref.getAttribute("URI").equals("#" + DomUtils.getTextContent(nameId))) return false;
                
               // The NameIdentifier's NameQualifier attribute serves as the key alias, so signer
               // identity follows from the asserted name.
               return verifySignature(sig, nameId.getAttribute("NameQualifier"), assertion.getHost());
            }
            catch (Exception e)
            {
                // Any failure while checking, such as parse, transform or key-store errors, is
                // rethrown as IdentityAssertionException with the original exception kept as the
                // cause.
                throw (IdentityAssertionException)
                        new IdentityAssertionException(ConsumerExceptionTextFormatter.getInstance().signatureVerificationFailed(e)).initCause(e);
            }
        }
        else {
            // An unsigned assertion is rejected rather than accepted.
            return false;
        }
    }
}
