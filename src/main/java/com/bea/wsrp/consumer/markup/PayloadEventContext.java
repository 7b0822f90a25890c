/*
 * Wraps a ComplexPayloadEventImpl so event interceptors can inspect and replace its payload in
 * three forms: an unmarshalled Java object, a WSRP V1 marshalled form, and a WSRP V2 marshalled
 * form (a serialized Java string, a DOM element with its XML type, or a NamedStringArray). Queries
 * and most getters read the event from getEventInternal(). Every setter, remover and origin change
 * goes through getEventForModification(). Because getters may return copies, a payload changed
 * after reading it must be passed back through a set method to take effect.
 */
package com.bea.wsrp.consumer.markup;

import com.bea.netuix.events.internal.ComplexPayloadEventImpl;
import com.bea.wsrp.ext.holders.NamedStringArray;

import java.io.Serializable;

import javax.xml.namespace.QName;

import org.w3c.dom.Element;

/**
 * This is a context object that contains an event and allows the author of a
 * <code>PortletEvent</code> interceptor to work with the event. This object
 * has methods through which it is safe to update and override the original
 * portlet change event. It is not safe to call get...Payload() methods
 * to get a payload and then modify the payload without calling the set...Payload()
 * method to actually set it, because get...Payload() method may return clones and
 * not the payloads themselves.
 */
public class PayloadEventContext extends PortletEventContext
{
   public PayloadEventContext(ComplexPayloadEventImpl e, boolean isCloned)
   {
      super(e, isCloned);
   }

   /**
    * Narrows the superclass result so setters can call payload-specific methods directly; the cast
    * relies on the constructor accepting only ComplexPayloadEventImpl.
    */
   protected ComplexPayloadEventImpl getEventForModification()
   {
      return (ComplexPayloadEventImpl) super.getEventForModification();
   }


   /**
    * Returns true unconditionally, so this context always reports that it can carry a payload;
    * canHaveWsrpEventPayload below does the same for WSRP event payloads.
    */
   public boolean canHavePayload()
   {
      return true;
   }

   public boolean canHaveWsrpEventPayload()
   {
      return true;
   }

   public boolean isWSRPV1MarshalledPayloadAvailable()
   {
      return ((ComplexPayloadEventImpl) getEventInternal()).isWSRPV1PayloadAvailable();
   }

   public boolean isWSRPV2MarshalledPayloadAvailable()
   {
      return ((ComplexPayloadEventImpl) getEventInternal()).isWSRPV2PayloadAvailable();
   }

   public boolean isUnmarshalledPayloadAvailable()
   {
      return ((ComplexPayloadEventImpl) getEventInternal()).isUnmarshalledPayloadAvailable();
   }

   public boolean isWSRPV1MarshalledPayloadSerializedJavaObject()
   {
      return ((ComplexPayloadEventImpl) getEventInternal()).isWSRPV1PayloadSerialized();
   }

   public boolean isWSRPV2MarshalledPayloadSerializedJavaObject()
   {
      return ((ComplexPayloadEventImpl) getEventInternal()).isWSRPV2PayloadSerialized();
   }

   public boolean isWSRPV1MarshalledPayloadXML()
   {
      return ((ComplexPayloadEventImpl) getEventInternal()).isWSRPV1PayloadXML();
   }

   public boolean isWSRPV2MarshalledPayloadXML()
   {
      return ((ComplexPayloadEventImpl) getEventInternal()).isWSRPV2PayloadXML();
   }

   public boolean isWSRPV2MarshalledPayloadNamedStringArray()
   {
      return ((ComplexPayloadEventImpl) getEventInternal()).isWSRPV2PayloadNamedStringArray();
   }

   public Serializable getUnmarshalledPayload() throws Throwable
   {
      ComplexPayloadEventImpl cpe = (ComplexPayloadEventImpl) getEventInternal();
      // Passes no JAXB classes and true, and reads from the current event without switching to the
      // modifiable one, unlike the overload below.
      Object payload = cpe.getPayloadWithException(null, true);

      // A payload that is not Serializable fails here with ClassCastException.
      return (Serializable) payload;
   }

   public Serializable getUnmarshalledPayload(Class[] jaxbClasses)
      throws Throwable
   {
      ComplexPayloadEventImpl cpe = (ComplexPayloadEventImpl) getEventInternal();
      // An existing unmarshalled form is returned straight from the current event; only when none
      // exists does unmarshalling run, with the supplied JAXB classes and false, against the event
      // from getEventForModification.
      if (cpe.isUnmarshalledPayloadAvailable())
      {
         return cpe.getPayload();
      }

      cpe = getEventForModification();
      Object payload = cpe.getPayloadWithException(jaxbClasses, false);
      return (Serializable) payload;
   }

