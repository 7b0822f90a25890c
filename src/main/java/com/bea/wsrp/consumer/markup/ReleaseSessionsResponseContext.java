package com.bea.wsrp.consumer.markup;

import com.bea.wsrp.model.markup.IReleaseSessionsResponseContext;

import java.util.List;

/**
 * This is the base implementation for responses coming back from producers
 * in response to consumer requests. These responses are processed directly
 * inside the interceptor chain, without any specific corrseponding WSDL
 * operation. See the counterpart <code>ReleaseSessionsRequestContext</code>
 * for more information.
 */
public class ReleaseSessionsResponseContext extends BaseResponseContext
      implements IReleaseSessionsResponseContext {
   /**
    * Null until setResponseCookies is called. The list is stored and returned as given, not
    * copied.
    */
   private List<String> responseCookies;

   public ReleaseSessionsResponseContext(BaseRequestContext requestContext) {
      super(requestContext);
   }

   public List<String> getResponseCookies() {
      return responseCookies;
   }


   public void setResponseCookies(List<String> cookies) {
      this.responseCookies = cookies;
   }
}
