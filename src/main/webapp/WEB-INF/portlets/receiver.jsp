<%@ page contentType="text/html" %><%@ taglib uri="http://java.sun.com/portlet" prefix="portlet" %>
<portlet:defineObjects/>
<div id="<portlet:namespace/>receiver">
<p>Received: <span class="received"><%= renderRequest.getParameter("received") %></span>,
color: <span class="color"><%= renderRequest.getParameter("color") %></span>,
portlet: <%= portletConfig.getPortletName() %></p>
<a class="render" href="<portlet:renderURL><portlet:param name="received" value="reset"/></portlet:renderURL>">Reset</a>
</div>
