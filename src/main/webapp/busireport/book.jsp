<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" import="java.util.List,org.apache.commons.lang.StringEscapeUtils,com.sysavio.bean.WordAnalyzeReportTemplateExport,com.sysavio.bean.WordTemplate,com.sysavio.reports.busireport.servlet.ViewTemplate,com.sysavio.reports.busireport.servlet.WordAnalyzeReportExportXML,com.sysavio.reports.common.SystemConfig" %>
<%
    String username = (String) session.getAttribute("username");
    String xmlPath = SystemConfig.getSystemConfig().getProperty("sysXMLDir") + "/anaylyzeReport.xml";
    List<WordAnalyzeReportTemplateExport> jobs = new WordAnalyzeReportExportXML(xmlPath).getExportList(username);
%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>定制分析报告</title>
</head>
<body>
<h2>定制的分析报告</h2>
<table border="1">
<tr><th>模板</th><th>周期</th><th>邮件收件人</th><th>创建时间</th><th></th></tr>
<% for (WordAnalyzeReportTemplateExport job : jobs) { %>
<tr><td><%= StringEscapeUtils.escapeHtml(job.getFileName()) %></td><td><%= StringEscapeUtils.escapeHtml(job.getPeriodTime()) %></td>
<td><%= StringEscapeUtils.escapeHtml(job.getMailTo()) %></td>
<td><%= StringEscapeUtils.escapeHtml(job.getCreateTime()) %></td>
<td><a href="../servlet/DeleteWordAnalyzeReportJobServlet?anaylyzeId=<%= StringEscapeUtils.escapeHtml(job.getAnaylyzeId()) %>">删除</a></td></tr>
<% } %>
</table>
<h3>定制</h3>
<form action="../servlet/BookWordReportServlet" method="post">
<p>模板：<select name="txtBookTemplate">
<% for (WordTemplate template : ViewTemplate.getUserWordTemplateFileList(username)) { %>
<option><%= StringEscapeUtils.escapeHtml(template.getFileName()) %></option>
<% } %>
</select></p>
<%@ include file="/WEB-INF/jspf/period.jspf" %>
<%@ include file="/WEB-INF/jspf/mail.jspf" %>
<input type="submit" value="定制">
</form>
<p><a href="templatemanage.jsp">模板管理</a> <a href="../index.jsp">返回首页</a></p>
</body>
</html>
