/*
 * Serves a paged, newest-first JSON listing of LOG_REPORT rows, optionally filtered by a substring
 * of USER_IIDD or OPERATE_CONTENT. doGet sets the encoding and delegates to doPost, which reads
 * context, start and limit and hands a JdbcTemplateCareteSQL callback to
 * CommonitJDBCListener.submitSQL. Inside createSQL the callback builds the paging SQL, runs a row
 * query and a count query, maps each row into a LogReport bean and writes {totalProperty, data} to
 * the response. The callback reads the request values and the response through captured final
 * locals.
 */
package com.sysavio.reports.parameterconfig.servlet;

import com.google.gson.Gson;
import com.sysavio.helper.CommonitJDBCListener;
import com.sysavio.helper.JdbcTemplateCareteSQL;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 
 * Description: 系统日志模块
 */
public class LogReportServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;
	private static final Logger LOGGER = Logger.getLogger(LogReportServlet.class);

	/* @see javax.servlet.http.HttpServlet#doGet(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse) */
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		request.setCharacterEncoding("UTF-8");
		this.doPost(request, response);
	}
	
	/**
	 * 系统日志实体
	 */
	class LogReport {
		/**
		 * Row bean that Gson turns into one entry of the data array; every field is filled with
		 * value+"", so a null column becomes the text "null".
		 */
		private String id;
		private String userName;
		private String operateTime;
		private String operateContent;
		
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getUserName() {
			return userName;
		}
		public void setUserName(String userName) {
			this.userName = userName;
		}

		public String getOperateTime() {
			return operateTime;
		}
		public void setOperateTime(String operateTime) {
			this.operateTime = operateTime;
		}
		
		public String getOperateContent() {
			return operateContent;
		}
		public void setOperateContent(String operateContent) {
			this.operateContent = operateContent;
		}
	}
	
	/**
	 * Splices interSQL into pageSql at its # marker, giving the text before # plus interSQL plus
	 * the text after; pageSql needs a # with text after it, or strings[1] throws
	 * ArrayIndexOutOfBoundsException, and text after a second # would be dropped.
	 */
	private String assemblySQL(String interSQL, String pageSql) {
		String[] strings = pageSql.split("#");
		return strings[0]+interSQL+strings[1];
	}

	/* @see javax.servlet.http.HttpServlet#doPost(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse) */
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		request.setCharacterEncoding("UTF-8");
		@SuppressWarnings("rawtypes")
		final Map requestMap = request.getParameterMap();
		LOGGER.info("参数值:" + new Gson().toJson(requestMap)); 
		// A missing context, like an empty one, searches every row.
		final String context =  request.getParameter("context");
		// Missing start or limit falls back to 1 and 20; a non-numeric value makes parseInt throw
		// NumberFormatException before any query runs.
		final Integer start = Integer.parseInt(request.getParameter("start")!=null?request.getParameter("start")+"":"1");
		final Integer limit = Integer.parseInt(request.getParameter("limit")!=null?request.getParameter("limit")+"":"20");
		 // All database and response work happens in createSQL, which receives the JdbcTemplate to
		 // query with.
		 CommonitJDBCListener.submitSQL(new JdbcTemplateCareteSQL(){

			@Override
			public void createSQL(JdbcTemplate jt) {
				// start counts from 1: start=1, limit=20 binds ROWNUM<=20 and rn>=1, the rows 1 to 20.
				int end = start + limit - 1;
				// Oracle-style paging: the inner query orders ROWIDs, ROWNUM<=? cuts at the last
				// wanted row, rn>=? drops rows before start, and the outer query fetches full rows
				// by ROWID, so it needs its own ORDER BY because IN does not keep the inner order.
				String interSQL = " SELECT ROWID as ID FROM LOG_REPORT  where 1=1 ";
				String pageSql = "  SELECT * FROM LOG_REPORT  WHERE ROWID IN " +
				"(  SELECT ID FROM ( SELECT ID, ROWNUM AS RN FROM (#) t1 WHERE " +
				" ROWNUM<=?   ) t2 WHERE  rn>=? ) AND 1=1 ";
				List<LogReport> list = new ArrayList<LogReport>();
				int pageCount = 0;
				List rows = new ArrayList();
				// pageCount ends up holding the total number of matching rows, not a number of
				// pages, and is sent as totalProperty.
				String count = "select count(id) from LOG_REPORT where 1=1  "; 
				if(context != null && !context.trim().equals("")){
					interSQL += " AND (USER_IIDD like ? or OPERATE_CONTENT like ?) ";
					pageSql += " AND (USER_IIDD like ? or OPERATE_CONTENT like ?) ";
					count += " AND (USER_IIDD like ? or OPERATE_CONTENT like ? ) ";
					String newSQL = assemblySQL(interSQL+" order by OPERATE_TIME desc", pageSql+" order by OPERATE_TIME desc ");
					String p = "%"+context+"%";
					// Placeholders are bound in text order: the two filter values spliced inside
					// the inner query, then end, then start, then the two filter values appended
					// to the outer query; context "adm" with start=1, limit=20 gives
					// {"%adm%","%adm%",20,1,"%adm%","%adm%"}.
					Object[] params = new Object[] { p,p, end, start, p,p };
					Object[] countParams = new Object[] { p,p };
					rows = jt.queryForList(newSQL, params);
					pageCount = jt.queryForInt(count, countParams);
				} else {
					// Without a filter only the two paging placeholders remain; start=21, limit=20
					// gives end=40 and params {40, 21}.
					Object[] params = new Object[] { end, start };
					final String newSQL = assemblySQL(interSQL+" order by OPERATE_TIME desc", pageSql+" order by OPERATE_TIME desc ");
					pageCount = jt.queryForInt(count);
					rows = jt.queryForList(newSQL, params);
				}
				
				for (Iterator it = rows.iterator(); it.hasNext();) {
					 Map map = (Map)it.next();
						LogReport logReport = new LogReport();
						logReport.setId(map.get("ID")+"");
						logReport.setUserName(map.get("USER_IIDD")+"");
						LOGGER.info(map.get("OPERATE_TIME"));
						logReport.setOperateTime(map.get("OPERATE_TIME")+"");
						logReport.setOperateContent(map.get("OPERATE_CONTENT")+"");
						list.add(logReport);
				   }
				LOGGER.info("查询到的数据："+new Gson().toJson(list));
				// An IOException from getWriter or write is only logged, and the finally block
				// closes the writer whenever one was obtained.
				response.setCharacterEncoding("UTF-8"); 
				PrintWriter writer = null;
				try{
					Map<String,Object> result = new HashMap<String,Object>();
					result.put("totalProperty", pageCount);
					result.put("data", list);
					writer = response.getWriter();
					writer.write(new Gson().toJson(result));
					writer.flush();
				}catch(IOException e)
				{
					LOGGER.error("Json convert send to page error!", e);
				} finally{
					if(writer != null)
					{
						writer.close();
						writer = null;
					}
				}
			}});	
	}

}
