/*
 * Returns the children of one template tree node as JSON shaped like {"data":[...]}. The tree is
 * read from nodeinfo.xml in the directory named by the "sysXMLDir" setting, and the node to expand
 * comes from the parentNodeId parameter. POST is handled the same way.
 */
package com.sysavio.reports.template.servlet;

import com.google.common.collect.Maps;
import com.google.gson.Gson;
import com.sysavio.bean.TemplateNodeInfo;
import com.sysavio.reports.common.SystemConfig;
import com.sysavio.reports.json.servlet.JSONTreeNodeList;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class TemplateManageServlet extends HttpServlet {

    private static Logger LOGGER = Logger.getLogger(TemplateManageServlet.class.getName());

    @Override
    public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException,
            IOException {

        // Passed to getAllNodeList unchanged, including when null.
        String parentNodeId = request.getParameter("parentNodeId");

        SystemConfig config = SystemConfig.getSystemConfig();
        // The XML file path is built and the file parsed anew on each request, so edits to it show
        // up without a restart.
        String filePath = config.getProperty("sysXMLDir") + "/nodeinfo.xml";
        JSONTreeNodeList domXML = new JSONTreeNodeList(filePath);

        List<TemplateNodeInfo> nodes = domXML.getAllNodeList(parentNodeId);
        // Wrapping the list under the "data" key gives the client a fixed top-level shape.
        Map<String, List<TemplateNodeInfo>> resultMap = Maps.newHashMap();
        resultMap.put("data", nodes);

        LOGGER.info(new StringBuilder("读取节点为：").append(parentNodeId).append("的子节点， size= ").append(nodes.size())
                .toString());

        try {
            response.setCharacterEncoding("UTF-8");
            // The JSON is sent with an HTML content type and UTF-8 encoding.
            response.setContentType("text/html;charset=UTF-8");

            PrintWriter pw = response.getWriter();
            pw.write(new Gson().toJson(resultMap));
            pw.flush();

        }
        catch (Exception ex) {
            // A write failure is only printed; the client gets whatever was already sent.
            ex.printStackTrace();
        }

    }

    @Override
    public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        doGet(request, response);
    }
}
