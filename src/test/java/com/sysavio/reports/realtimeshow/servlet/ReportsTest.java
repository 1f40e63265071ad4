/*
 * Drives the running reporting webapp over HTTP: it signs in a client, walks the JSON report tree,
 * opens reports through RenderParameter and RenderReport, and checks the rendered HTML and the
 * PDF, Excel and RTF exports. The helpers build on each other. open calls RenderParameter and then
 * follow. nodePerformance opens node 200000101's form and submits it. download fetches an export
 * of whatever report the same client's session last rendered, so an export only makes sense after
 * a render in that client. The remembered-value test reads the database directly to count the
 * stored rows.
 */
package com.sysavio.reports.realtimeshow.servlet;

import static com.sysavio.reports.WebAppServer.body;
import static com.sysavio.reports.WebAppServer.get;
import static com.sysavio.reports.WebAppServer.post;
import static com.sysavio.reports.WebAppServer.signIn;
import static com.sysavio.reports.WebAppServer.submit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.sysavio.reports.WebAppServer;
import com.sysavio.reports.common.SystemConfig;

import java.io.ByteArrayInputStream;
import java.sql.Connection;
import java.sql.ResultSet;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.http.HttpResponse;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.util.EntityUtils;
import org.junit.Test;

/** The report tree, the three ways a report opens, the viewer, the exports and the remembered values. */
public class ReportsTest {

    /** Where a redirect leads, below the webapp and without its query, and the text there. */
    private static String[] follow(CloseableHttpClient browser, HttpResponse response) throws Exception {
        // follow demands a 302 first, so calling it on a response that is not a redirect fails the
        // test instead of reading whatever page came back.
        assertEquals(302, response.getStatusLine().getStatusCode());
        // The redirect's body is consumed so the client's connection is released before the next
        // request on the same browser.
        EntityUtils.consume(response.getEntity());
        // Location is absolute, so cutting base() leaves a webapp-relative path such as
        // "realtimeshow/GeneralHTMLReportViewer.jsp?x=1".
        String location = response.getFirstHeader("Location").getValue().substring(WebAppServer.base().length());
        // The first element drops the query so tests can compare page names. The second fetches
        // the full path with spaces sent as %20 and unescapes HTML entities, so Chinese text and
        // quotes compare literally.
        return new String[] {location.replaceAll("\\?.*", ""), StringEscapeUtils.unescapeHtml(body(get(browser, location.replace(" ", "%20"))))};
    }

    /**
     * The query is passed verbatim, so an empty string sends no nodeID at all, which the
     * error-page test relies on.
     */
    private static String[] open(CloseableHttpClient browser, String query) throws Exception {
        return follow(browser, get(browser, "servlet/RenderParameter" + query));
    }

    private static String[] nodePerformance(CloseableHttpClient browser, String day, String keyword) throws Exception {
        // The form is opened first so the session holds report 200000101's parameter configuration
        // before RenderReport is submitted.
        String[] form = open(browser, "?nodeID=200000101");
        assertEquals("realtimeshow/generateparameter.jsp", form[0]);
        // The same day goes into startTime and endTime, selecting one day.
        // UserLabel*seriesDeviceType carries the shown label of the chosen option alongside its
        // value 0101.
        String[] viewer = follow(browser, submit(browser, "servlet/RenderReport", "seriesDeviceType", "0101",
                "UserLabel*seriesDeviceType", "网络节点", "startTime", day, "endTime", day, "keyword", keyword));
        assertEquals("realtimeshow/GeneralHTMLReportViewer.jsp", viewer[0]);
        return viewer;
    }

    private static byte[] download(CloseableHttpClient browser, String servlet, String type, String contentType) throws Exception {
        // type picks the "chart" or "table" form of the current report. The servlet gets no report
        // id and works from the session.
        HttpResponse response = get(browser, "servlet/" + servlet + "?type=" + type);
        assertEquals(200, response.getStatusLine().getStatusCode());
        // Status and exact Content-Type are checked before the bytes are read, so a redirect to
        // the error page fails here; the failed-export test uses follow instead.
        assertEquals(contentType, response.getFirstHeader("Content-Type").getValue());
        return EntityUtils.toByteArray(response.getEntity());
    }

    private static String pdfText(byte[] pdf) throws Exception {
        // Only the first page's text is extracted, so checked values must appear on page one.
        return new PdfTextExtractor(new PdfReader(pdf)).getTextFromPage(1);
    }

    private static String xlsText(byte[] xls) throws Exception {
        StringBuilder text = new StringBuilder();
        // Every cell of the first sheet is joined row by row with spaces, so checks are substring
        // checks. Values come as the cells display them, which is why the Excel check looks for
        // 81.2 while the PDF and RTF look for 81.20.
        Sheet sheet = Workbook.getWorkbook(new ByteArrayInputStream(xls)).getSheet(0);
        for (int row = 0; row < sheet.getRows(); row++) {
            for (Cell cell : sheet.getRow(row)) {
                text.append(cell.getContents()).append(' ');
            }
        }
        return text.toString();
    }

