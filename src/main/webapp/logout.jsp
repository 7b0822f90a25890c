<%-- Ends the user's session; the WSRP producers holding sessions for the user get releaseSessions. --%>
<% session.invalidate(); %>Your session has ended.
