<p>Switched content.
<a href="?_nfpb=true&amp;_windowLabel=hello&amp;_jspcc=/portlets/hello.jsp">Switch back</a></p>
