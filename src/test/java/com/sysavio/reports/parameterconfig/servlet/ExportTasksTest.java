/*
 * Drives export-task configuration end to end through the running web application, then inspects
 * what it wrote: the XML task and parameter files under the configured sysXMLDir, and the
 * LOG_REPORT, Report_export_info and REPORT_PARA_INFO tables through a direct database connection.
 * Most tests first open a report's task page with servlets/paraconfig, which picks the report that
 * later form posts apply to. They then post to ParameterSaveServlet, UpdateConfigServlet or
 * DeleteJobServlet and check where the redirect leads. Tasks are found again by a mail subject
 * made unique with the run stamp, so repeated runs over the same files and tables do not mix.
 */
package com.sysavio.reports.parameterconfig.servlet;

import static com.sysavio.reports.WebAppServer.body;
import static com.sysavio.reports.WebAppServer.context;
import static com.sysavio.reports.WebAppServer.database;
import static com.sysavio.reports.WebAppServer.get;
import static com.sysavio.reports.WebAppServer.signIn;
import static com.sysavio.reports.WebAppServer.submit;
import static com.sysavio.reports.WebAppServer.upload;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.gson.Gson;
import com.sysavio.bean.DaylyExportCron;
import com.sysavio.bean.ExportInfo;
import com.sysavio.bean.MailInfo;
import com.sysavio.bean.Parameter;
import com.sysavio.bean.ReportInfo;
import com.sysavio.bean.SaveExportCron;
import com.sysavio.bean.SaveParameterInfo;
import com.sysavio.encrypt.DESUtil;
import com.sysavio.reports.WebAppServer;
import com.sysavio.reports.common.SystemConfig;
import com.sysavio.reports.realtimeshow.servlet.ReportInfoXML;

import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.http.HttpResponse;
import org.apache.http.impl.client.CloseableHttpClient;
import org.junit.Test;

public class ExportTasksTest {
    /**
     * Read from the same system configuration as the application, so the test reads the very XML
     * files the servlets write.
     */
    private static final String XML_DIR = SystemConfig.getSystemConfig().getProperty("sysXMLDir");
    /**
     * Stamp appended to subjects, passwords, ids and log texts so rows left by earlier runs do not
     * match; JUnit builds a new instance for each test method, so each test gets its own stamp.
     */
    private final String run = String.valueOf(System.nanoTime());

    /** The task page of 节点性能报表, then the form posted to the servlet; answers where it leads. */
    private static String send(CloseableHttpClient browser, String servlet, String... fields) throws Exception {
        body(get(browser, "servlets/paraconfig?nodeID=200000101"));
        // Fixed fields for 节点性能报表: resource type 0101 with its label, a keyword and export type
        // pdf; callers append period, mail and subject fields.
        List<String> form = new ArrayList<String>(Arrays.asList("seriesDeviceType", "0101", "UserLabel*seriesDeviceType", "网络节点",
                "keyword", "路由", "selectExportType", "pdf"));
        form.addAll(Arrays.asList(fields));
        return sendForm(browser, servlet, form.toArray(new String[0]));
    }

    private static ExportInfo task(String mailSubject) {
        return task("1", mailSubject);
    }

    private static ExportInfo task(String reportID, String mailSubject) {
        // Returns the first of the report's tasks with that mail subject, or null when none
        // matches, which the delete checks rely on.
        for (ExportInfo info : new ExportInfoXML(XML_DIR + "/exportinfo.xml").getExportList(reportID)) {
            if (mailSubject.equals(info.getMailSubject())) {
                return info;
            }
        }
        return null;
    }

    /** The task's parameters in parameterinfo.xml, each as name=value. */
    private static List<String> values(String reportID, String taskID) {
        List<String> values = new ArrayList<String>();
        for (Parameter parameter : new ParameterInfoXML(XML_DIR + "/parameterinfo.xml").getParameterList(reportID, taskID)) {
            values.add(parameter.getName() + "=" + parameter.getValue());
        }
        return values;
    }

