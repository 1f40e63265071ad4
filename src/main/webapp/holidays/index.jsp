<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" import="org.apache.commons.lang.StringEscapeUtils" %>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>上下班时间</title>
</head>
<body>
<h2>上下班时间</h2>
<form action="../servlet/Setduty" method="post">
<p>上班时间：<input type="time" name="ondutyTime" value="<%= StringEscapeUtils.escapeHtml((String) session.getAttribute("ondutyTime")) %>" required></p>
<p>下班时间：<input type="time" name="offdutyTime" value="<%= StringEscapeUtils.escapeHtml((String) session.getAttribute("offdutyTime")) %>" required></p>
<input type="submit" value="保存">
</form>
<p><a href="../index.jsp">返回首页</a></p>
</body>
</html>
