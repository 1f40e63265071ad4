<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" import="java.util.*,javax.sql.DataSource,org.apache.commons.lang.StringEscapeUtils,org.springframework.jdbc.core.JdbcTemplate,com.sysavio.bean.Parameter,com.sysavio.bean.ReportInfo,com.sysavio.reportbean.ReportDetail,com.sysavio.reportbean.ReportParameter,com.sysavio.reports.common.ParameterConfigUtil,com.sysavio.reports.common.SpringUtil,com.sysavio.reports.common.SystemConfig,com.sysavio.reports.realtimeshow.servlet.ReportInfoXML" %>
<%@ include file="/WEB-INF/jspf/reportparameters.jspf" %>
<%
    String sysXMLDir = SystemConfig.getSystemConfig().getProperty("sysXMLDir");
    ReportInfo info = new ReportInfoXML(sysXMLDir + "/generalinfo.xml").getInfo((String) session.getAttribute("reportNodeID"));
    String reportName = info == null ? "" : info.getReportName();
    JdbcTemplate jt = new JdbcTemplate((DataSource) new SpringUtil(application).getBean("dataSource"));
    // 用户上次改过的参数值
    Map<String, String> saved = new HashMap<String, String>();
    for (Map<String, Object> row : jt.queryForList("select parameter_name, parameter_value from parameter_4report where user_name = ? and report_name = ?", session.getAttribute("username"), reportName)) {
        saved.put((String) row.get("PARAMETER_NAME"), (String) row.get("PARAMETER_VALUE"));
    }
%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title><%= StringEscapeUtils.escapeHtml(reportName) %></title>
<script>
// 记住用户改过的参数值
function saveValue(field) {
    var data = new URLSearchParams({reportname: '<%= StringEscapeUtils.escapeJavaScript(reportName) %>', name: field.name, value: field.value});
    var label = field.form['UserLabel*' + field.name];
    if (label) {
        label.value = field.options[field.selectedIndex].text;
        data.append('label', label.name);
        data.append('labelvalue', label.value);
    }
    fetch('../servlet/SaveParameterChanedValueServlet', {method: 'POST', body: data});
}
</script>
</head>
<body>
<h2><%= StringEscapeUtils.escapeHtml(reportName) %></h2>
<form action="../servlet/RenderReport" method="post">
<table>
<%@ include file="/WEB-INF/jspf/parameters.jspf" %>
</table>
<input type="submit" value="查询">
</form>
<p><a href="../index.jsp">返回首页</a></p>
</body>
</html>