    /** Posts the form to the servlet; answers where it leads. */
    private static String sendForm(CloseableHttpClient browser, String servlet, String... fields) throws Exception {
        HttpResponse response = submit(browser, servlet, fields);
        body(response);
        return response.getFirstHeader("Location").getValue();
    }

    /**
     * Counts one user's log rows with one exact content; tests compare counts before and after an
     * action because earlier runs leave rows behind.
     */
    private static int logRows(String user, String content) throws Exception {
        Connection connection = database();
        PreparedStatement statement = connection.prepareStatement("select count(*) from LOG_REPORT where USER_IIDD = ? and OPERATE_CONTENT = ?");
        statement.setString(1, user);
        statement.setString(2, content);
        ResultSet result = statement.executeQuery();
        result.next();
        int rows = result.getInt(1);
        connection.close();
        return rows;
    }

    @Test
    public void savesUpdatesAndDeletesExportTasks() throws Exception {
        CloseableHttpClient browser = signIn("user", "user123");
        // Taken before saving so the assertion below expects exactly one new row, whatever earlier
        // runs logged.
        int saved = logRows("user", "配置了pdf-日报的报表");
        String daily = "日报" + run;
        String[] mail = {"isMail", "Y", "mailServer", "smtp.example.cn", "mailBox", "noc@example.cn", "mailUser", "noc", "mailPassword", "密码" + run};
        String[] dailyForm = {"periodType", "day", "selectDayTime", "6", "mailSubject", daily};
        String dailySave = send(browser, "servlet/ParameterSaveServlet", concat(dailyForm, mail));
        assertTrue(dailySave, dailySave.endsWith("/reports/parameterconfig/successSaved.jsp?ismodified=true"));
        ExportInfo task = task(daily);
        // selectDayTime 6 becomes the seven-field cron 0 0 6 * * ? *, firing at second 0, minute
        // 0, hour 6 every day.
        assertEquals("day 0 0 6 * * ? *", task.getPeriodType() + " " + task.getPeriodTime());
        String password = task.getMailPassword();
        // The stored mail password holds no trace of the posted text, yet decrypts back to it with
        // DESUtil under the key used here.
        assertFalse(password.contains(run));
        assertEquals("密码" + run, new DESUtil("DES_KEY_PLACEHOLDER").decrypt(password));
        assertEquals(saved + 1, logRows("user", "配置了pdf-日报的报表"));
        List<String> values = values("1", task.getTaskID());
        // Saved parameters are transformed: the keyword is wrapped in % signs, the view's table
        // name is added, and the user name is stored in single quotes.
        assertTrue(values.toString(), values.containsAll(Arrays.asList("seriesDeviceType=0101", "keyword=%路由%", "perfTableName=PERF_NODE_CPU", "username='user'")));

        String weekly = "周报" + run;
        String[] weeklyForm = concat(new String[] {"periodType", "week", "selectWeekDate", "WED", "selectWeekTime", "9", "mailSubject", weekly}, mail);
        assertTrue(send(browser, "servlet/ParameterSaveServlet", weeklyForm).endsWith("ismodified=true"));
        // Weekday WED and hour 9 give 0 0 9 ? * WED *, and the task page shows the task as the
        // weekly text for Wednesday 9 o'clock.
        assertEquals("0 0 9 ? * WED *", task(weekly).getPeriodTime());
        assertTrue(body(get(browser, "parameterconfig/paraconfig.jsp")).contains("<td>" + StringEscapeUtils.escapeHtml("每周三9时") + "</td>"));
        // Posting the same weekly form again saves nothing, and the redirect carries
        // ismodified=false.
        assertTrue(send(browser, "servlet/ParameterSaveServlet", weeklyForm).endsWith("ismodified=false"));

        int updated = logRows("user", "修改了pdf-日报的报表");
        String[] update = concat(new String[] {"updateTaskID", task.getTaskID()}, concat(dailyForm, mail));
        // Updating the daily task with its current values still succeeds but reports
        // ismodified=false.
        assertTrue(send(browser, "servlet/UpdateConfigServlet", update).endsWith("/reports/parameterconfig/successUpdate.jsp?ismodified=false"));
        // Index 5 is the selectDayTime value, after updateTaskID, its id, periodType and day.
        update[5] = "7";
        assertTrue(send(browser, "servlet/UpdateConfigServlet", update).endsWith("ismodified=true"));
        assertEquals("0 0 7 * * ? *", task(daily).getPeriodTime());
        // The unchanged update is logged too, so the count rises by two.
        assertEquals(updated + 2, logRows("user", "修改了pdf-日报的报表"));

        int deleted = logRows("user", "删除了pdf-周报的报表");
        String weeklyTask = task(weekly).getTaskID();
        HttpResponse response = get(browser, "servlet/DeleteJobServlet?taskID=" + weeklyTask);
        // Deleting redirects to the report's task page, compared with the host stripped, and
        // removes the task and its parameters from both XML files.
        assertEquals("/reports/servlets/paraconfig?nodeID=200000101", response.getFirstHeader("Location").getValue().replaceAll("^http://[^/]+", ""));
        assertEquals(null, task(weekly));
        assertTrue(new ParameterInfoXML(XML_DIR + "/parameterinfo.xml").getParameterList("1", weeklyTask).isEmpty());
        assertEquals(deleted + 1, logRows("user", "删除了pdf-周报的报表"));
    }

