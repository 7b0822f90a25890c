package com.bea.wsrp.consumer.markup;

import com.bea.wsrp.model.IPortletContext;

/**
 * This is a private implementation of the <code>IPortletContext</code> interface.
 * Users of WSRP should not need to create instances of <code>PortletContextImpl</code>.
 */
class PortletContextImpl
   implements IPortletContext
{
   /** Holds value of property portletHandle. */
   private String portletHandle;

   /** Holds value of property portletState. */
   private byte[] portletState;

   /**
    * Constructor.
    * @param portletHandle the portlet handle
    * @param portletState the state data
    */
   PortletContextImpl(String portletHandle, byte[] portletState)
   {
      this.portletHandle = portletHandle;
      // The array is kept by reference, not copied, so later changes by the caller show through.
      // Null is accepted for both fields.
      this.portletState = portletState;
   }

   // ------------------------------------------------------------
   // Javadoc comes from interface IPortletContext

   public String getPortletHandle()
   {
      return portletHandle;
   }

   // ------------------------------------------------------------
   // Javadoc comes from interface IPortletContext

   public byte[] getPortletState()
   {
      // Returns the stored array itself; a caller that writes into it changes this context's
      // state.
      return portletState;
   }

   // ------------------------------------------------------------
   // Javadoc comes from interface IPortletContext

   public void setPortletHandle(String portletHandle)
   {
      this.portletHandle = portletHandle;
   }

   // ------------------------------------------------------------
   // Javadoc comes from interface IPortletContext

   public void setPortletState(byte[] portletState)
   {
      this.portletState = portletState;
   }

}
