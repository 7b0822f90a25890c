<p>Signed in as <%= weblogic.servlet.security.Utils.encodeXSS(request.getUserPrincipal().getName()) %>.
<a href="sample.portal">Back to the sample desktop</a></p>
