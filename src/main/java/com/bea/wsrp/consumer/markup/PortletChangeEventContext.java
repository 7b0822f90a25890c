package com.bea.wsrp.consumer.markup;

import com.bea.netuix.events.internal.PortletChangeEvent;
import com.bea.netuix.events.internal.PortletEventImpl;
import com.bea.netuix.events.internal.WindowModeChangeEventImpl;
import com.bea.netuix.events.internal.WindowStateChangeEventImpl;

import java.io.Serializable;

/**
 * This is a context object that contains an event and allows the author of a
 * <code>PortletChangeEvent</code> interceptor to work with the event.
 * Asynchronous events resulting from a client-side gesture normally fall
 * into the category of changes processed by <code>PortletChangeEvent</code>
 * interceptors. This object has methods through which it is safe to update and
 * override the original portlet change event.
 */
public class PortletChangeEventContext extends PortletEventContext
{
   /**
    * The cast assumes the PortletChangeEvent is also a PortletEventImpl; otherwise construction
    * fails with ClassCastException.
    */
   protected PortletChangeEventContext(PortletChangeEvent e,
      boolean isCloned)
   {
      super((PortletEventImpl) e, isCloned);
   }


   public boolean canHavePayload()
   {
      return true;
   }

   /**
    * Always true: the payload is read straight from the event, with no unmarshalling step.
    */
   public boolean isUnmarshalledPayloadAvailable()
   {
      return true;
   }

   public Serializable getUnmarshalledPayload()
   {
      return getEventInternal().getPayload();
   }

   /**
    * jaxbClasses is ignored; the result is the same as the no-argument form.
    */
   public Serializable getUnmarshalledPayload(Class[] jaxbClasses)
   {
      return getEventInternal().getPayload();
   }

   public void setPayload(Serializable payload)
   {
      // Only a non-null String is accepted; anything else gives IllegalArgumentException. A String
      // becomes the new mode or state, and any other kind of change event gives
      // IllegalStateException.
      if (payload != null && payload instanceof String)
      {
         PortletChangeEvent e = (PortletChangeEvent) getEventForModification();
         if (e instanceof WindowModeChangeEventImpl)
         {
            ((WindowModeChangeEventImpl) e).setNewWindowMode((String) payload);
         }
         else if (e instanceof WindowStateChangeEventImpl)
         {
            ((WindowStateChangeEventImpl) e).setNewWindowState((String) payload);
         }
         else
         {
            throw new IllegalStateException();
         }
      }
      else
      {
         throw new IllegalArgumentException();
      }
   }

   /**
    * Delegates so both setters obey the same String-only rule.
    */
   public void setUnmarshalledPayload(Serializable payload)
   {
      setPayload(payload);
   }
}
