<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<p>Hello, <bean:write name="greetForm" property="name"/>!</p>
<html:link action="/show">Again</html:link>
