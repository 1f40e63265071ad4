/*
 * Builds an HTML selection panel for a report parameter, running the SQL sent in the request only
 * when it matches a parameter SQL configured in the session's report detail. GET is forwarded to
 * POST. doPost gets a connection from the Spring-provided dbOper bean and runs the query into a
 * list of row arrays. It then closes the connection, maps the rows to Json id/name pairs and
 * writes one of three markups: an empty notice, a single-choice radio list or a multi-choice
 * checkbox list. The panel buttons call client-side functions named in the markup, and some of
 * them receive the escaped object parameter.
 */
package com.sysavio.reports.json.servlet;

import com.sysavio.bean.Json;
import com.sysavio.ipnms.util.jdbc.CommonDBO;
import com.sysavio.reportbean.ReportDetail;
import com.sysavio.reportbean.ReportParameter;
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

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Logger;

public class JsonParameterGeneratorServlet extends HttpServlet {
    
	private static final Logger logger = Logger.getLogger(JsonParameterGeneratorServlet.class);
	
	protected void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {

		String path = request.getContextPath();
		// Absolute prefix for every image source in the markup, made from scheme, server name,
		// port and context path, so image URLs point under this web application.
		String basePath =  request.getScheme() + "://" + 
			               request.getServerName() + ":" + 
			               request.getServerPort() + path;

		logger.info("原SQL：" + request.getParameter("sql"));
		// Every '#' becomes a single quote; the characters are then read back as ISO-8859-1 bytes
		// and decoded as UTF-8, which recovers UTF-8 text that the container decoded as
		// ISO-8859-1. A missing sql parameter throws NullPointerException here.
		String sql = new String(request.getParameter("sql").replaceAll("#", "\'").getBytes("iso-8859-1"), "UTF-8");

		String check = request.getParameter("check");
		// 写入事件处理函数的单引号字符串中，先按 JavaScript 再按 HTML 转义
		String object = StringEscapeUtils.escapeHtml(StringEscapeUtils.escapeJavaScript(request.getParameter("object")));
		// Only the exact value "Y" wraps each checkbox value in single quotes in the multi-choice
		// list; null or any other value leaves ids bare.
		String isQuato = request.getParameter("isQuato");
		
		logger.info("参数SQL：" + sql);
		logger.info("check model" + check);
		logger.info("check object " + object);
		
		SpringUtil springUtil = new SpringUtil(getServletContext());
		CommonDBO dbOper = (CommonDBO)springUtil.getBean("dbOper");
		// conn is held only so it can be closed after the query; a failed connect leaves it null,
		// which closeConnection ignores.
		Connection conn = null;
		try {
			if (dbOper.executeConnect()) {
				conn = dbOper.getJdbcConn();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		@SuppressWarnings("rawtypes")
		LinkedList dataList = null;
		try {
			// The list exists before the query, so a missing report detail, an unmatched SQL or a
			// query error all leave it empty, which selects the empty-panel markup below.
			dataList = new LinkedList();
			// 只执行当前报表参数配置中的SQL
			ReportDetail reportDetail = (ReportDetail) request.getSession().getAttribute("reportDetail");
			// A missing reportDetail iterates an empty list; the first parameter whose SQL equals
			// the request SQL exactly runs the query once, and break skips any later equal
			// entries.
			for (ReportParameter parameter : reportDetail == null ? new ArrayList<ReportParameter>() : reportDetail.getParameters()) {
				if (sql.equals(parameter.getSql())) {
					dbOper.executeQuery(sql, dataList);
					break;
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		closeConnection(conn);
		
		List<Json> jsonList = new ArrayList<Json>();
		Json json = null;
		// Each row is an Object[] with the id in column 0 and the display name in column 1; a null
		// id throws here.
		for(Object[] objs : (LinkedList<Object[]>)dataList){
			json = new Json();
			json.setId(objs[0].toString());
			// Without a name the label is cut from the id, from the last '$' (kept) up to the last
			// '=' (dropped): id "k$cpu=1" gives "$cpu". An id without '$', or whose last '$' lies
			// after its last '=', makes substring throw StringIndexOutOfBoundsException.
			if (objs[1] == null) {
				String tempString = objs[0].toString();
				String temp = tempString.substring(tempString.lastIndexOf("$"),tempString.lastIndexOf("="));
				json.setName(temp);
			} else {
				json.setName(objs[1].toString());
			}
			jsonList.add(json);
		}
		
		StringBuilder sb = new StringBuilder();
		// No rows gives a small panel with only a close button and a fixed message.
		if(jsonList.size() == 0){
		   sb.append("<div id=\"findPanel\" style=\"width: 240; height: 50; border-color: #005ca3; border: 1px solid;\">");
		   sb.append("<table cellpadding=\"0\" bgColor=\"#d8ebfa\" cellspacing=\"0\" border=\"0\" width=\"100%\" style=\"height:18px\" >");
		   sb.append("<tr valign=\"top\">");
		   sb.append("<td align=\"right\"> <img src=\"" + basePath + "/images/parameter/close.gif\" title=\"关闭\" onclick=\"closeDiv()\"> </td>"); 
		   sb.append("</tr>");
		   sb.append("</table>");
		   sb.append("<div id=\"contentPanel\" style=\"width: 100%; height: 20; display: block; overflow-y: scroll;\">");
		   sb.append("<table cellpadding=\"0\"  cellspacing=\"0\" border=\"0px\" width=\"100%\" style=\"font-family: 宋体; font-size: 12px;\">");
		   sb.append("<tr><td>没有任何指标</td></tr>");
		   sb.append("</table>");
		   sb.append("</div>");
		   sb.append("</div>");
		}else{
			// check picks the list type: "Single" in any case gives radio buttons, "Multitude"
			// gives checkboxes, and any other value leaves the body empty. When rows exist, a null
			// check throws NullPointerException.
			if(check.equalsIgnoreCase("Single")){
				sb.append("<div id=\"findPanel\" style=\"width: 240; height: 200; border-color: #005ca3; border: 1px solid;\">");
				sb.append("<table cellpadding=\"0\" bgColor=\"#d8ebfa\" cellspacing=\"0\" border=\"0\" width=\"100%\" style=\"height:18px\" >");
				sb.append("<tr valign=\"bottom\">");
				sb.append("<td align=\"left\"><input type=\"text\" size=\"10\" style=\"border: 1 solid #d8ebfa; height: 20px;margin: 0 0 0 0; padding: 0 0 0 0;\" id=\"key\" onkeydown=\"javascript:ChckSubmit(event);\"><img src=\"" + basePath + "/images/parameter/find.gif\" title=\"查找\" onclick=\"javascript:OnKeySubmit();\"> </td>");
				sb.append("<td align=\"left\"> <img src=\"" + basePath + "/images/parameter/reset.gif\" title=\"重置\" onclick=\"resetSelectSingle('"+ object +"')\"/> </td>"); 
				sb.append("<td align=\"left\"> <img src=\"" + basePath + "/images/parameter/confirm.gif\" title=\"确定\" onclick=\"confirmSelectSingle('"+ object +"')\"> </td>");
				sb.append("<td align=\"left\"> <img src=\"" + basePath + "/images/parameter/close.gif\" title=\"关闭\" onclick=\"closeDiv()\"> </td>");
				sb.append("</tr>");
				sb.append("</table>");
				sb.append("<div id=\"contentPanel\" style=\"width: 100%; height: 170; display: block; overflow-y: scroll;\">");
				sb.append("<table cellpadding=\"0\"  cellspacing=\"0\" border=\"0px\" width=\"100%\" style=\"font-family: 宋体; font-size: 12px;\">");
				for(Json js : jsonList){
					// The row name is both the input's element id and its visible label, while the
					// row id becomes the submitted radio value.
					sb.append("<tr><td><input id=\""+js.getName()+"\" type=\"radio\" name=\"radioSingle\" value=\"");
					sb.append(js.getId());
					sb.append("\"/>" + js.getName() + "</td></tr>");
				}
				sb.append("</table>");
				sb.append("</div>");
				sb.append("</div>");
			}
			
			if(check.equalsIgnoreCase("Multitude")){
				sb.append("<div id=\"findPanel\" style=\"width: 240; height: 200; border-color: #005ca3; border: 1px solid;\">");
				sb.append("<table cellpadding=\"0\" bgColor=\"#d8ebfa\" cellspacing=\"0\" border=\"0\" width=\"100%\" style=\"height:18px\" >");
				sb.append("<tr>");
				sb.append("<td align=\"left\" valign=\"bottom\"><input type=\"text\" size=\"10\" style=\"border: 1 solid #d8ebfa; height: 20px;margin: 0 0 0 0; padding: 0 0 0 0;\" id=\"key\" onkeydown=\"javascript:ChckSubmit(event);\"><img src=\"" + basePath + "/images/parameter/find.gif\" title=\"查找\" onclick=\"javascript:OnKeySubmit();\"> </td>");
				sb.append("<td align=\"left\" valign=\"bottom\"> <img src=\"" + basePath + "/images/parameter/selectall.gif\" title=\"全选\" onclick=\"selectAllMultitude()\"/> </td>"); 
				sb.append("<td align=\"left\" valign=\"bottom\"> <img src=\"" + basePath + "/images/parameter/reset.gif\" title=\"重置\" onclick=\"resetSelectMultitude('"+ object +"')\"/> </td>");
				sb.append("<td align=\"left\" valign=\"bottom\"> <img src=\"" + basePath + "/images/parameter/reverse.gif\" title=\"反选\" onclick=\"reverseSelectAllMultitude()\"> </td>");
				sb.append("<td align=\"left\" valign=\"bottom\"> <img src=\"" + basePath + "/images/parameter/confirm.gif\" title=\"确定\" onclick=\"confirmSelectMultitude('"+ object +"')\"> </td>");
				sb.append("<td align=\"left\" valign=\"bottom\"> <img src=\"" + basePath + "/images/parameter/close.gif\" title=\"关闭\" onclick=\"closeDiv()\"> </td>");
				sb.append("</tr>");
				sb.append("</table>");
				sb.append("<div id=\"contentPanel\" style=\"width: 100%; height: 170; display: block; overflow-y: scroll;\">");
				sb.append("<table cellpadding=\"0\"  cellspacing=\"0\" border=\"0px\" width=\"100%\" style=\"font-family: 宋体; font-size: 12px;\">");
				for(Json js : jsonList){
				   // With isQuato "Y", a row id of 7 is written as the value '7'.
				   if(isQuato != null && isQuato.equals("Y")){
					   sb.append("<tr><td><input id=\""+js.getName()+"\" type=\"checkbox\" name=\"checkboxMultitude\" value=\"");
					   sb.append("'"+js.getId()+"'");
					   sb.append("\"/>" + js.getName() + "</td></tr>");
				   }else{
				       sb.append("<tr><td><input id=\""+js.getName()+"\" type=\"checkbox\" name=\"checkboxMultitude\" value=\"");
				       sb.append(js.getId());
				       sb.append("\"/>" + js.getName() + "</td></tr>");
				   }
				}
				sb.append("</table>");
				sb.append("</div>");
				sb.append("</div>");
			}
		}
		
		// The encoding is set before getWriter so that the writer encodes the fragment as UTF-8.
		response.setCharacterEncoding("UTF-8");
		response.setContentType("text/html;charset=UTF-8");
		PrintWriter pw = response.getWriter();
		pw.println(sb.toString());
		pw.flush();
		pw.close();
	}
	
	/**
	 * Closes the connection if one was opened; a close failure is only printed, so the response is
	 * still written.
	 */
	private void closeConnection(Connection conn){
		try {
		   if (conn != null) conn.close();
		}catch (SQLException e){
		   e.printStackTrace();
		}
	}
	
	/**
	 * GET requests are handled exactly like POST.
	 */
	protected void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		doPost(request, response);
	}
}
