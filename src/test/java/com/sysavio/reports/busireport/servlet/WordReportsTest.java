/*
 * Drives the Word report servlets through the running webapp as a signed-in user: saving, viewing
 * and deleting HTML templates, rendering a report to HTML and downloading it as a Word file, and
 * booking and deleting a mailed report job. The last test checks that file names leading outside
 * their folders are refused. Several checks read the configured exeDir and sysXMLDir directly, so
 * the servlets and the test share one file system.
 */
package com.sysavio.reports.busireport.servlet;

import static com.sysavio.reports.WebAppServer.body;
import static com.sysavio.reports.WebAppServer.get;
import static com.sysavio.reports.WebAppServer.post;
import static com.sysavio.reports.WebAppServer.signIn;
import static com.sysavio.reports.WebAppServer.submit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sysavio.encrypt.DESUtil;
import com.sysavio.reports.WebAppServer;
import com.sysavio.reports.common.SystemConfig;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.http.HttpResponse;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.util.EntityUtils;
import org.junit.Test;

/** Word analysis reports through the running webapp and the ReportWordExport.exe stand-in. */
public class WordReportsTest {
    /**
     * Templates, generated reports and the folder-escape checks are all resolved against this
     * configured directory.
     */
    private static final String EXE_DIR = SystemConfig.getSystemConfig().getProperty("exeDir");

    private static String page(CloseableHttpClient browser, String path) throws Exception {
        // Pages are unescaped first so Chinese text and table markup can be matched literally.
        return StringEscapeUtils.unescapeHtml(body(get(browser, path)));
    }

    private static String saveTemplate(CloseableHttpClient browser, String name, String html) throws Exception {
        HttpResponse saved = submit(browser, "servlet/SaveHtmlWordTemplateFileServlet", "file", name, "html", html);
        // The body is consumed so the client's connection is free for the next request; the
        // Location header of the redirect is the answer.
        EntityUtils.consume(saved.getEntity());
        return saved.getFirstHeader("Location").getValue();
    }

    @Test
    public void aSavedTemplateIsViewedDownloadedAsWordAndListedInTheHistory() throws Exception {
        CloseableHttpClient browser = signIn("user", "user123");
        String html = "<h1>网络运行分析</h1><p>本月核心路由器运行正常。</p>";
        assertTrue(saveTemplate(browser, "网络月报", html).endsWith("/busireport/templatemanage.jsp"));
        assertTrue(page(browser, "busireport/templatemanage.jsp").contains("<tr><td>网络月报</td>"));
        // The template name travels percent-encoded as UTF-8, and the servlet answers the stored
        // HTML exactly.
        assertEquals(html, body(get(browser, "servlet/ModifyTemplateServlet?file=%E7%BD%91%E7%BB%9C%E6%9C%88%E6%8A%A5")));

        String name = post(browser, "servlet/ViewWordReportServlet", "html", html).trim();
        // The preview name is a 14-digit timestamp plus the user name; the file is written under
        // src/main/webapp/temp and served from temp/.
        assertTrue(name, name.matches("\\d{14}user\\.html"));
        assertTrue(new String(Files.readAllBytes(new File("src/main/webapp/temp/" + name).toPath()), StandardCharsets.UTF_8).contains(html));
        assertTrue(body(get(browser, "temp/" + name)).contains(html));

        // The Word file takes the monthly report name without its .doc ending, which the servlets
        // add back.
        String wordFileName = ReportFile.generalReportFile("month").replace(".doc", "");
        HttpResponse download = submit(browser, "servlet/DownLoadWordReport", "sourceEditor", html, "hiddenWordFileName", wordFileName);
        assertEquals(200, download.getStatusLine().getStatusCode());
        byte[] word = EntityUtils.toByteArray(download.getEntity());
        assertTrue(new String(word, StandardCharsets.UTF_8).contains(html));
        // The download must have the same length as the copy kept under exeDir/monthreport.
        assertEquals(new File(EXE_DIR + "/monthreport/" + wordFileName + ".doc").length(), word.length);
        assertEquals("true", post(browser, "servlet/DetectionWordFileHasExists", "file", wordFileName));
        assertTrue(body(get(browser, "servlet/ViewWordHistoryServlet"))
                .contains("{\"name\":\"" + wordFileName + ".doc\",\"type\":\"month\"}"));
    }

