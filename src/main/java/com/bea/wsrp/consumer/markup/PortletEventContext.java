package com.bea.wsrp.consumer.markup;

import com.bea.netuix.events.internal.PortletEventImpl;

/**
 * This is a context object that contains an event and allows the author of a
 * <code>PortletEvent</code> interceptor to work with the event.
 * <code>PortletRendering</code> events occur when a consumer produces markup
 * for a portlet and go through interceptors for these events. This context
 * also represents incoming events from a producer (normally triggered by a
 * client-side gesture and processed via an Asynchronous mechanism. Such events
 * go through <code>PortletChangeEvent</code> interceptors. This object
 * has methods through which it is safe to update and override the original
 * portlet event.
 */
public class PortletEventContext extends BaseEventContext
{
   /**
    * Protected, so instances come from subclasses or this package, each passing a
    * PortletEventImpl.
    */
   protected PortletEventContext(PortletEventImpl e, boolean isCloned)
   {
      super(e, isCloned);
   }

   /**
    * Returns the label of the source portlet definition.
    * @return the portlet definition label
    */
   public String getSourcePortletDefinitionLabel()
   {
      // The cast relies on the constructor only accepting a PortletEventImpl.
      return ((PortletEventImpl) getEventInternal()).getSourcePortletDefinition();
   }

   /**
    * @see com.bea.netuix.events.internal.PortletEventImpl#setSourcePortletDefinition
    */
   public void setSourcePortletDefinitionLabel(String definitionLabel)
   {
      // Writes go through getEventForModification, not getEventInternal, as in every setter of
      // these contexts; new mutators should follow the same path.
      PortletEventImpl e = (PortletEventImpl) getEventForModification();
      e.setSourcePortletDefinition(definitionLabel);
   }

   /**
    * Returns the label of the source portlet instance.
    * @return the portlet instance label
    */
   public String getSourcePortletInstanceLabel()
   {
      return ((PortletEventImpl) getEventInternal()).getSourcePortletInstance();
   }

   /**
    * @see com.bea.netuix.events.internal.PortletEventImpl#setSourcePortletInstance
    */
   public void setSourcePortletInstanceLabel(String instanceLabel)
   {
      PortletEventImpl e = (PortletEventImpl) getEventForModification();
      e.setSourcePortletInstance(instanceLabel);
   }
}
