<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" import="org.apache.commons.lang.StringEscapeUtils" %>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>报表系统</title>
</head>
<body>
<p>当前用户：<%= StringEscapeUtils.escapeHtml((String) session.getAttribute("username")) %>
<% if ("1".equals(session.getAttribute("admin"))) { %>（管理员）<% } %>
<a href="servlet/LogoutServlet">退出</a></p>
</body>
</html>
