<p>Hello from a JSP portlet.
<a href="?_nfpb=true&amp;_windowLabel=hello&amp;_jspcc=/portlets/goodbye.jsp">Switch content</a></p>
