/*
 * Stores a value a user changed for a report parameter in the parameter_4report table. The row is
 * keyed by report name, the session's user name and the parameter name. An optional label name and
 * value are stored the same way as a second row. Both statements are Oracle MERGE upserts and are
 * handed together to the dbOper bean from the Spring context.
 */
package com.sysavio.reports.realtimeshow.servlet;

import com.sysavio.ipnms.util.jdbc.CommonDBO;
import com.sysavio.reports.common.SpringUtil;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SaveParameterChanedValueServlet extends HttpServlet {

	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		doPost( request,response);
	}

	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		String user_name=(String) request.getSession().getAttribute("username");
		String report_name=request.getParameter("reportname");
		// Without a report name the request ends with no database work and an empty response.
		if(report_name==null){
			return;
		}
		if("".equals(report_name)){
			return;
		}
		String parameterName=request.getParameter("name");
		String parameterValue=request.getParameter("value");
		
		String userLabelName = request.getParameter("label");
		System.out.println("传入参数："+ request.getParameter("labelvalue"));
		String userLabelValue = request.getParameter("labelvalue");
		System.out.println("转码参数："+ userLabelValue);
		// The label row is saved only together with a parameter row; a label on its own is
		// ignored.
		if(parameterName!=null&&!"".equals(parameterName)){
			ArrayList<String> sqlList = new ArrayList<String>();
			// MERGE updates parameter_value and last_modify_time when a row with the same user,
			// report and parameter exists, and inserts a new row otherwise. The insert lists no
			// columns, so its values must follow the table's column order.
			String sql="merge into parameter_4report a using " +
					"(select '"+escapeSql(report_name)+"' report_name,'"+escapeSql(user_name)+"' user_name,'"
					+escapeSql(parameterName)+"' parameter_name, '"+escapeSql(parameterValue)+
					"' parameter_value from dual) b"+
			" on (a.user_name = b.user_name and a.report_name = b.report_name and a.parameter_name = b.parameter_name )"+
			" when matched then update set parameter_value = b.parameter_value,last_modify_time = sysdate "+
			" when not matched then insert values (b.report_name,b.parameter_name,b.parameter_value,b.user_name,sysdate)";
			
			sqlList.add(sql);
			
			if(userLabelName != null && !"".equals(userLabelName)) {
			    String sqlUserLabel="merge into parameter_4report a using " +
                        "(select '"+escapeSql(report_name)+"' report_name,'"+escapeSql(user_name)+"' user_name,'"
                        +escapeSql(userLabelName)+"' parameter_name, '"+escapeSql(userLabelValue)+
                        "' parameter_value from dual) b"+
                " on (a.user_name = b.user_name and a.report_name = b.report_name and a.parameter_name = b.parameter_name )"+
                " when matched then update set parameter_value = b.parameter_value,last_modify_time = sysdate "+
                " when not matched then insert values (b.report_name,b.parameter_name,b.parameter_value,b.user_name,sysdate)";                               
                sqlList.add(sqlUserLabel);
			}
			System.out.println(sqlList.get(0));
			SpringUtil springUtil = new SpringUtil(getServletContext());
			CommonDBO dbOper = (CommonDBO)springUtil.getBean("dbOper");
			try{
				// The statements run only when executeConnect returns true. A SQLException is
				// printed, and the response stays empty.
				if(dbOper.executeConnect()) {
					dbOper.getJdbcConn();
					dbOper.execute(sqlList);
				}
			}catch(SQLException e){
				e.printStackTrace();
			}
		}
	}

	// doubles single quotes so the value stays inside its SQL string literal
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

}
