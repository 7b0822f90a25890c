/*
 * Holds a custom event's payload in up to three forms: the Java object, a WSRP 1 form and a WSRP 2
 * form. Each marshalled form is base64 text of a serialized object or a DOM Element, and WSRP 2
 * may also be a NamedStringArray. The Java object is rebuilt on demand from the form the origin
 * picks, and is cached unless noCache is set. A missing WSRP form is produced by serializing the
 * Java object, without storing the result. The remove methods keep at least one form present, and
 * marshal writes the WSRP 1 form into an outgoing IEvent.
 */
package com.bea.netuix.events.internal;

import com.bea.wsrp.ext.holders.NamedStringArray;
import com.bea.wsrp.model.markup.IEvent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Base64;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.namespace.QName;

import org.w3c.dom.Element;

/**
 * A custom event whose payload may be held in several forms: the Java object (unmarshalled), and
 * its WSRP 1 and WSRP 2 forms, each a serialized Java object (base64 text) or XML (WSRP 2 also
 * named strings). A missing form is made from another when asked for; the origin says which form
 * the payload came in.
 */
public class ComplexPayloadEventImpl extends PortletEventImpl implements IRemotableEvent
{
    /**
     * These constants are the values of the origin field; it starts at UNMARSHALLED.
     */
    private static final int UNMARSHALLED = 0, WSRPV1 = 1, WSRPV2 = 2;

    private Serializable payload;
    /**
     * Kept apart from payload because a cached null still counts as available.
     */
    private boolean unmarshalledAvailable;
    private Object v1Payload;
    private Object v2Payload;
    private QName v2XmlType;
    private int origin = UNMARSHALLED;

    public ComplexPayloadEventImpl(QName name, Serializable payload, String sourceInstanceLabel)
    {
        // The superclass payload is always null here; the payload field of this class holds the
        // data, and getPayload is overridden.
        super(name, CustomEventType.getInstance(), null, sourceInstanceLabel);
        this.payload = payload;
        // A null payload, as WsrpEventHelper passes, leaves the event with no form until a WSRP
        // form is set.
        unmarshalledAvailable = payload != null;
    }

    public boolean isUnmarshalledPayloadAvailable() { return unmarshalledAvailable; }
    public boolean isWSRPV1PayloadAvailable() { return v1Payload != null; }
    public boolean isWSRPV2PayloadAvailable() { return v2Payload != null; }
    public boolean isWSRPV1PayloadSerialized() { return v1Payload instanceof String; }
    public boolean isWSRPV2PayloadSerialized() { return v2Payload instanceof String; }
    public boolean isWSRPV1PayloadXML() { return v1Payload instanceof Element; }
    public boolean isWSRPV2PayloadXML() { return v2Payload instanceof Element; }
    public boolean isWSRPV2PayloadNamedStringArray() { return v2Payload instanceof NamedStringArray; }

    /**
     * The Java object, unmarshalled from the form of the origin (else any) if needed: XML through
     * JAXB with the classes given, else as its text. Kept unless noCache.
     */
    public Object getPayloadWithException(Class[] jaxbClasses, boolean noCache) throws Exception
    {
        if (unmarshalledAvailable)
            return payload;
        // Uses v2 when the origin is WSRPV2 and v2 exists, or when v1 is missing; otherwise it
        // uses v1. For example, with origin UNMARSHALLED and both forms set, v1 is used. With
        // neither form set, the form is null, and null is returned and cached.
        Object form = origin == WSRPV2 && v2Payload != null || v1Payload == null ? v2Payload : v1Payload;
        Serializable value;
        if (form instanceof String)
            value = (Serializable) new ObjectInputStream(new ByteArrayInputStream(Base64.getDecoder().decode((String) form))).readObject();
        else if (form instanceof Element && jaxbClasses != null)
        {
            Object o = JAXBContext.newInstance(jaxbClasses).createUnmarshaller().unmarshal((Element) form);
            // The JAXB unmarshaller may return the value wrapped in a JAXBElement, so it is
            // unwrapped here.
            value = (Serializable) (o instanceof JAXBElement ? ((JAXBElement) o).getValue() : o);
        }
        else
            value = form instanceof Element ? ((Element) form).getTextContent() : (Serializable) form;
        if (!noCache)
            setUnmarshalledPayload(value);
        return value;
    }

