<%-- Skeleton of a proxy portlet (the proxyPortlet attribute skeletonUri): shown above the remote markup.
--%><%@ page import="com.bea.wsrp.consumer.controls.ProxyPortletPresentationContext" %><%
    ProxyPortletPresentationContext p = ProxyPortletPresentationContext.getProxyPortletPresentationContext(request);
%><p class="wsrp-portlet">Portlet <%= p.getPortletHandle() %> of producer <%= p.getProducerHandle() %>,
state change <%= p.getPortletStateChange() %>, timeouts <%= p.getConnectionEstablishmentTimeoutMSecs() %>/<%= p.getConnectionTimeoutMSecs() %> ms</p>
