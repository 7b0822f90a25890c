<%@ include file="token.jspf" %><p>Hello from a JSP portlet.
<a href="?_nfpb=true&amp;_windowLabel=hello&amp;_jspcc=/portlets/goodbye.jsp&amp;<%= tokenName %>=<%= token %>">Switch content</a></p>