    public Serializable getPayload()
    {
        try
        {
            return (Serializable) getPayloadWithException(null, false);
        }
        catch (Exception e)
        {
            // Passes no JAXB classes, so XML forms yield their text. Every failure, such as a
            // missing class during deserialization, becomes unchecked.
            throw new IllegalStateException(e);
        }
    }

    public Object getWSRPV1Payload() throws IOException
    {
        // The serialized result is returned but not stored, so each call serializes again. A null
        // payload gives null.
        return v1Payload != null ? v1Payload : serialize(getPayload());
    }

    public Object getWSRPV2Payload(Class[] jaxbClasses, boolean noCache) throws Exception
    {
        // Falls back to serialized text too, not XML, and the noCache flag governs only the Java
        // object.
        return v2Payload != null ? v2Payload : serialize((Serializable) getPayloadWithException(jaxbClasses, noCache));
    }

    /**
     * Returns only the type stored by the Element setter; the arguments are not used.
     */
    public QName getWSRPV2XmlType(Class[] jaxbClasses, boolean noCache) { return v2XmlType; }

    /** Replaces every form with this object. */
    public void setPayload(Serializable payload)
    {
        // Clearing both WSRP forms first keeps stale marshalled copies from contradicting the new
        // object.
        v1Payload = v2Payload = null;
        setUnmarshalledPayload(payload);
        origin = UNMARSHALLED;
    }

    /** Sets the Java object; the marshalled forms are kept. */
    public void setUnmarshalledPayload(Serializable payload)
    {
        this.payload = payload;
        unmarshalledAvailable = true;
    }

    /**
     * These setters change neither the origin nor v2XmlType, so callers set the origin separately,
     * as WsrpEventHelper does.
     */
    public void setWSRPV1Payload(String serialized) { v1Payload = serialized; }
    public void setWSRPV1Payload(Element xml) { v1Payload = xml; }
    public void setWSRPV2Payload(String serialized) { v2Payload = serialized; }
    public void setWSRPV2Payload(NamedStringArray strings) { v2Payload = strings; }

    public void setWSRPV2Payload(Element xml, QName xmlType)
    {
        v2Payload = xml;
        v2XmlType = xmlType;
    }

    public boolean isPayloadOriginUnmarshalled() { return origin == UNMARSHALLED; }
    public boolean isPayloadOriginWSRPV1() { return origin == WSRPV1; }
    public boolean isPayloadOriginWSRPV2() { return origin == WSRPV2; }
    public void setPayloadOriginUnmarshalled() { origin = UNMARSHALLED; }
    public void setPayloadOriginWSRPV1() { origin = WSRPV1; }
    public void setPayloadOriginWSRPV2() { origin = WSRPV2; }

    /** Each remove refuses to drop the last form of the payload. */
    public void removeUnmarshalledForm()
    {
        // Each remove checks the other two forms before clearing its own; for example, removing v1
        // when only v1 is set throws.
        checkOtherForm(v1Payload != null || v2Payload != null);
        payload = null;
        unmarshalledAvailable = false;
    }

    public void removeWSRPV1Form()
    {
        checkOtherForm(unmarshalledAvailable || v2Payload != null);
        v1Payload = null;
    }

    public void removeWSRPV2Form()
    {
        checkOtherForm(unmarshalledAvailable || v1Payload != null);
        v2Payload = null;
    }

    private static void checkOtherForm(boolean other)
    {
        if (!other)
            throw new IllegalStateException("the payload would have no form left");
    }

    /** Writes the name and the WSRP 1 form of the payload. */
    public void marshal(IEvent event)
    {
        // Uses the WSRP 1 form, serializing the Java object when v1 is absent; the IOException is
        // rethrown unchecked.
        event.setName(getName());
        try
        {
            event.setPayload(getWSRPV1Payload());
        }
        catch (IOException e)
        {
            throw new IllegalStateException(e);
        }
    }

    private static String serialize(Serializable value) throws IOException
    {
        if (value == null)
            return null;
        // The stream is closed before the bytes are read, so the serialized data is complete.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes))
        {
            out.writeObject(value);
        }
        return Base64.getEncoder().encodeToString(bytes.toByteArray());
    }
}
