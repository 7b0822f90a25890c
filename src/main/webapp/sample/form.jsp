<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<html:form action="/greet">Name: <html:text property="name"/> <html:submit value="Greet"/></html:form>
<html:link action="/fail">An action without a forward</html:link>
