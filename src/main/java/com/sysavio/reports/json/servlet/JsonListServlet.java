/*
 * Returns an HTML pick-list panel of checkbox values for a report parameter named "column@resid"
 * or just "resid". The part after '@' looks up a view name in dic_resinfo. With a column prefix,
 * the servlet lists that column's distinct values from the view. Without one, it lists rows whose
 * property is a node granted to the session user's roles. Each row becomes a checkbox in a panel
 * with find, select-all, reset, reverse, confirm and close buttons. A missing resource, a rejected
 * column name or an empty result leaves the response body empty.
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

import org.apache.log4j.Logger;

/**
 * <li>类功能说明：根据参数查询结构表或视图的栏目
 */
public class JsonListServlet extends HttpServlet{
	
	private static final Logger _log = Logger.getLogger(JsonListServlet.class);

	private static final long serialVersionUID = 3823951482154521814L;

	protected void doGet(HttpServletRequest request, HttpServletResponse response)throws ServletException, IOException {
		this.doPost(request, response);
	}

	protected void doPost(HttpServletRequest request, HttpServletResponse response)throws ServletException, IOException {
		
		String path = request.getContextPath();
		String basePath = request.getScheme() + "://"+ request.getServerName() + ":" + request.getServerPort()+ path;
		
		String paraName = request.getParameter("paraName"); //资源名称
		// This takes the text after the first '@'. With no '@', indexOf gives -1 and the whole
		// name is used, so both "AREA@R01" and "R01" give "R01".
		String source = paraName.substring(paraName.indexOf("@")+1, paraName.length());//资源ID
		
		SpringUtil springUtil = new SpringUtil (getServletContext());
		CommonDBO dbOper = (CommonDBO) springUtil.getBean("dbOper");
		Connection conn=null;
		try {
			// This connection is only closed later; both queries go through dbOper.executeQuery.
			if(dbOper.executeConnect()){
				conn =dbOper.getJdbcConn();
			}
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		
		String sql = "select t.viewsource from dic_resinfo t where resid ='"+escapeSql(source)+"'";
		LinkedList<Object[]> dataList = null;
		try {
			dataList = new LinkedList<Object[]>();
			dbOper.executeQuery(sql, dataList);
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
		String viewSource = null; //视图名称
		// An unknown resource ID closes the connection and returns with no body.
		if(dataList != null && !dataList.isEmpty()){
			
			// The view name is the first column of the first row.
			viewSource = dataList.get(0)[0].toString();
			String jsonSql = null;
			// The index must be greater than 0, so the column prefix is non-empty; "@R01" has '@'
			// at 0 and takes the else branch.
			if(paraName.indexOf("@")>0){
				String column = paraName.substring(0, paraName.indexOf("@"));
				// The column name is placed into the SQL unquoted, so it must pass isColumnName;
				// otherwise the request ends with no body.
				if(!isColumnName(column)){
					closeConnection(conn);
					return;
				}
				// The same column serves as both id and name, and the values are sorted by pinyin
				// through nlssort.
				jsonSql = "select distinct "+column+" as id,"+column+" as name "+
						          "  from "+viewSource+" order by nlssort(name,'NLS_SORT=SCHINESE_PINYIN_M')";
			}else{
				// The rows are limited to properties granted to any role of the user stored in the
				// session as "username".
				jsonSql = "select  id,user_label as name "+
						          "  from "+viewSource+" where property in (select n.node_id from sec_role_node n where n.role_id in ("+
						   " select u.role_id from sec_role_user u  where u.user_iidd = '"+ escapeSql((String) request.getSession().getAttribute("username")) +"' ))" +
						   " order by nlssort(name,'NLS_SORT=SCHINESE_PINYIN_M')";
			}
			
			_log.info("资源SQL:"+jsonSql);
			
			try {
				dataList = new LinkedList<Object[]>();
				dbOper.executeQuery(jsonSql, dataList);
			} catch (SQLException e) {
				e.printStackTrace();
			}
			// The connection is closed whether or not the second query succeeded.
			closeConnection(conn);
		}else{
			closeConnection(conn);
			return;
		}
		
		List<Json> jsonList = new ArrayList<Json>();
		
		Json json = null;
		
		// Each row supplies id at index 0 and name at index 1; the id is wrapped in single quotes,
		// so 42 becomes '42'.
		for(Object[] objs : dataList){
			
			json = new Json();
			json.setId("'"+objs[0].toString() + "'");
			json.setName(objs[1].toString());
			jsonList.add(json);
			
		}
		
		StringBuilder sb = new StringBuilder();
		// When there are no rows, the method returns before writing anything.
		if(jsonList.size()!=0){
			
		
		sb.append("<div id=\"findPanel\" style=\"width: 240; height: 200; border-color: #005ca3; border: 1px solid;\">");
			sb.append("<table cellpadding=\"0\" bgColor=\"#d8ebfa\" " +
					  "cellspacing=\"0\" border=\"0\" width=\"100%\" style=\"height:18px\" >");
				sb.append("<tr valign=\"top\">");
					sb.append("<td align=\"left\"><input type=\"text\" size=\"10\" " +
							    "style=\"border: 1 solid #d8ebfa; height: 20px;margin: 0 0 0 0;" +
							   " padding: 0 0 0 0;\" id=\"key\" onkeydown=\"javascript:ChckSubmit(event);\">");
					sb.append( "<img src=\""+ basePath +"/images/parameter/find.gif" + "\" title=\"查找\" onclick=\"javascript:OnKeySubmit();\"> </td>");
				
					sb.append("<td align=\"left\"> <img src=\""+ basePath +"/images/parameter/selectall.gif" + "\" title=\"全选\" onclick=\"selectAll()\"/> </td>");
					sb.append("<td align=\"left\"> <img src=\""+ basePath +"/images/parameter/reset.gif"  + "\" title=\"重置\" onclick=\"resetAll()\"/> </td>");
					sb.append("<td align=\"left\"> <img src=\""+ basePath +"/images/parameter/reverse.gif" + "\" title=\"反选\" onclick=\"reverseSelectAll()\"> </td>");
					// paraName is passed unchanged to the page's confirmSelectAll script.
					sb.append("<td align=\"left\"> <img src=\""+ basePath +"/images/parameter/confirm.gif" + "\" title=\"确定\" onclick=\"confirmSelectAll('"+paraName+"')\"> </td>");
					sb.append("<td align=\"left\"> <img src=\""+ basePath +"/images/parameter/close.gif" + "\" title=\"关闭\" onclick=\"closeDiv()\"> </td>");
				sb.append("</tr>");
			sb.append("</table>");
			sb.append("<div id=\"contentPanel\" style=\"height: 170; width: 100%; display: block; overflow-y: scroll;\">");
			sb.append("<table cellpadding=\"0\"  cellspacing=\"0\" border=\"0px\" width=\"100%\" style=\"font-family: 宋体; font-size: 12px;\">");
			for(Json js : jsonList){
				// The checkbox value and its label both use the name; the quoted id is not written
				// into the HTML.
				sb.append("<tr><td><input type=\"checkbox\" name=\"ajaxCheckBox\" value=\"");
				sb.append(js.getName());
				sb.append("\"/></td>");
				sb.append("<td align=\"left\" style=\"word-break:break-all\">");
				sb.append(js.getName());
				sb.append("</td>");
				sb.append("</tr>");
			}
			sb.append("</table>");
			sb.append("</div>");
		sb.append("</div>");
		} else {
			return;
		}
		
		// The encoding is set before getWriter so the writer encodes its output as UTF-8.
		response.setCharacterEncoding("UTF-8");
		response.setContentType("text/html;charset=UTF-8"); 
		PrintWriter pw = response.getWriter(); 
		pw.println(sb.toString());
		pw.flush();
		pw.close();
		
	}
	
	// doubles single quotes so the value stays inside its SQL string literal
	private static String escapeSql(String value){
		return value == null ? null : value.replace("'", "''");
	}
	
	// a column name, optionally qualified, made of identifier characters only
	private static boolean isColumnName(String name){
		// "t.area_code" and "区域" match, while "1col", "a b" and "x.y.z" are rejected.
		return name != null && name.matches("[\\p{L}_][\\p{L}\\p{N}_$#]*(\\.[\\p{L}_][\\p{L}\\p{N}_$#]*)?");
	}
	
	private void closeConnection(Connection conn){
		try {
			// conn is null when connecting failed, so nothing is closed then.
			if (conn != null) conn.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

}
