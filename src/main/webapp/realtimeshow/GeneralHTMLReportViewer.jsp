<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" import="java.io.File,org.apache.commons.lang.StringEscapeUtils,net.sf.jasperreports.engine.JRExporterParameter,net.sf.jasperreports.engine.JasperPrint,net.sf.jasperreports.engine.export.JRHtmlExporter,net.sf.jasperreports.engine.export.JRHtmlExporterParameter,com.sysavio.bean.ReportInfo" %>
<%
    JasperPrint jasperPrint = (JasperPrint) session.getAttribute("JasperPrint");
    ReportInfo info = (ReportInfo) session.getAttribute("reportInfo");
    // 表格形式的导出用同目录下的 <报表名>table.jrxml
    String path = info.getAbsoluteFilePath();
    boolean hasTable = new File(path.substring(0, path.lastIndexOf(".jrxml")) + "table.jrxml").exists();
%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title><%= StringEscapeUtils.escapeHtml(info.getReportName()) %></title>
</head>
<body>
<p><a href="../index.jsp">返回首页</a>
导出：<a href="../servlet/ExportPdfServlet?type=chart">PDF</a>
<a href="../servlet/ExportXlsServlet?type=chart">Excel</a>
<a href="../servlet/ExportWordServlet?type=chart">Word</a>
<% if (hasTable) { %>
表格形式：<a href="../servlet/ExportPdfServlet?type=table">PDF</a>
<a href="../servlet/ExportXlsServlet?type=table">Excel</a>
<a href="../servlet/ExportWordServlet?type=table">Word</a>
<% } %>
</p>
<%
    if (jasperPrint == null) {
        out.print("<p>报表没有生成</p>");
    } else {
        JRHtmlExporter exporter = new JRHtmlExporter();
        exporter.setParameter(JRExporterParameter.JASPER_PRINT, jasperPrint);
        exporter.setParameter(JRExporterParameter.OUTPUT_WRITER, out);
        exporter.setParameter(JRHtmlExporterParameter.HTML_HEADER, "");
        exporter.setParameter(JRHtmlExporterParameter.HTML_FOOTER, "");
        exporter.setParameter(JRHtmlExporterParameter.IS_USING_IMAGES_TO_ALIGN, Boolean.FALSE);
        // 图表图片由 ImageServlet 从会话的 JasperPrint 中取出
        exporter.setParameter(JRHtmlExporterParameter.IMAGES_URI, "../servlet/ImageServlet?jrprint=JasperPrint&image=");
        exporter.exportReport();
    }
%>
</body>
</html>