    @Test
    public void theTreeShowsEveryLeafToTheAdministratorAndOnlyTheMenusLeavesToAUser() throws Exception {
        // Both users get the same two root folders. Under folder 200 the administrator sees both
        // leaves, while the user sees only 200000103, the leaf that is also in the user's menu
        // list.
        String folders = "{\"id\":\"0\",\"tl\":[{\"checked\":false,\"id\":\"100\",\"leaf\":\"false\",\"text\":\"性能报表\"},"
                + "{\"checked\":false,\"id\":\"200\",\"leaf\":\"false\",\"text\":\"资源报表\"}]}";
        String nodeList = "{\"checked\":false,\"id\":\"200000103\",\"leaf\":\"true\",\"text\":\"网络节点清单\"}";
        CloseableHttpClient admin = signIn("admin", "admin123");
        assertEquals(folders, body(get(admin, "servlet/JsonTreeServlet?id=0")));
        assertEquals("{\"id\":\"200\",\"tl\":[" + nodeList
                + ",{\"checked\":false,\"id\":\"200000104\",\"leaf\":\"true\",\"text\":\"性能指标字典\"}]}",
                body(get(admin, "servlet/JsonTreeServlet?id=200")));
        CloseableHttpClient user = signIn("user", "user123");
        assertEquals(folders, body(get(user, "servlet/JsonTreeServlet?id=0")));
        assertEquals("{\"id\":\"200\",\"tl\":[" + nodeList + "]}", body(get(user, "servlet/JsonTreeServlet?id=200")));
    }

    @Test
    public void aConfiguredReportFillsWithTheParametersAsItsConfigurationTurnsThem() throws Exception {
        CloseableHttpClient user = signIn("user", "user123");
        String form = open(user, "?nodeID=200000101")[1];
        // The configured form offers option 0101, a date input and a keyword field, but no
        // orderField.
        assertTrue(form, form.contains("<option value=\"0101\">网络节点</option>")
                && form.contains("<input type=\"date\" name=\"startTime\"") && form.contains("name=\"keyword\"")
                && !form.contains("orderField"));

        // 核心 goes through the quoted and the unquoted queryString; one day through startTime and endTime
        String html = nodePerformance(user, "2026-12-02", "核心")[1];
        // With keyword 核心, the rows of 001001001 must come before those of 001002001, and 汇聚交换机B
        // with its 35.50 must be filtered out.
        assertTrue(html, html.indexOf("001001001") < html.indexOf("001002001") && html.contains("42.00")
                && html.contains("81.20") && html.contains("72.40"));
        assertFalse(html, html.contains("汇聚交换机B") || html.contains("35.50"));

        // an empty keyword leaves every node in
        html = nodePerformance(user, "2026-12-01", "")[1];
        // On the other day an empty keyword keeps all three values, while the date range leaves
        // out the 42.00 seen on the first day.
        assertTrue(html, html.contains("35.50") && html.contains("12.30") && html.contains("78.90"));
        assertFalse(html, html.contains("42.00"));
    }

    @Test
    public void aReportWithoutConfigurationAsksForItsOwnParametersAndOneWithoutParametersShowsAtOnce() throws Exception {
        CloseableHttpClient user = signIn("user", "user123");
        String[] form = open(user, "?nodeID=200000102");
        assertEquals("realtimeshow/generateparameter.jsp", form[0]);
        // Node 200000102 asks for nodeName and shows nothing of the configured report's
        // seriesDeviceType.
        assertTrue(form[1], form[1].contains("name=\"nodeName\"") && !form[1].contains("seriesDeviceType"));
        String html = follow(user, submit(user, "servlet/RenderReport", "nodeName", "核心"))[1];
        assertTrue(html, html.contains("核心路由器A") && html.contains("38.75") && html.contains("80.05"));
        assertFalse(html, html.contains("汇聚交换机B"));

        // sessions() is read before opening 200000103 and compared after. The report has no
        // parameters and goes straight to the viewer, and the count must not change.
        int sessions = WebAppServer.sessions();
        String[] viewer = open(user, "?nodeID=200000103");
        assertEquals(sessions, WebAppServer.sessions());
        assertEquals("realtimeshow/GeneralHTMLReportViewer.jsp", viewer[0]);
        assertTrue(viewer[1], viewer[1].contains("全省网络") && viewer[1].contains("001002001"));
        // the report opened directly exports too
        assertTrue(pdfText(download(user, "ExportPdfServlet", "chart", "application/pdf")).contains("001002001"));
    }

