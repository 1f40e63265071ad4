/*
 * Tests template management over HTTP and then checks files under sysXMLDir and rows in the
 * database. children flattens TemplateManageServlet's JSON, read loads a file from XML_DIR, and
 * sql runs a query with one parameter. The main test uploads a template and a parameter file,
 * saves them as a node under folder 200, finds the node in the tree, checks its menu and log rows,
 * renders it, and then deletes it and checks every trace is gone. Names carry System.nanoTime() so
 * repeated runs do not collide.
 */
package com.sysavio.reports.template.servlet;

import static com.sysavio.reports.WebAppServer.body;
import static com.sysavio.reports.WebAppServer.database;
import static com.sysavio.reports.WebAppServer.get;
import static com.sysavio.reports.WebAppServer.signIn;
import static com.sysavio.reports.WebAppServer.submit;
import static com.sysavio.reports.WebAppServer.upload;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.sysavio.reports.common.SystemConfig;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.http.HttpResponse;
import org.apache.http.impl.client.CloseableHttpClient;
import org.junit.Test;

/** The template tree, the uploads, and a template added, run and deleted again. */
public class TemplatesTest {
    private static final String XML_DIR = SystemConfig.getSystemConfig().getProperty("sysXMLDir");

    /** The children of a folder as TemplateManageServlet answers them: "id name leaf createBy" each. */
    private static String children(CloseableHttpClient browser, String parentNodeId) throws Exception {
        // Each node becomes "id name leaf createBy;", e.g. "100 性能报表 false null;". A missing
        // createBy is appended as the text null.
        StringBuilder nodes = new StringBuilder();
        Map<?, ?> answer = new Gson().fromJson(body(get(browser, "servlet/TemplateManageServlet?parentNodeId=" + parentNodeId)), Map.class);
        for (Object node : (List<?>) answer.get("data")) {
            Map<?, ?> fields = (Map<?, ?>) node;
            nodes.append(fields.get("id")).append(' ').append(fields.get("name")).append(' ').append(fields.get("leaf")).append(' ')
                    .append(fields.get("createBy")).append(';');
        }
        return nodes.toString();
    }

    private static String read(String file) throws Exception {
        return new String(Files.readAllBytes(Paths.get(XML_DIR, file)), "UTF-8");
    }

    private static String sql(String query, String value) throws Exception {
        Connection connection = database();
        // The query must have exactly one placeholder, which gets value. All columns of all rows
        // are joined with spaces and trimmed, so no rows gives "".
        PreparedStatement statement = connection.prepareStatement(query);
        statement.setString(1, value);
        ResultSet result = statement.executeQuery();
        StringBuilder rows = new StringBuilder();
        while (result.next()) {
            for (int column = 1; column <= result.getMetaData().getColumnCount(); column++) {
                rows.append(result.getString(column)).append(' ');
            }
        }
        connection.close();
        return rows.toString().trim();
    }

    @Test
    public void theTreeAnswersTheChildrenOfANode() throws Exception {
        CloseableHttpClient admin = signIn("admin", "admin123");
        // The root answers exactly the two folders, with leaf false and no creator.
        assertEquals("100 性能报表 false null;200 资源报表 false null;", children(admin, "0"));
        assertTrue(children(admin, "200").startsWith("200000103 网络节点清单 true null;200000104 性能指标字典 true null;"));
    }

