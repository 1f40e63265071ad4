<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>导出任务</title>
</head>
<body>
<p><%= "true".equals(request.getParameter("ismodified")) ? "修改成功" : "修改失败：任务没有改动" %></p>
<p><a href="../servlets/paraconfig?nodeID=<%= org.apache.commons.lang.StringEscapeUtils.escapeHtml((String) session.getAttribute("reportNodeID")) %>">返回导出任务</a></p>
</body>
</html>
