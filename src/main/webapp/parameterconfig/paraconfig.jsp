<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" import="java.util.*,javax.sql.DataSource,com.google.gson.Gson,org.apache.commons.lang.StringEscapeUtils,org.springframework.jdbc.core.JdbcTemplate,com.sysavio.bean.ExportInfo,com.sysavio.bean.Parameter,com.sysavio.bean.ReportInfo,com.sysavio.reportbean.ReportDetail,com.sysavio.reportbean.ReportParameter,com.sysavio.reports.common.ParameterConfigUtil,com.sysavio.reports.common.SpringUtil,com.sysavio.reports.common.SystemConfig,com.sysavio.reports.parameterconfig.servlet.ExportInfoXML,com.sysavio.reports.parameterconfig.servlet.ParameterInfoXML" %>
<%@ include file="/WEB-INF/jspf/reportparameters.jspf" %>
<%
    // 导出时按周期取时间段，不填开始、结束时间
    for (Iterator<ReportParameter> it = parameters.iterator(); it.hasNext();) {
        String name = it.next().getName();
        if (name.equalsIgnoreCase("startTime") || name.equalsIgnoreCase("endTime")) {
            it.remove();
        }
    }
    ReportInfo info = (ReportInfo) session.getAttribute("reportInfo");
    String sysXMLDir = SystemConfig.getSystemConfig().getProperty("sysXMLDir");
    ExportInfoXML exportInfoXML = new ExportInfoXML(sysXMLDir + "/exportinfo.xml");
    // 修改任务：预填任务的设置和参数值
    String updateTaskID = request.getParameter("updateTaskID");
    ExportInfo task = exportInfoXML.getExportInfo(updateTaskID);
    Map<String, String> saved = new HashMap<String, String>();
    if (task != null) {
        for (Parameter para : new ParameterInfoXML(sysXMLDir + "/parameterinfo.xml").getParameterList(info.getReportID(), updateTaskID)) {
            // 有 queryString 的参数存的是代入值后的条件，取回代入的值
            String query = para.getQueryString() == null ? "" : para.getQueryString();
            int at = query.indexOf("$" + para.getName());
            int tail = query.length() - at - para.getName().length() - 1;
            saved.put(para.getName(), at < 0 ? para.getValue() : para.getValue().substring(at, para.getValue().length() - tail));
        }
    }
    JdbcTemplate jt = new JdbcTemplate((DataSource) new SpringUtil(application).getBean("dataSource"));
%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>导出任务</title>
<script>
// 记下选中项的显示名
function saveValue(field) {
    var label = field.form['UserLabel*' + field.name];
    if (label) {
        label.value = field.options[field.selectedIndex].text;
    }
}
</script>
</head>
<body>
<h2><%= StringEscapeUtils.escapeHtml(info.getReportName()) %>：导出任务</h2>
<table border="1">
<tr><th>周期</th><th>导出格式</th><th>邮件收件人</th><th>创建人</th><th>创建时间</th><th></th></tr>
<% for (ExportInfo export : exportInfoXML.getExportList(info)) {
       String taskID = StringEscapeUtils.escapeHtml(export.getTaskID()); %>
<tr><td><%= StringEscapeUtils.escapeHtml(export.getPeriodTime()) %></td><td><%= StringEscapeUtils.escapeHtml(export.getExportType()) %></td>
<td><%= StringEscapeUtils.escapeHtml(export.getMailTo()) %></td><td><%= StringEscapeUtils.escapeHtml(export.getCreateBy()) %></td>
<td><%= StringEscapeUtils.escapeHtml(export.getCreateTime()) %></td>
<td><a href="paraconfig.jsp?updateTaskID=<%= taskID %>">修改</a> <a href="../servlet/DeleteJobServlet?taskID=<%= taskID %>">删除</a></td></tr>
<% } %>
</table>
<h3><%= task == null ? "新建任务" : "修改任务" %></h3>
<form action="../servlet/<%= task == null ? "ParameterSaveServlet" : "UpdateConfigServlet" %>" method="post">
<% if (task != null) { %><input type="hidden" name="updateTaskID" value="<%= StringEscapeUtils.escapeHtml(updateTaskID) %>"><% } %>
<table>
<%@ include file="/WEB-INF/jspf/parameters.jspf" %>
</table>
<%@ include file="/WEB-INF/jspf/period.jspf" %>
<p>导出格式：<select name="selectExportType"><option>pdf</option><option>xls</option><option>doc</option></select></p>
<%@ include file="/WEB-INF/jspf/mail.jspf" %>
<input type="submit" value="保存">
</form>
<% if (task != null) { %>
<script>
// 修改时按任务原来的设置填表；邮箱密码要重新输入
(function (form, task) {
    var cron = task.periodTime.split(' ');
    var period = task.periodType.charAt(0).toUpperCase() + task.periodType.substring(1);
    form.periodType.value = task.periodType;
    choosePeriod(task.periodType);
    form['select' + period + 'Time'].value = cron[2];
    if (form['select' + period + 'Date']) {
        form['select' + period + 'Date'].value = task.periodType == 'week' ? cron[5] : cron[3];
    }
    if (form['select' + period + 'Month']) {
        form['select' + period + 'Month'].value = cron[4].split(',')[0];
    }
    form.selectExportType.value = task.exportType;
    ['isMail', 'mailServer', 'mailBox', 'mailUser', 'mailTo', 'mailCC', 'mailBCC', 'mailSubject', 'mailContent'].forEach(function (name) {
        form[name].value = task[name] || '';
    });
})(document.forms[0], <%= new Gson().toJson(task) %>);
</script>
<% } %>
<p><a href="../index.jsp">返回首页</a></p>
</body>
</html>
