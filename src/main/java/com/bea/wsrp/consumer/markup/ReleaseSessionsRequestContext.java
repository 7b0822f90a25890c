package com.bea.wsrp.consumer.markup;

import com.bea.wsrp.bind.IPortletContextHolder;
import com.bea.wsrp.bind.markup.ReleaseSessionsRequest;
import com.bea.wsrp.consumer.interceptor.IReleaseSessionsInterceptor;
import com.bea.wsrp.model.IPortletContext;
import com.bea.wsrp.model.markup.IReleaseSessionsRequestContext;

import java.util.List;

import javax.servlet.ServletContext;

/**
 * Request context for releasing sessions at a producer. It carries the IDs
 * of the sessions to release and is handled by
 * <code>IReleaseSessionsInterceptor</code>s. It has no portlet context.
 */
public class ReleaseSessionsRequestContext extends BaseRequestContext
      implements IReleaseSessionsRequestContext, IPortletContextHolder {
   public ReleaseSessionsRequestContext(ServletContext servletContext) {
      // Starts with an empty ReleaseSessionsRequest; session IDs are filled in later through
      // setSessionIDs.
      super(servletContext, new ReleaseSessionsRequest(), false);
   }


   public IPortletContext getPortletContext() {
      // Always null: a release request targets sessions, not a portlet. Callers going through
      // IPortletContextHolder must handle null.
      return null;
   }

   public void setSessionIDs(List<String> sessionIDs) {
      getRequestObj().setSessionIDs(sessionIDs);
   }

   public List<String> getSessionIDs() {
      return getRequestObj().getSessionIDs();
   }


   /**
    * Nothing to prepare, because setSessionIDs writes straight into the request object.
    */
   public void prepare() {

   }

   protected ReleaseSessionsRequest getRequestObj() {
      // The cast holds because the constructor supplies a ReleaseSessionsRequest.
      return (ReleaseSessionsRequest) super.getRequestObj();
   }


   /**
    * Picks which interceptors in the chain receive this request.
    */
   protected Class getInterceptorType() {
      return IReleaseSessionsInterceptor.class;
   }

}