   public Object getWSRPV1MarshalledPayload() throws Throwable
   {
      return ((ComplexPayloadEventImpl) getEventInternal()).getWSRPV1Payload();
   }

   public Object getWSRPV2MarshalledPayload() throws Throwable
   {
      return ((ComplexPayloadEventImpl) getEventInternal()).getWSRPV2Payload(null, true);
   }

   public Object getWSRPV2MarshalledPayload(Class[] jaxbClasses)
      throws Throwable
   {
      ComplexPayloadEventImpl cpe = (ComplexPayloadEventImpl) getEventInternal();

      // Follows the same pattern as getUnmarshalledPayload(Class[]): an existing V2 form is read
      // from the current event, and otherwise the V2 form is requested from the modifiable event.
      if (cpe.isWSRPV2PayloadAvailable())
      {
         return cpe.getWSRPV2Payload(jaxbClasses, false);
      }

      cpe = getEventForModification();
      return cpe.getWSRPV2Payload(jaxbClasses, false);

   }


   public QName getWSRPV2MarshalledPayloadXMLType() throws Throwable
   {
      // Uses the same null-and-true arguments as the no-argument V2 getter, so the XML type comes
      // from the current event without any JAXB classes.
      return ((ComplexPayloadEventImpl) getEventInternal()).getWSRPV2XmlType(null, true);
   }


   public void setPayload(Serializable payload) throws IllegalArgumentException
   {
      getEventForModification().setPayload(payload);
   }


   public void setUnmarshalledPayload(Serializable payload)
      throws IllegalArgumentException
   {
      getEventForModification().setUnmarshalledPayload(payload);
   }

   public void setWSRPV1MarshalledPayloadAsSerializedJavaObject(
      String serializedObject)
   {
      // The V1 and V2 setters rely on overloads chosen by argument type: a String means a
      // serialized Java object, an Element means XML. The V2 XML setter also takes the QName of
      // its type.
      getEventForModification().setWSRPV1Payload(serializedObject);
   }

   public void setWSRPV2MarshalledPayloadAsSerializedJavaObject(
      String serializedObject)
   {
      getEventForModification().setWSRPV2Payload(serializedObject);
   }

   public void setWSRPV1MarshalledPayloadAsXML(Element domElement)
   {
      getEventForModification().setWSRPV1Payload(domElement);
   }

   public void setWSRPV2MarshalledPayloadAsXML(Element domElement,
      QName xmlType)
   {
      getEventForModification().setWSRPV2Payload(domElement, xmlType);
   }

   public void setWSRPV2MarshalledPayloadAsNamedStringArray(
      NamedStringArray payload)
   {
      getEventForModification().setWSRPV2Payload(payload);
   }


   public boolean isPayloadOriginUnmarshalled()
   {
      return ((ComplexPayloadEventImpl) getEventInternal()).isPayloadOriginUnmarshalled();
   }


   public boolean isPayloadOriginWSRPV1()
   {
      return ((ComplexPayloadEventImpl) getEventInternal()).isPayloadOriginWSRPV1();
   }


   public boolean isPayloadOriginWSRPV2()
   {
      return ((ComplexPayloadEventImpl) getEventInternal()).isPayloadOriginWSRPV2();
   }



   public void setPayloadOriginUnmarshalled()
   {
      // The origin setters only change which form the event treats as the origin; the payload data
      // itself is set through the set methods above.
      getEventForModification().setPayloadOriginUnmarshalled();
   }



   public void setPayloadOriginWSRPV1()
   {
      getEventForModification().setPayloadOriginWSRPV1();
   }



   public void setPayloadOriginWSRPV2()
   {
      getEventForModification().setPayloadOriginWSRPV2();
   }

   public void removeUnmarshalledPayload() throws IllegalStateException
   {
      // The declared IllegalStateException comes from the event's removeUnmarshalledForm call; the
      // V1 and V2 removers below pass on the same exception from their remove calls.
      getEventForModification().removeUnmarshalledForm();
   }


   public void removeWSRPV1MarshalledPayload() throws IllegalStateException
   {
      getEventForModification().removeWSRPV1Form();
   }


   public void removeWSRPV2MarshalledPayload() throws IllegalStateException
   {
      getEventForModification().removeWSRPV2Form();
   }
}
