<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" import="org.apache.commons.lang.StringEscapeUtils" %>
<%
    Object message = request.getParameter("exceptionInfo");
    if (message == null) {
        message = session.getAttribute("reportException");
    }
%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>出错了</title>
</head>
<body>
<h2>出错了</h2>
<p><%= StringEscapeUtils.escapeHtml(message == null ? "" : message.toString()) %></p>
<p><a href="<%= request.getContextPath() %>/index.jsp">返回首页</a></p>
</body>
</html>
