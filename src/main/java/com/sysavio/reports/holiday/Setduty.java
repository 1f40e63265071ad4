/*
 * Saves the on-duty and off-duty times posted from the page into CONF_REPORT_DUTY by deleting
 * every row and inserting one new row. It then copies the two values into the session and
 * redirects to the Showduty servlet. GET requests do nothing.
 */
package com.sysavio.reports.holiday;

import com.sysavio.ipnms.util.jdbc.CommonDBO;
import com.sysavio.reports.common.SpringUtil;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.jdbc.support.JdbcUtils;

public class Setduty extends HttpServlet
{


  /**
   * Destruction of the servlet. <br>
   */
  public void destroy()
  {
    super.destroy();
  } 


  public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
  {
  } 
  
  public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
  {
	  String path = request.getContextPath();
	  String basePath=request.getScheme() + "://" + request.getServerName() + ":" + request.getServerPort() + path;
	  
	  
	  String ondutyTime=request.getParameter("ondutyTime");
	  String offdutyTime=request.getParameter("offdutyTime");
	  SpringUtil springUtil = new SpringUtil (getServletContext());
	  CommonDBO dbOper = (CommonDBO) springUtil.getBean("dbOper");
	  Connection conn = null;
	  try
	  {
	   // When executeConnect returns false, nothing is written and no response is sent.
	   if(dbOper.executeConnect())
	   {
		    conn = dbOper.getJdbcConn();
		    String sql_del="delete from CONF_REPORT_DUTY ";
		    
		    // Both times are placed inside quoted literals after escapeSql. A missing parameter
		    // stays null and is concatenated as the text 'null'.
		    String sql="insert into CONF_REPORT_DUTY(onduty,offduty) values('"+escapeSql(ondutyTime)+"','"+escapeSql(offdutyTime)+"')";
		   
		    // 删除与插入一起提交，插入失败时保留原来的时间
		    dbOper.execute(new String[] {sql_del, sql});
		    
		    
		    // The session values are replaced only after execute returned without an SQLException.
		    request.getSession().removeAttribute("ondutyTime");
		    request.getSession().setAttribute("ondutyTime",ondutyTime);
		    request.getSession().removeAttribute("offdutyTime");
		    request.getSession().setAttribute("offdutyTime",offdutyTime);
		    
		    response.sendRedirect(basePath+"/servlet/Showduty");  
		    
		    
	   }
	  }
	  catch(SQLException e)
	  {
	   e.printStackTrace();
	   // A failed save is reported to the client as HTTP 500 with a message.
	   response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "保存上下班时间失败");
	  }
	  finally
	  {
	   // Runs on every path; Spring's closeConnection accepts a null connection, as when
	   // connecting failed.
	   JdbcUtils.closeConnection(conn);
	  }

  } 

  // doubles single quotes so the value stays inside its SQL string literal
  private static String escapeSql(String value)
  {
	  // Example: 8'00 becomes 8''00.
	  return value == null ? null : value.replace("'", "''");
  }


  public void init() throws ServletException
  {
	  
  }

}