    @Test
    public void aQuoteInAValueStaysInItsLiteralAndAResourceTypeMustBeOneOfItsChoices() throws Exception {
        CloseableHttpClient browser = signIn("user", "user123");
        String subject = "引号" + run;
        body(get(browser, "servlets/paraconfig?nodeID=200000101"));
        String[] form = {"seriesDeviceType", "0101", "UserLabel*seriesDeviceType", "网络节点", "keyword", "路'由", "selectExportType", "pdf",
                "periodType", "day", "selectDayTime", "6", "isMail", "N", "mailSubject", subject};
        assertTrue(sendForm(browser, "servlet/ParameterSaveServlet", form).endsWith("ismodified=true"));
        String taskID = task(subject).getTaskID();
        // A single quote in the keyword is stored doubled inside the % wrapping, as in a quoted
        // SQL literal.
        assertTrue(values("1", taskID).toString(), values("1", taskID).contains("keyword=%路''由%"));
        sendForm(browser, "servlet/DeleteJobServlet", "taskID", taskID);

        // A resource type outside its choices lands on the error page, and no task with the new
        // subject at index 15 is saved.
        form[1] = "0101' or '1'='1";
        form[15] = "类型" + run;
        assertTrue(sendForm(browser, "servlet/ParameterSaveServlet", form).endsWith("/reports/error.jsp"));
        assertEquals(null, task(form[15]));
    }

    @Test
    public void theTaskPageOfAReportWithoutParameterConfigListsTheTemplatesOwnParameters() throws Exception {
        CloseableHttpClient browser = signIn("user", "user123");
        // Report 200000102 has no parameter configuration, so its task page offers the template's
        // own parameter nodeName and not seriesDeviceType.
        body(get(browser, "servlets/paraconfig?nodeID=200000102"));
        String page = body(get(browser, "parameterconfig/paraconfig.jsp?id=200000102"));
        assertTrue(page, page.contains("name=\"nodeName\""));
        assertFalse(page, page.contains("name=\"seriesDeviceType\""));
    }

