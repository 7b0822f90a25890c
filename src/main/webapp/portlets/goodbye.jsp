<%@ include file="token.jspf" %><p>Switched content.
<a href="?_nfpb=true&amp;_windowLabel=hello&amp;_jspcc=/portlets/hello.jsp&amp;<%= tokenName %>=<%= token %>">Switch back</a></p>