    @Test
    public void aQuoteInAValueStaysInItsLiteralAndAResourceTypeMustBeOneOfItsChoices() throws Exception {
        CloseableHttpClient user = signIn("user", "user123");
        // A keyword holding quotes and an or clause must match no node, showing the value is
        // compared as part of the literal.
        String html = nodePerformance(user, "2026-12-02", "' or n.node_id like '")[1];
        assertFalse(html, html.contains("001001001") || html.contains("001002001"));
        // Re-opening the form puts report 200000101's parameters back in the session before the
        // second submit.
        open(user, "?nodeID=200000101");
        // A resource type outside its choices ends on error.jsp with the missing-performance-table
        // message rather than producing a report.
        String[] error = follow(user, submit(user, "servlet/RenderReport", "seriesDeviceType", "0101' or '1'='1",
                "UserLabel*seriesDeviceType", "网络节点", "startTime", "2026-12-02", "endTime", "2026-12-02", "keyword", ""));
        assertEquals("error.jsp", error[0]);
        assertTrue(error[1], error[1].contains("资源类型没有对应的性能表"));
    }

    @Test
    public void aLookupThatFindsNothingAnswersNothingAfterOneThatFoundAReport() throws Exception {
        // ReportInfoXML is read straight from generalinfo.xml under sysXMLDir. Lookups by node and
        // by report id must answer null for an unknown id even right after a successful lookup.
        ReportInfoXML reports = new ReportInfoXML(SystemConfig.getSystemConfig().getProperty("sysXMLDir") + "/generalinfo.xml");
        assertEquals("1", reports.getInfo("200000101").getReportID());
        assertEquals(null, reports.getInfo("999"));
        assertEquals("200000101", reports.getReportInfo("1").getNodeID());
        assertEquals(null, reports.getReportInfo("999"));
    }

    @Test
    public void aMissingOrUnknownNodeEndsOnTheErrorPage() throws Exception {
        CloseableHttpClient user = signIn("user", "user123");
        // No nodeID at all and an unknown nodeID end on error.jsp with different messages.
        String[] error = open(user, "");
        assertEquals("error.jsp", error[0]);
        assertTrue(error[1], error[1].contains("node_id配置是否正确"));
        error = open(user, "?nodeID=999");
        assertEquals("error.jsp", error[0]);
        assertTrue(error[1], error[1].contains("没有与当前节点ID关联的报表"));
    }

    @Test
    public void theShownReportExportsToPdfExcelAndWordInBothForms() throws Exception {
        CloseableHttpClient user = signIn("user", "user123");
        // Rendering first leaves the report in this client's session. Each type is then exported
        // in all three formats and must carry node 001002001 and its 81.20.
        nodePerformance(user, "2026-12-02", "核心");
        for (String type : new String[] {"chart", "table"}) {
            String pdf = pdfText(download(user, "ExportPdfServlet", type, "application/pdf"));
            assertTrue(pdf, pdf.contains("001002001") && pdf.contains("81.20"));
            String xls = xlsText(download(user, "ExportXlsServlet", type, "application/vnd.ms-excel"));
            assertTrue(xls, xls.contains("核心路由器C") && xls.contains("81.2"));
            // The Word export is RTF. Decoding it as ISO-8859-1 maps each byte to one char, so the
            // {\rtf1 header and the ASCII digits compare as plain text.
            String rtf = new String(download(user, "ExportWordServlet", type, "application/msword"), "ISO-8859-1");
            assertTrue(rtf, rtf.startsWith("{\\rtf1") && rtf.contains("001002001") && rtf.contains("81.20"));
        }
    }

    @Test
    public void aFailedExportEndsOnTheErrorPageAndClosesItsConnection() throws Exception {
        CloseableHttpClient user = signIn("user", "user123");
        open(user, "?nodeID=200000103");
        // The count is taken after open, so only the three failing exports are measured. Each must
        // end on error.jsp naming the missing table template and leave the count unchanged.
        int sessions = WebAppServer.sessions();
        // 网络节点清单 has no nodelisttable.jrxml
        for (String servlet : new String[] {"ExportPdfServlet", "ExportXlsServlet", "ExportWordServlet"}) {
            String[] error = follow(user, get(user, "servlet/" + servlet + "?type=table"));
            assertEquals("error.jsp", error[0]);
            assertTrue(error[1], error[1].contains("nodelisttable.jrxml"));
        }
        assertEquals(sessions, WebAppServer.sessions());
    }

    @Test
    public void aChangedValueIsRememberedInOneRowPerUserReportAndParameter() throws Exception {
        CloseableHttpClient user = signIn("user", "user123");
        open(user, "?nodeID=200000101");
        // Two saves of keyword for the same user, report and parameter must leave one row holding
        // the later value.
        post(user, "servlet/SaveParameterChanedValueServlet", "reportname", "nodeperf", "name", "keyword", "value", "A");
        post(user, "servlet/SaveParameterChanedValueServlet", "reportname", "nodeperf", "name", "keyword", "value", "B");
        // try-with-resources closes the connection even when an assertion fails.
        try (Connection db = WebAppServer.database()) {
            ResultSet rows = db.createStatement().executeQuery(
                    "select parameter_value from parameter_4report where user_name = 'user' and report_name = 'nodeperf'");
            assertTrue(rows.next());
            assertEquals("B", rows.getString(1));
            assertFalse(rows.next());
        }
    }
}