    @Test
    public void anUploadedTemplateIsAddedRunAndDeleted() throws Exception {
        CloseableHttpClient admin = signIn("admin", "admin123");
        String run = String.valueOf(System.nanoTime());
        String mainFileName = "nodes" + run + ".jrxml";
        String templateName = "上传的节点清单" + run;

        Map<?, ?> uploaded = new Gson().fromJson(upload(admin, "UploadTemplateFileServlet", "nodes.jrxml", mainFileName), Map.class);
        // Gson reads JSON numbers as Double, so an error of 0 compares as "0.0".
        assertEquals(mainFileName + " 0.0", uploaded.get("fileName") + " " + uploaded.get("error"));
        assertTrue(new File(XML_DIR, mainFileName).isFile());
        String configFileName = (String) new Gson().fromJson(upload(admin, "UploadConfigFileServlet", "nodes.xml", "nodes" + run + ".xml"), Map.class).get("fileName");
        // The stored config file's name comes back as a path ending in digits, an underscore and
        // the sent name. That path must exist and is passed as configFileName when saving.
        assertTrue(configFileName, configFileName.matches(".*/\\d+_nodes" + run + "\\.xml") && new File(configFileName).isFile());

        // The highest SORT_FLAG under 200000002 before saving, e.g. 7, means the new menu row must
        // get 8.
        int sortFlag = Integer.parseInt(sql("select max(SORT_FLAG) from SEC_OPER where PARENT_ID = ?", "200000002"));
        assertEquals("{\"success\":true}", body(get(admin, "servlet/TemplateOperateServlet?m=save&parentId=200&templateName=" + URLEncoder.encode(templateName, "UTF-8")
                + "&mainFileName=" + mainFileName + "&uploadFileNames=&configFileName=" + URLEncoder.encode(configFileName, "UTF-8"))));
        String tree = children(admin, "200");
        // The regex pulls the id of the leaf named templateName created by admin. If no such entry
        // exists, replaceAll returns the whole tree and the length check fails, printing the tree.
        String nodeId = tree.replaceAll("(?s).*;([^ ;]+) " + templateName + " true admin;.*", "$1");
        assertTrue(tree, nodeId.length() == 36);
        // The menu row uses the tree's node id as its ID, with OPER_DESC 1, parent 200000002 and
        // the next sort flag.
        assertEquals(nodeId + " 1 200000002 " + (sortFlag + 1), sql("select ID, OPER_DESC, PARENT_ID, SORT_FLAG from SEC_OPER where NAME = ?", templateName));
        assertEquals("admin", sql("select USER_IIDD from LOG_REPORT where OPERATE_CONTENT = ?", "添加模板 : 模板名称 = " + templateName + ",主报表文件=" + mainFileName));

        // 新模板按上传的参数文件出参数表单，再按输入的值生成报表
        HttpResponse form = get(admin, "servlet/RenderParameter?nodeID=" + nodeId);
        // The new node redirects to the parameter form built from the uploaded parameter file. The
        // page is then fetched directly to read its fields.
        assertTrue(form.getFirstHeader("Location").getValue().contains("/realtimeshow/generateparameter.jsp"));
        body(form);
        String page = StringEscapeUtils.unescapeHtml(body(get(admin, "realtimeshow/generateparameter.jsp")));
        assertTrue(page, page.contains("<td>名称包含</td>") && page.contains("<input type=\"text\" name=\"keyword\""));
        // Submitting keyword 核心 must list both 核心 routers and leave out 汇聚交换机B.
        HttpResponse report = submit(admin, "servlet/RenderReport", "keyword", "核心");
        assertTrue(report.getFirstHeader("Location").getValue().contains("/realtimeshow/GeneralHTMLReportViewer.jsp"));
        body(report);
        String html = StringEscapeUtils.unescapeHtml(body(get(admin, "realtimeshow/GeneralHTMLReportViewer.jsp")));
        assertTrue(html, html.contains("核心路由器A") && html.contains("核心路由器C") && !html.contains("汇聚交换机B"));

        // After deletion the node must be gone from the tree, nodeinfo.xml and generalinfo.xml.
        // Its parameter entries must be gone from parameterconfig.xml and its main template file
        // from disk.
        assertEquals("{\"success\":true}", body(get(admin, "servlet/TemplateOperateServlet?m=delete&nodeId=" + nodeId)));
        assertFalse(children(admin, "200").contains(nodeId));
        assertFalse(read("nodeinfo.xml").contains(nodeId));
        assertFalse(read("generalinfo.xml").contains(nodeId));
        assertFalse(read("parameterconfig.xml").contains("nodes" + run));
        assertFalse(new File(XML_DIR, mainFileName).exists());
    }

    @Test
    public void anUploadWithoutAFileOrOfAnotherTypeAnswersItsFailureAndStoresNothing() throws Exception {
        CloseableHttpClient admin = signIn("admin", "admin123");
        // A request without a file answers a plain-text message rather than JSON.
        assertEquals("未发现上传文件", upload(admin, "UploadTemplateFileServlet", null, null));
        String run = String.valueOf(System.nanoTime());
        for (String servlet : new String[] {"UploadTemplateFileServlet", "UploadConfigFileServlet"}) {
            // A .jsp name is refused by both upload servlets, and no file with this run's suffix
            // may appear in XML_DIR.
            assertTrue(upload(admin, servlet, "nodes.xml", "nodes" + run + ".jsp").startsWith("上传文件扩展名是不允许的扩展名"));
        }
        assertFalse(String.join(";", new File(XML_DIR).list()).contains("nodes" + run));
    }

    @Test
    public void aTemplateThatCannotBeSavedLeavesNoMenuRowAndNoNode() throws Exception {
        CloseableHttpClient admin = signIn("admin", "admin123");
        String templateName = "无扩展名的模板" + System.nanoTime();
        // A main file name without an extension makes the save answer success false. Neither
        // SEC_OPER nor the two XML files may then hold the template name.
        assertEquals("{\"success\":false}", body(get(admin, "servlet/TemplateOperateServlet?m=save&parentId=200&templateName="
                + URLEncoder.encode(templateName, "UTF-8") + "&mainFileName=nodes&uploadFileNames=&configFileName=nodes.xml")));
        assertEquals("", sql("select ID from SEC_OPER where NAME = ?", templateName));
        assertFalse(read("nodeinfo.xml").contains(templateName));
        assertFalse(read("generalinfo.xml").contains(templateName));
    }
}
