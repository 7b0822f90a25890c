<%@ include file="token.jspf" %><p>Bonjour depuis une portlet JSP.
<a href="?_nfpb=true&amp;_windowLabel=hello&amp;_jspcc=/portlets/goodbye.jsp&amp;<%= tokenName %>=<%= token %>">Changer</a></p>
