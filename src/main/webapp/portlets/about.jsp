<p>A desktop of two books; each link shows one page, and only that page's controls are created.
<% if (request.getUserPrincipal() != null) { %>Signed in as <%= weblogic.servlet.security.Utils.encodeXSS(request.getUserPrincipal().getName()) %>.<% } else { %><a href="signin.portal">Sign in</a><% } %></p>
