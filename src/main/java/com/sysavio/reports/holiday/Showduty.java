/*
 * Loads the saved duty times from CONF_REPORT_DUTY into the session attributes ondutyTime and
 * offdutyTime, then redirects to holidays/index.jsp. When the table has no row, it uses the
 * defaults 08:00 and 18:00. POST requests do nothing.
 */
package com.sysavio.reports.holiday;

import com.sysavio.ipnms.util.jdbc.CommonDBO;
import com.sysavio.reports.common.SpringUtil;
import com.sysavio.reports.realtimeshow.servlet.RenderParameter;

import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.jdbc.support.JdbcUtils;

public class Showduty extends HttpServlet {

	private static final long serialVersionUID = 1L;
	/**
	 * The logger is registered under RenderParameter's class, so its messages appear in that
	 * logger's category.
	 */
	private static Logger _log = Logger.getLogger(RenderParameter.class); 

	/**
	 * Destruction of the servlet. <br>
	 */
	public void destroy() {
		super.destroy(); 
	}
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		String path = request.getContextPath();

		Connection conn=null;
		Statement stmt = null;
		ResultSet rs = null;
		SpringUtil springUtil = new SpringUtil (getServletContext());
		CommonDBO dbOper = (CommonDBO) springUtil.getBean("dbOper");
		try {

			if(dbOper.executeConnect())
			{
				conn =dbOper.getJdbcConn();

			}

			stmt = conn.createStatement( );
			String sql="select onduty,offduty  from CONF_REPORT_DUTY";

			rs = stmt.executeQuery(sql);

			// Only the first row is read; any further rows are ignored.
			if (rs.next()) {

				request.getSession().removeAttribute("ondutyTime");
				// The column values are stored as their toString text, e.g. "08:30".
				request.getSession().setAttribute("ondutyTime",rs.getObject("onduty").toString());

				request.getSession().removeAttribute("offdutyTime");
				request.getSession().setAttribute("offdutyTime",rs.getObject("offduty").toString());


			}else{

				request.getSession().removeAttribute("ondutyTime");
				request.getSession().setAttribute("ondutyTime","08:00");

				request.getSession().removeAttribute("offdutyTime");
				request.getSession().setAttribute("offdutyTime","18:00");
			}




			// Reached only when the query succeeded; on SQLException the error is logged and no
			// redirect is sent.
			response.sendRedirect(path+"/holidays/index.jsp"); 



		}catch(SQLException e)
		{
			e.printStackTrace();
			_log.info("显示错误："+e.toString());
		}finally{
			// Resources are closed in the reverse order of opening, and each call accepts null.
			JdbcUtils.closeResultSet(rs);
			JdbcUtils.closeStatement(stmt);
			JdbcUtils.closeConnection(conn);
		}

	}
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
	}


	public void init() throws ServletException {
	}
}