    @Test
    public void aReportWithoutParameterConfigTakesTasksOfItsTemplatesOwnParameters() throws Exception {
        CloseableHttpClient browser = signIn("user", "user123");
        body(get(browser, "servlets/paraconfig?nodeID=200000102"));
        String subject = "节点CPU" + run;
        String[] form = {"nodeName", "核心", "periodType", "day", "selectDayTime", "6", "selectExportType", "pdf", "isMail", "N", "mailSubject", subject};
        assertTrue(sendForm(browser, "servlet/ParameterSaveServlet", form).endsWith("ismodified=true"));
        String taskID = task("2", subject).getTaskID();
        // Without a parameter configuration the value is stored as posted, with no % wrapping,
        // beside the quoted user name, and the task page links to the task's update by its id.
        assertTrue(values("2", taskID).toString(), values("2", taskID).containsAll(Arrays.asList("nodeName=核心", "username='user'")));
        assertTrue(body(get(browser, "parameterconfig/paraconfig.jsp")).contains("?updateTaskID=" + taskID + "\""));

        // Index 5 is selectDayTime; the update sends the same form with updateTaskID in front.
        form[5] = "7";
        assertTrue(sendForm(browser, "servlet/UpdateConfigServlet", concat(new String[] {"updateTaskID", taskID}, form)).endsWith("ismodified=true"));
        assertEquals("0 0 7 * * ? *", task("2", subject).getPeriodTime());
        assertEquals("/reports/servlets/paraconfig?nodeID=200000102",
                sendForm(browser, "servlet/DeleteJobServlet", "taskID", taskID).replaceAll("^http://[^/]+", ""));
        assertEquals(null, task("2", subject));
    }

    @Test
    public void aRequiredTextParameterKeepsItsChineseValue() throws Exception {
        CloseableHttpClient admin = signIn("admin", "admin123");
        String mainFileName = "required" + run + ".jrxml";
        // Uploads a template and a config file under run-stamped names; the config upload answers
        // JSON whose fileName is passed on when saving the template under node 200.
        upload(admin, "UploadTemplateFileServlet", "nodes.jrxml", mainFileName);
        String configFileName = (String) new Gson().fromJson(upload(admin, "UploadConfigFileServlet", "required.xml", "required" + run + ".xml"), Map.class).get("fileName");
        body(get(admin, "servlet/TemplateOperateServlet?m=save&parentId=200&templateName=required" + run + "&mainFileName=" + mainFileName
                + "&uploadFileNames=&configFileName=" + URLEncoder.encode(configFileName, "UTF-8")));
        // Pulls the new template's node id out of the management JSON by matching the entry named
        // with this run's stamp.
        String nodeID = body(get(admin, "servlet/TemplateManageServlet?parentNodeId=200")).replaceAll(".*\"id\":\"([^\"]+)\",\"name\":\"required" + run + "\".*", "$1");
        ReportInfo report = new ReportInfoXML(XML_DIR + "/generalinfo.xml").getInfo(nodeID);
        body(get(admin, "servlets/paraconfig?nodeID=" + report.getNodeID()));

        String subject = "必填" + run;
        String[] form = {"keyword", "核心路由器A", "periodType", "day", "selectDayTime", "6", "selectExportType", "pdf", "isMail", "N", "mailSubject", subject};
        // The required text keyword is stored in single quotes with its Chinese text intact; after
        // the update, the value's trailing quote is doubled inside them.
        assertTrue(sendForm(admin, "servlet/ParameterSaveServlet", form).endsWith("ismodified=true"));
        String taskID = task(report.getReportID(), subject).getTaskID();
        assertTrue(values(report.getReportID(), taskID).contains("keyword='核心路由器A'"));
        form[1] = "核心路由器C'";
        sendForm(admin, "servlet/UpdateConfigServlet", concat(new String[] {"updateTaskID", taskID}, form));
        assertTrue(values(report.getReportID(), taskID).contains("keyword='核心路由器C'''"));

        // Removes the task and the template so later runs start without them.
        sendForm(admin, "servlet/DeleteJobServlet", "taskID", taskID);
        body(get(admin, "servlet/TemplateOperateServlet?m=delete&nodeId=" + report.getNodeID()));
    }

