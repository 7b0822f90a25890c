<%@ page contentType="text/html; charset=UTF-8" %>
<!DOCTYPE html>
<html><head><title>Compressed URL error</title></head>
<body><p>The compressed URL could not be expanded: ${requestScope['url.compression.error']}</p></body></html>
