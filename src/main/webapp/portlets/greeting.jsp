<%@ page session="false" %><%@ include file="token.jspf" %><%
HttpSession s = request.getSession(false); Object name = s == null ? null : s.getAttribute("greeting.name"); %>
<p>Greeting: <%= name == null ? "nobody yet" : weblogic.servlet.security.Utils.encodeXSS(name.toString()) %></p>
<form method="post"><input type="hidden" name="_windowLabel" value="greeting"/>
<input type="hidden" name="<%= tokenName %>" value="<%= token %>"/>
<input name="name"/><input type="submit" value="Greet"/></form>
