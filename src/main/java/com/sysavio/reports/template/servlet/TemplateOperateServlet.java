/*
 * Adds or removes template nodes, as chosen by the "m" parameter. "save" writes a new node into
 * the template XML through XmlUtil.instertXml and then inserts an audit row into LOG_REPORT.
 * "delete" removes the node named by nodeId through XmlUtil.deleteXml. Both branches pass
 * XmlUtil's boolean result to sendJsonResponse; any other value of m writes nothing.
 */
package com.sysavio.reports.template.servlet;

import com.sysavio.helper.CommonitJDBCListener;
import com.sysavio.helper.JdbcTemplateCareteSQL;
import com.sysavio.reports.common.DateUtil;
import com.sysavio.reports.servlet.ReportHttpServlet;

import java.io.IOException;
import java.sql.Types;
import java.util.Arrays;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.safehaus.uuid.UUID;
import org.safehaus.uuid.UUIDGenerator;
import org.springframework.jdbc.core.JdbcTemplate;

public class TemplateOperateServlet extends ReportHttpServlet {

    private static Logger LOGGER = Logger.getLogger(TemplateOperateServlet.class.getName());

    /**
     * Separates the file names packed into uploadFileNames.
     */
    private static final String SEPARATE_STR = ";"; // 相对路径分割分号

    @Override
    public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

        String method = request.getParameter("m");

        // The comparison ignores case, so "SAVE" or "Save" also selects this branch.
        if (method.equalsIgnoreCase("save")) {

            LOGGER.info(request.getParameter("templateName"));

            // 父节点ID（表示添加到那节点下面）
            final String parentId = request.getParameter("parentId");

            final String templateName = request.getParameter("templateName"); // 页面获取的模板名称

            final String mainFileName = request.getParameter("mainFileName"); // 页面获取的主报表文件名称

            final String uploadFileNames = request.getParameter("uploadFileNames"); // 其他子模板文件

            final String configFileName = request.getParameter("configFileName"); // xml文件名称

            // The login servlet sets this to "1" for administrators and leaves it unset otherwise,
            // so null is passed for ordinary users.
            final String admin = (String)request.getSession().getAttribute("admin");

            // For example, "a.jrxml;b.jrxml" gives two entries; trailing empty pieces are dropped,
            // and an empty string gives one entry "".
            List<String> subTemplateFiles = Arrays.asList(uploadFileNames.split(SEPARATE_STR));

            // The login name stored at login becomes both the node's creator and the audit row's
            // user.
            final String createBy = (String)request.getSession().getAttribute("username");

            String createTime = DateUtil.getStringDate();

            boolean success = XmlUtil.instertXml(parentId, mainFileName, subTemplateFiles, createTime, createBy,
                    templateName, "", configFileName, admin);
            // The audit row is written whether or not the XML insert succeeded.
            CommonitJDBCListener.submitSQL(new JdbcTemplateCareteSQL() {
                @Override
                public void createSQL(JdbcTemplate jt) {
                    UUIDGenerator generator = UUIDGenerator.getInstance();
                    // A random UUID serves as the log row's ID, so no database sequence is needed.
                    UUID uid = generator.generateRandomBasedUUID();
                    LOGGER.info(new StringBuilder("添加模板 —— parentId = ").append(parentId).append(", mainFileName = ")
                            .append(mainFileName).append(", templateName = ").append(templateName)
                            .append(", uploadFileNames = ").append(uploadFileNames).toString());
                    String msg = new StringBuilder("添加模板 : 模板名称 = ").append(templateName).append(",主报表文件=")
                            .append(mainFileName).toString();
                    String sql = "insert into LOG_REPORT(ID,USER_IIDD,OPERATE_TIME,OPERATE_CONTENT) values(?,?,?,?)";
                    Object[] params =
                    {
                            uid.toString(), createBy, DateUtil.getStringDate(), msg
                    };
                    // All four columns are bound as VARCHAR, so the operation time is stored as
                    // the string from DateUtil.
                    int[] types =
                    {
                            Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR
                    };
                    jt.update(sql, params, types);
                }
            });
            // The client receives the XML insert's result, not the audit insert's.
            sendJsonResponse(request, response, success);
        } else if (method.equalsIgnoreCase("delete")) {
            String nodeId = request.getParameter("nodeId");
            LOGGER.info(new StringBuilder("删除模板 —— nodeId = ").append(nodeId).toString());
            // Unlike save, deletion writes no audit row.
            boolean success = XmlUtil.deleteXml(nodeId);
            sendJsonResponse(request, response, success);
        }

    }

    @Override
    public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

        doGet(request, response);
    }

}
