<%@ page contentType="text/html; charset=UTF-8" import="java.util.Collection, com.bea.console.cvo.jolt.JoltConnectionPoolRuntimeTableBean, org.apache.struts.util.ResponseUtils" %>
<% Collection rows = (Collection) request.getAttribute("table"); %>
<html>
<head><title><%= request.getAttribute("scopingObjectType") %> monitor</title></head>
<body>
<h1><%= ResponseUtils.filter(request.getParameter("handle")) %></h1>
<table border="1">
<tr><th>Server</th><th>Machine</th><th>Max Capacity</th><th>State</th><th>Security Context Propagation</th><th>Connections</th></tr>
<% for (Object row : rows) { JoltConnectionPoolRuntimeTableBean bean = (JoltConnectionPoolRuntimeTableBean) row; %>
<tr><td><%= ResponseUtils.filter(bean.getServerName()) %></td><td><%= ResponseUtils.filter(bean.getMachineName()) %></td><td><%= bean.getMaxCapacity() %></td><td><%= ResponseUtils.filter(bean.getPoolState()) %></td><td><%= bean.getSecurityContextPropagation() %></td><td><%= bean.getConnectionCount() %></td></tr>
<% } %>
</table>
<p><%= rows.size() %> rows</p>
</body>
</html>
