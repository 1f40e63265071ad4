<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" import="java.util.*,javax.sql.DataSource,org.apache.commons.lang.StringEscapeUtils,org.springframework.jdbc.core.JdbcTemplate,com.sysavio.bean.Parameter,com.sysavio.bean.ReportInfo,com.sysavio.reportbean.ReportDetail,com.sysavio.reportbean.ReportParameter,com.sysavio.reports.common.ParameterConfigUtil,com.sysavio.reports.common.SpringUtil,com.sysavio.reports.common.SystemConfig,com.sysavio.reports.realtimeshow.servlet.ReportInfoXML" %>
<%
    // 参数来自 parameterconfig.xml（reportDetail），没有配置时来自 jrxml（paraList）
    ReportDetail reportDetail = (ReportDetail) session.getAttribute("reportDetail");
    List<ReportParameter> parameters = new ArrayList<ReportParameter>();
    if (reportDetail != null) {
        parameters = reportDetail.getParameters();
    } else if (session.getAttribute("paraList") != null) {
        for (Parameter para : (List<Parameter>) session.getAttribute("paraList")) {
            ReportParameter parameter = new ReportParameter();
            parameter.setName(para.getName());
            parameter.setDescription(para.getDescription());
            parameters.add(parameter);
        }
    }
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
<% for (ReportParameter parameter : parameters) {
       if ("N".equalsIgnoreCase(parameter.getIsRenderNeeded())) {
           continue;
       }
       String name = StringEscapeUtils.escapeHtml(parameter.getName());
       String value = StringEscapeUtils.escapeHtml(saved.get(parameter.getName()));
       String required = "N".equalsIgnoreCase(parameter.getNullIsNeeded()) ? " required" : "";
%>
<tr><td><%= StringEscapeUtils.escapeHtml(parameter.getDescription()) %></td><td>
<% if ("Y".equalsIgnoreCase(parameter.getIsSQL())) {
       String label = null; // 选中项的显示名 %>
<select name="<%= name %>" onchange="saveValue(this)"<%= required %>>
<% for (Map<String, Object> row : jt.queryForList(parameter.getSql())) {
       Object[] option = row.values().toArray();
       String optionValue = StringEscapeUtils.escapeHtml(String.valueOf(option[0]));
       String optionText = StringEscapeUtils.escapeHtml(String.valueOf(option[option.length - 1]));
       if (label == null || optionValue.equals(value)) {
           label = optionText;
       } %>
<option value="<%= optionValue %>"<%= optionValue.equals(value) ? " selected" : "" %>><%= optionText %></option>
<% } %>
</select>
<input type="hidden" name="UserLabel*<%= name %>" value="<%= label == null ? "" : label %>">
<% } else { %>
<input type="<%= "java.util.Date".equals(ParameterConfigUtil.getInstance().getProperty(parameter.getName())) ? "date" : "text" %>" name="<%= name %>" value="<%= value == null ? "" : value %>" onchange="saveValue(this)"<%= required %>>
<% } %>
</td></tr>
<% } %>
</table>
<input type="submit" value="查询">
</form>
<p><a href="../index.jsp">返回首页</a></p>
</body>
</html>
