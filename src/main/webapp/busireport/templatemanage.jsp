<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" import="java.net.URLEncoder,org.apache.commons.lang.StringEscapeUtils,com.sysavio.bean.WordTemplate,com.sysavio.reports.busireport.servlet.ReportFile,com.sysavio.reports.busireport.servlet.ViewTemplate" %>
<%
    String username = (String) session.getAttribute("username");
    // 下载的Word报告名：上月的月报，不带扩展名
    String wordFileName = ReportFile.generalReportFile("month").replace(".doc", "");
%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>分析报告模板</title>
<script>
// 查看：取模板内容，生成html后打开
function viewReport(file) {
    fetch('../servlet/ModifyTemplateServlet?file=' + encodeURIComponent(file)).then(function (response) {
        return response.text();
    }).then(function (html) {
        return fetch('../servlet/ViewWordReportServlet', {method: 'POST', body: new URLSearchParams({html: html})});
    }).then(function (response) {
        return response.text();
    }).then(function (name) {
        window.open('../temp/' + name.trim());
    });
}
// 修改：把模板内容放进保存表单
function modifyTemplate(file) {
    fetch('../servlet/ModifyTemplateServlet?file=' + encodeURIComponent(file)).then(function (response) {
        return response.text();
    }).then(function (html) {
        document.forms.save.file.value = file;
        document.forms.save.html.value = html;
    });
}
// 已生成的报告
function loadHistory() {
    fetch('../servlet/ViewWordHistoryServlet').then(function (response) {
        return response.json();
    }).then(function (history) {
        history.data.forEach(function (report) {
            var li = document.createElement('li');
            li.textContent = report.name + '（' + report.type + '）';
            document.getElementById('history').appendChild(li);
        });
    });
}
</script>
</head>
<body onload="loadHistory()">
<h2>分析报告模板</h2>
<table border="1">
<tr><th>模板</th><th>修改时间</th><th></th></tr>
<% for (WordTemplate template : ViewTemplate.getUserWordTemplateFileList(username)) {
       String name = StringEscapeUtils.escapeHtml(template.getFileName());
       String script = StringEscapeUtils.escapeHtml(StringEscapeUtils.escapeJavaScript(template.getFileName())); %>
<tr><td><%= name %></td><td><%= template.getCreateTime() %></td><td>
<a href="#" onclick="viewReport('<%= script %>'); return false;">查看</a>
<form action="../servlet/DownLoadWordReport" method="post" style="display: inline">
<input type="hidden" name="sourceEditor" value="<%= StringEscapeUtils.escapeHtml(ViewTemplate.getTemplateContent(username + template.getFileName())) %>">
<input type="hidden" name="hiddenWordFileName" value="<%= StringEscapeUtils.escapeHtml(wordFileName) %>">
<input type="submit" value="下载">
</form>
<a href="#" onclick="modifyTemplate('<%= script %>'); return false;">修改</a>
<%-- DeleteTemplateFileServlet 把 file 的字符按 ISO-8859-1 取回字节再按 UTF-8 解码；Jetty 按 UTF-8 解查询串，所以把 UTF-8 字节当作字符再编码一次 --%>
<a href="../servlet/DeleteTemplateFileServlet?file=<%= URLEncoder.encode(new String(template.getFileName().getBytes("UTF-8"), "ISO-8859-1"), "UTF-8") %>">删除</a>
</td></tr>
<% } %>
</table>
<h3>保存模板</h3>
<form name="save" action="../servlet/SaveHtmlWordTemplateFileServlet" method="post">
<p>模板名称：<input name="file" required></p>
<p><textarea name="html" rows="10" cols="80"></textarea></p>
<input type="submit" value="保存">
</form>
<h3>已生成的报告</h3>
<ul id="history"></ul>
<p><a href="book.jsp">定制分析报告</a> <a href="../index.jsp">返回首页</a></p>
</body>
</html>
