/*
 * Serves an HTML fragment for picking one indicator of a resource type. It reads the resourcetype
 * parameter and queries dic_resperfindex for the distinct English and Chinese field names of that
 * table, ordered by pinyin. Each row becomes a radio button. The database helper is the Spring
 * bean dbOper: a connection is opened before the query and closed before rendering, and SQL errors
 * are only printed. An empty result gives a small panel with a close button and a "no indicators
 * at all" message.
 */
package com.sysavio.reports.json.servlet;

import com.sysavio.bean.Json;
import com.sysavio.ipnms.util.jdbc.CommonDBO;
import com.sysavio.reports.common.SpringUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public   class JsonResourceServlet extends HttpServlet {
	
	private static final long serialVersionUID = 1312441116409850791L;

	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		
		// GET requests go through the same handler, so both methods read resourcetype the same
		// way.
		doPost(request, response);
		
	}
	
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		String path = request.getContextPath();
		String basePath = request.getScheme() + "://" + request.getServerName() + ":" + request.getServerPort() + path;
		String resourceType= request.getParameter("resourcetype");
		// quotes are doubled so the parameter stays inside the SQL string literal
		String safeResourceType = resourceType == null ? null : resourceType.replace("'", "''");
		// When the parameter is absent, safeResourceType is null and concatenation puts the text
		// null inside the quotes, so the query looks for a table named null. nlssort with
		// SCHINESE_PINYIN_M orders the Chinese names by pinyin.
		String resource = "select distinct t.enfield,t.chfield from dic_resperfindex t where t.tablename = '"+safeResourceType+"' order by nlssort(chfield,'NLS_SORT=SCHINESE_PINYIN_M') ";
		SpringUtil springUtil = new SpringUtil(this.getServletContext()) ;
		CommonDBO dbOper = (CommonDBO) springUtil.getBean("dbOper");
		Connection conn = null;
		try {
			// conn is set only when executeConnect reports success. If it returns false or throws,
			// conn stays null and closeConnection later does nothing.
			if (dbOper.executeConnect()) {
				conn = dbOper.getJdbcConn();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		LinkedList<Object[]> dataList = null;
		try {
			dataList = new LinkedList<Object[]>();
			// A failed query is only printed, so the page is still rendered from whatever the list
			// holds.
			dbOper.executeQuery(resource,dataList);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// Reached whether or not the query threw, because both SQL exceptions are caught above, so
		// the connection is released before rendering.
		closeConnection(conn);
		List<Json> jsonList = new ArrayList<Json>();
		Json json=null;
		// Column 0 is the field code and column 1 its display name. Both must be non-null, because
		// toString is called on them.
		for (Object[] objs : dataList) {
			json=new Json();
			json.setId(objs[0].toString());
			json.setName(objs[1].toString());
			jsonList.add(json);
		}
		StringBuilder sb = new StringBuilder();
		// A non-empty list gets the 200-high panel with search, reset, confirm and close buttons.
		// Reset and confirm call the resource-specific page functions resetResource and
		// confirmSelectResource.
		if(jsonList.size()!=0){
			sb.append("<div id=\"findPanel\" style=\"width: 240; height: 200; border-color: #005ca3; border: 1px solid;\">");
		 	sb.append("<table cellpadding=\"0\" bgColor=\"#d8ebfa\" cellspacing=\"0\" border=\"0\" width=\"100%\" style=\"height:18px\" >");
		 	sb.append("<tr valign=\"top\">");
		 	sb.append("<td align=\"left\"><input type=\"text\" size=\"10\" style=\"border: 1 solid #d8ebfa; height: 20px;margin: 0 0 0 0; padding: 0 0 0 0;\" " +
		 			"id=\"key\" onkeydown=\"javascript:ChckSubmit(event);\"><img src=\""+basePath+"/images/parameter/find.gif\" title=\"查找\" onclick=\"javascript:OnKeySubmit();\"> </td>");
		 	sb.append("<td align=\"left\"> <img src=\""+basePath+"/images/parameter/reset.gif\" title=\"重置\" onclick=\"resetResource()\"/> </td>");
		 	sb.append("<td align=\"left\"> <img src=\""+basePath+"/images/parameter/confirm.gif\" title=\"确定\" onclick=\"confirmSelectResource()\"> </td>");
		 	sb.append("<td align=\"left\"> <img src=\""+basePath+"/images/parameter/close.gif\" title=\"关闭\" onclick=\"closeDiv()\"> </td>");
		 	sb.append("</tr>");
		 	sb.append("</table>");
		 	sb.append("<div id=\"contentPanel\" style=\"width: 100%; height: 170; display: block; overflow-y: scroll;\">");
		 	 sb.append("<table cellpadding=\"0\"  cellspacing=\"0\" border=\"0px\" width=\"100%\" style=\"font-family: 宋体; font-size: 12px;\">");
		 	for(Json js:jsonList){
			 	// The name serves as both the radio id and its label, and the code is the
			 	// submitted value. All radios share the name radioResource, so the browser allows
			 	// one selection.
			 	sb.append("<tr><td><input id=\""+js.getName()+"\" type=\"radio\" name=\"radioResource\" value=\"");
			 	sb.append(js.getId());
			 	sb.append("\"/>"+js.getName()+"</td></tr>");
		 	}
		 	sb.append("</table>");
		 	sb.append("</div>");
		 	sb.append("</div>");
		}else{
			// Panel only 50 high, with just a close button and the "no indicators at all" message.
			sb.append("<div id=\"findPanel\" style=\"width: 240; height: 50; border-color: #005ca3; border: 1px solid;\">");
		 	sb.append("<table cellpadding=\"0\" bgColor=\"#d8ebfa\" cellspacing=\"0\" border=\"0\" width=\"100%\" style=\"height:18px\" >");
		 	sb.append("<tr valign=\"top\">");
		 	sb.append("<td align=\"right\"> <img src=\""+basePath+"/images/parameter/close.gif\" title=\"关闭\" onclick=\"closeDiv()\"> </td>");
		 	sb.append("</tr>");
		 	sb.append("</table>");
		 	sb.append("<div id=\"contentPanel\" style=\"width: 100%; height: 20; display: block; overflow-y: scroll;\">");
		 	 sb.append("<table cellpadding=\"0\"  cellspacing=\"0\" border=\"0px\" width=\"100%\" style=\"font-family: 宋体; font-size: 12px;\">");
		 	 sb.append("<tr><td>没有任何指标</td></tr>");		
		 	sb.append("</table>");
		 	sb.append("</div>");
		 	sb.append("</div>");
		}
		// Set before getWriter so the writer encodes the Chinese text as UTF-8.
		response.setCharacterEncoding("UTF-8");
		response.setContentType("text/html;charset=UTF-8");
		
		 PrintWriter pw = response.getWriter();
		 pw.println(sb.toString());
		 pw.flush();
		 pw.close();
	}
	/**
	 * Closes the connection only if one was obtained; a failure to close is only printed.
	 */
	private void closeConnection(Connection conn) {
		try {
			if (conn != null) conn.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
}