    @Test
    public void theLogPagesAndFiltersByContext() throws Exception {
        Connection connection = database();
        PreparedStatement insert = connection.prepareStatement("insert into LOG_REPORT(ID,USER_IIDD,OPERATE_TIME,OPERATE_CONTENT) values(?,?,?,?)");
        // Three rows share one run-stamped content prefix and get increasing times, so newest
        // first they come as 3, 2, 1.
        for (int row = 1; row <= 3; row++) {
            insert.setString(1, run + row);
            insert.setString(2, "admin");
            insert.setString(3, "2026-12-0" + row + " 10:00:00");
            insert.setString(4, "分页" + run + "-" + row);
            insert.executeUpdate();
        }
        // Counts the whole table after the inserts, so the unfiltered searches below can be
        // checked against it.
        ResultSet all = connection.createStatement().executeQuery("select count(*) from LOG_REPORT");
        all.next();
        int rows = all.getInt(1);
        connection.close();
        CloseableHttpClient browser = signIn("admin", "admin123");
        // start counts rows from 1: start=1 limit=2 gives rows 3 and 2, start=2 limit=1 gives row
        // 2, and start=3 limit=5 gives only the one remaining row.
        assertEquals("[分页" + run + "-3, 分页" + run + "-2]", log(browser, "context=分页" + run + "&start=1&limit=2"));
        assertEquals("[分页" + run + "-2]", log(browser, "context=分页" + run + "&start=2&limit=1"));
        assertEquals("[分页" + run + "-1]", log(browser, "context=分页" + run + "&start=3&limit=5"));
        // an empty or a missing context searches every row
        for (String search : new String[] {"context=&limit=1000", "limit=1000"}) {
            Map<?, ?> answer = new Gson().fromJson(body(get(browser, "servlet/LogReportServlet?" + search)), Map.class);
            assertEquals(rows, ((Number) answer.get("totalProperty")).intValue());
            assertEquals(rows, ((List<?>) answer.get("data")).size());
        }
    }

    private String log(CloseableHttpClient browser, String query) throws Exception {
        // The prefix is swapped for its percent-encoded form because the query is built as a raw
        // string; every call expects a total of exactly three matches, whatever page is asked.
        Map<?, ?> answer = new Gson().fromJson(body(get(browser, "servlet/LogReportServlet?" + query.replace("分页", "%E5%88%86%E9%A1%B5"))), Map.class);
        assertEquals(3, ((Number) answer.get("totalProperty")).intValue());
        List<Object> contents = new ArrayList<Object>();
        for (Object row : (List<?>) answer.get("data")) {
            contents.add(((Map<?, ?>) row).get("operateContent"));
        }
        return contents.toString();
    }

    @Test
    public void theHistoryListsAReportsExportedFilesNewestFirst() throws Exception {
        CloseableHttpClient browser = signIn("user", "user123");
        // Seeded exports are expected newest create time first, each with its report type, covered
        // day or month and file name; a report with no exported files gets an empty data list.
        assertEquals("{\"data\":[{\"reportId\":\"1\",\"reportType\":\"日报\",\"createTime\":\"2026-12-03 08:00:00\",\"reportScope\":\"2026-12-02\",\"fileName\":\"节点性能报表[日报]2026年12月02日.pdf\"},"
                + "{\"reportId\":\"1\",\"reportType\":\"日报\",\"createTime\":\"2026-12-02 08:00:00\",\"reportScope\":\"2026-12-01\",\"fileName\":\"节点性能报表[日报]2026年12月01日.pdf\"},"
                + "{\"reportId\":\"1\",\"reportType\":\"月报\",\"createTime\":\"2026-12-01 08:00:00\",\"reportScope\":\"2026-11\",\"fileName\":\"节点性能报表[月报]2026年11月.xls\"}]}",
                body(get(browser, "servlet/ViewHistoryReportServlet?nodeID=200000101")));
        assertEquals("{\"data\":[]}", body(get(browser, "servlet/ViewHistoryReportServlet?nodeID=200000103")));
    }

