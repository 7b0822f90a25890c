<%@ page contentType="text/html" %><%@ taglib uri="http://java.sun.com/portlet_2_0" prefix="portlet" %>
<portlet:defineObjects/>
<div id="<portlet:namespace/>sender">
<p>Message: <span class="message"><%= renderRequest.getParameter("message") %></span>,
color: <span class="color"><%= renderRequest.getParameter("color") %></span>,
actions: <span class="actions"><%= portletSession.getAttribute("actions") %></span>,
greeting: <span class="greeting"><%= portletPreferences.getValue("greeting", "") %></span>,
phase: <%= request.getAttribute("javax.portlet.lifecycle_phase") %></p>
<form method="post" action="<portlet:actionURL/>">
  <input name="message" value="hi"/> <input name="color" value="red"/> <input type="submit" value="Send"/>
</form>
<a class="action" href="<portlet:actionURL><portlet:param name="message" value="from a link"/><portlet:param name="color" value="blue"/></portlet:actionURL>">Send by link</a>
<a class="render" href="<portlet:renderURL windowState="maximized"><portlet:param name="message" value="rendered"/></portlet:renderURL>">Render</a>
<a class="resource" href="<portlet:resourceURL id="info" cacheability="PAGE"><portlet:property name="note">p</portlet:property></portlet:resourceURL>">Resource</a>
<portlet:renderURL var="edit" portletMode="edit" copyCurrentRenderParameters="true" escapeXml="false"/>
<a class="edit" href="<%= pageContext.getAttribute("edit") %>">Edit mode</a>
</div>
