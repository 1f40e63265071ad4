/*
 * Returns the children of one menu-tree node as JSON. A new JSONTreeNodeList is built per request
 * from nodeinfo.xml in the configured sysXMLDir. It is asked for the nodes under id, using the
 * menu keys stored in the session under tempconfig and the session's admin value. The result is
 * written as {"id": id, "tl": [nodes]}. A request without id gets no body, and POST is handled by
 * doGet.
 */
package com.sysavio.reports.json.servlet;

import com.sysavio.bean.JSONTreeNode;
import com.sysavio.reports.common.SystemConfig;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;
import net.sf.json.util.JSONUtils;

import org.apache.log4j.Logger;

public class JsonTreeServlet extends HttpServlet {
	
	private static final long serialVersionUID=1L;
	private static final Logger LOGGER = Logger.getLogger(JsonTreeServlet.class);
	@Override
	public void destroy() {
		super.destroy();
	}
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
				JSONArray ja = null;
				String id = request.getParameter("id");
				// Concatenation turns a missing admin attribute into the string null rather than a
				// null reference.
				String admin = request.getSession().getAttribute("admin") +"";
				request.setCharacterEncoding("UTF-8");
				if (id == null) {
					return;
				} else {
					SystemConfig config = SystemConfig.getSystemConfig();
					String filePath = config.getProperty("sysXMLDir") + "/nodeinfo.xml";
					List<String> role = new ArrayList<String>();
					// 登录时放入会话的本用户菜单
					@SuppressWarnings("unchecked")
					Map<String, String> tempconfig = (Map<String, String>) request.getSession().getAttribute("tempconfig");
					// Without tempconfig in the session, role stays empty and is still passed to
					// the node lookup.
					if (tempconfig != null) {
						role.addAll(tempconfig.keySet());
					}
					JSONTreeNodeList domXML = new JSONTreeNodeList(filePath);
					LOGGER.info("参数：=====id:"+id+";type="+admin+"");
					List<JSONTreeNode> nodes = domXML.getJSONTreeNodeList(id, role,admin);
					try {
						ja = JSONArray.fromObject(nodes);
						response.setCharacterEncoding("UTF-8");
						response.setContentType("application/json;charset=UTF-8");
						PrintWriter pw = response.getWriter();
						StringBuilder output = new StringBuilder();
						// JSONUtils.quote escapes the id into a JSON string, giving the same id/tl
						// shape as the topology tree reply.
						output.append("{\"id\":" + JSONUtils.quote(id) + ",\"tl\":");
						output.append(ja.toString());
						output.append("}");
						pw.write(new String(output.toString().getBytes("UTF-8"),"UTF-8"));
						pw.flush();
					} catch (Exception ex) {
						// Failures are only printed, so the client may receive an empty or partial
						// body.
						ex.printStackTrace();
					}
				}
			}
	
	public void doPost(HttpServletRequest request, HttpServletResponse response)
	throws ServletException, IOException {
		
		// POST is delegated to doGet, so both methods read id and the session values the same way.
		doGet(request,response);

	}

}