    @Test
    public void aBookedJobIsListedWithItsPeriodAndItsDeletionIsLogged() throws Exception {
        CloseableHttpClient browser = signIn("user", "user123");
        // Books a monthly job on day 5 at hour 8 with mail on; only the XML it writes and the
        // booking page are checked.
        EntityUtils.consume(submit(browser, "servlet/BookWordReportServlet", "txtBookTemplate", "网络月报", "periodType", "month",
                "selectMonthDate", "5", "selectMonthTime", "8", "isMail", "Y", "mailServer", "smtp.example.com",
                "mailBox", "noc@example.com", "mailUser", "noc", "mailPassword", "secret", "mailTo", "boss@example.com",
                "mailCC", "", "mailBCC", "", "mailSubject", "月报", "mailContent", "请查收").getEntity());
        String xml = new String(Files.readAllBytes(new File(SystemConfig.getSystemConfig().getProperty("sysXMLDir")
                + "/anaylyzeReport.xml").toPath()), StandardCharsets.UTF_8);
        // The period becomes the cron expression 0 0 8 5 * ? *, that is second 0, minute 0, hour 8
        // on day 5 of every month, and the mail password is stored DES-encrypted, not as typed.
        assertTrue(xml, xml.contains("<file_name>网络月报</file_name>") && xml.contains("<period_time>0 0 8 5 * ? *</period_time>")
                && xml.contains("<mail_password>" + new DESUtil("DES_KEY_PLACEHOLDER").encrypt("secret") + "</mail_password>"));
        // The job id is the anaylyze_id element written just before this template's file_name.
        Matcher id = Pattern.compile("<anaylyze_id>([^<]+)</anaylyze_id>\\s*<file_name>网络月报").matcher(xml);
        assertTrue(id.find());

        String book = page(browser, "busireport/book.jsp");
        assertTrue(book, book.contains("<tr><td>网络月报</td><td>每月5日8时</td>"));
        EntityUtils.consume(get(browser, "servlet/DeleteWordAnalyzeReportJobServlet?anaylyzeId=" + id.group(1)).getEntity());
        assertFalse(page(browser, "busireport/book.jsp").contains(id.group(1)));
        try (Connection db = WebAppServer.database()) {
            // The deletion leaves a LOG_REPORT row naming the signed-in user.
            ResultSet log = db.createStatement().executeQuery("select USER_IIDD from LOG_REPORT where OPERATE_CONTENT = '删除了编号："
                    + id.group(1) + "的报表'");
            assertTrue(log.next());
            assertEquals("user", log.getString(1));
        }
    }

    @Test
    public void aTemplateIsDeletedFromItsPageAndNamesThatClimbOutOfTheFolderAreRefused() throws Exception {
        CloseableHttpClient browser = signIn("user", "user123");
        saveTemplate(browser, "网络周报", "<p>周报</p>");
        // The lazy DOTALL match takes the first delete link after the 网络周报 row; the leading ../ is
        // dropped because the page sits one folder below base.
        Matcher delete = Pattern.compile("<tr><td>网络周报</td>.*?\"\\.\\./(servlet/DeleteTemplateFileServlet\\?file=[^\"]+)\"", Pattern.DOTALL)
                .matcher(page(browser, "busireport/templatemanage.jsp"));
        assertTrue(delete.find());
        // Templates are stored as exeDir/template/ plus the user name, the template name and .txt.
        assertTrue(new File(EXE_DIR + "/template/user网络周报.txt").exists());
        EntityUtils.consume(get(browser, delete.group(1)).getEntity());
        assertFalse(new File(EXE_DIR + "/template/user网络周报.txt").exists());
        assertFalse(page(browser, "busireport/templatemanage.jsp").contains("网络周报"));
        saveTemplate(browser, "网络季报", "<p>季报</p>");
        // The delete servlet also takes the name as a POST form field.
        EntityUtils.consume(submit(browser, "servlet/DeleteTemplateFileServlet", "file", "网络季报").getEntity());
        assertFalse(new File(EXE_DIR + "/template/user网络季报.txt").exists());

        // template/userdir/../../climb.txt names exeDir/climb.txt
        new File(EXE_DIR + "/template/userdir").mkdirs();
        // The userdir folder made above lets the escaping path resolve on file systems that need
        // each named directory to exist.
        Files.write(new File(EXE_DIR + "/climb.txt").toPath(), "机密".getBytes(StandardCharsets.UTF_8));
        // An empty answer, and the file surviving the delete that follows, show that both servlets
        // refused the name.
        assertEquals("", body(get(browser, "servlet/ModifyTemplateServlet?file=dir/../../climb")));
        EntityUtils.consume(get(browser, "servlet/DeleteTemplateFileServlet?file=dir/../../climb").getEntity());
        assertTrue(new File(EXE_DIR + "/climb.txt").exists());
        HttpResponse climbing = submit(browser, "servlet/DownLoadWordReport", "sourceEditor", "x", "hiddenWordFileName", "../climb");
        assertEquals(400, climbing.getStatusLine().getStatusCode());
        // climb.doc now exists, so the false answer means the name was refused, not merely that no
        // file was found.
        Files.write(new File(EXE_DIR + "/climb.doc").toPath(), "机密".getBytes(StandardCharsets.UTF_8));
        assertEquals("false", body(get(browser, "servlet/DetectionWordFileHasExists?file=../climb")));
    }
}
