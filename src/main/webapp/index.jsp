<%@ taglib uri="http://cj.com/cdown" prefix="cd" %>
<% String dateString = request.getParameter("date"), format = request.getParameter("format"); %>
<html><body>
<form>Date <input name="date"> Format <input name="format"> <input type="submit"></form>
<% if(dateString != null && format != null) { %>
<p>Printed: <cd:countRemaining format="<%=format%>" date="<%=dateString%>"/></p>
<cd:countRemaining format="<%=format%>" date="<%=dateString%>" id="remaining"/>
<p>Through id: <%= remaining %></p>
<% } %>
</body></html>