    @Test
    public void taskTablesTakeTheTaskAndItsParametersWithSequenceNumbers() throws Exception {
        ReportInfo report = new ReportInfo();
        report.setReportID("task" + run);
        DaylyExportCron cron = new DaylyExportCron();
        cron.setHour("5");
        MailInfo mail = new MailInfo();
        mail.setMailTo("noc@example.cn");
        List<Parameter> parameters = new ArrayList<Parameter>();
        for (String name : new String[] {"keyword", "orderField"}) {
            Parameter parameter = new Parameter();
            parameter.setReportID(report.getReportID());
            parameter.setName(name);
            parameter.setType("java.lang.String");
            parameter.setValue(name + "'s value");
            parameters.add(parameter);
        }
        // Saves a task straight through SaveExportCron, without the servlets, with the create time
        // given as text.
        SaveExportCron.saveCron(context(), report, cron, "day", "pdf", "2026-12-12 08:00:00", "admin", mail, parameters);
        // The same Parameter objects are reused under a second report id and saved on their own
        // through SaveParameterInfo.
        report.setReportID("para" + run);
        for (Parameter parameter : parameters) {
            parameter.setReportID(report.getReportID());
        }
        SaveParameterInfo.save(context(), parameters);

        Connection connection = database();
        PreparedStatement task = connection.prepareStatement("select task_id, period_time, create_time, mail_to from Report_export_info where report_id = ?");
        task.setString(1, "task" + run);
        ResultSet row = task.executeQuery();
        assertTrue(row.next());
        int taskID = row.getInt(1);
        // The text create time comes back as a timestamp, printed with its .0 fraction.
        assertEquals("0 0 5 * * ? * 2026-12-12 08:00:00.0 noc@example.cn", row.getString(2) + " " + row.getTimestamp(3) + " " + row.getString(4));
        PreparedStatement para = connection.prepareStatement("select task_id, PARA_NAME, PARA_VALUE from REPORT_PARA_INFO where REPORT_ID = ? order by task_id, PARA_NAME");
        para.setString(1, "task" + run);
        // The task's parameters carry the task's own id, while the parameters saved on their own
        // afterwards take the next numbers, taskID+1 and taskID+2.
        assertEquals("[" + taskID + " keyword keyword's value, " + taskID + " orderField orderField's value]", rows(para));
        para.setString(1, "para" + run);
        assertEquals("[" + (taskID + 1) + " keyword keyword's value, " + (taskID + 2) + " orderField orderField's value]", rows(para));
        connection.close();

        // An unparseable create time must raise IllegalStateException and leave the server's
        // session count unchanged.
        int sessions = WebAppServer.sessions();
        try {
            SaveExportCron.saveCron(context(), report, cron, "day", "pdf", "不是时间", "admin", mail, new ArrayList<Parameter>());
            fail("a task with a wrong time saved");
        } catch (IllegalStateException expected) {
            assertEquals(sessions, WebAppServer.sessions());
        }
    }

    /**
     * Formats each row as id, name and value, in the statement's order.
     */
    private static String rows(PreparedStatement statement) throws Exception {
        List<String> rows = new ArrayList<String>();
        ResultSet result = statement.executeQuery();
        while (result.next()) {
            rows.add(result.getInt(1) + " " + result.getString(2) + " " + result.getString(3));
        }
        return rows.toString();
    }

    /**
     * Joins two form-field arrays, first then second, into a new array.
     */
    private static String[] concat(String[] first, String[] second) {
        List<String> all = new ArrayList<String>(Arrays.asList(first));
        all.addAll(Arrays.asList(second));
        return all.toArray(new String[0]);
    }
}
