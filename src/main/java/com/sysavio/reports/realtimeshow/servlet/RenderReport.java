/*
 * Builds the parameter map for a real-time report from the submitted form and renders the report.
 * The report comes from the reportNodeID session value set by RenderParameter, and its parameter
 * list comes from parameterconfig.xml or, failing that, from the session paraList. Flags on each
 * parameter choose between the default value, the quoted request value and a sqlValue result,
 * optionally substituted into a query template at "$name". Series parameters add label values and,
 * for a device type, a perfTableName from the database. The report is then compiled, filled and
 * stored in the session for the HTML viewer, and errors go to error.jsp through reportException.
 */
package com.sysavio.reports.realtimeshow.servlet;

import com.sysavio.bean.Parameter;
import com.sysavio.bean.ReportInfo;
import com.sysavio.ipnms.util.jdbc.CommonDBO;
import com.sysavio.reportbean.ReportDetail;
import com.sysavio.reportbean.ReportParameter;
import com.sysavio.reports.common.SpringUtil;
import com.sysavio.reports.common.SystemConfig;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;

import org.apache.log4j.Logger;

public class RenderReport extends HttpServlet {

	private static final long serialVersionUID = 1L;
	private static Logger _log = Logger.getLogger(RenderReport.class);

	/**
	 * Turns a value into a SQL string literal by doubling each single quote and wrapping the
	 * result in quotes, e.g. it's becomes 'it''s'; every caller passes a value already checked to
	 * be non-null.
	 */
	private static String quoteValue(String value) {
		return "'" + value.replace("'", "''") + "'";
	}


	/**
	 * The doGet method of the servlet. <br>
	 *
	 * This method is called when a form has its tag value method equals to get.
	 * 
	 * @param request the request send by the client to the server
	 * @param response the response send by the server to the client
	 * @throws ServletException if an error occurred
	 * @throws IOException if an error occurred
	 */
	protected void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		
		String path = request.getContextPath();
		ReportDetail reportDetail = null;
		ReportInfoXML infoXml = null;
		ReportInfo info = null;
		SystemConfig config = SystemConfig.getSystemConfig();

		String sysXMLDir = config.getProperty("sysXMLDir");
		infoXml = new ReportInfoXML(sysXMLDir+"/generalinfo.xml");
		// Requires RenderParameter to have run in this session; without reportNodeID in the
		// session, toString throws a NullPointerException.
		String nodeID=request.getSession().getAttribute("reportNodeID").toString();
		info=infoXml.getInfo(nodeID);

		String rowNum = "";
		// The parameterconfig.xml entry wins; only when the report has none is a detail built from
		// the paraList that RenderParameter found by scanning the compiled report.
		reportDetail = ReportParameterDetails.getReportParameterDetail(info,sysXMLDir+"/parameterconfig.xml");
		if (reportDetail == null) {
			reportDetail = ReportParameterDetails.getReportParameterDetail((List<Parameter>) request.getSession().getAttribute("paraList"));
		}
		List<ReportParameter> parameters=reportDetail.getParameters();
		
		Map<String,Object> map=new HashMap<String,Object>();
		// Parameters not marked for rendering take their configured default value; the rest read
		// the request parameter of the same name, encoded according to the nullIsNeeded, isSQL and
		// isQuatoNeeded flags.
		for(int paraCount=0;paraCount<parameters.size();paraCount++){
			if(parameters.get(paraCount).getIsRenderNeeded().equalsIgnoreCase("Y")){
				//参数不为空
				if(parameters.get(paraCount).getNullIsNeeded().equalsIgnoreCase("N"))
				{
					//需要处理参数
					if(request.getParameter(parameters.get(paraCount).getName())!=null && !"".equals(new String(request.getParameter(parameters.get(paraCount).getName()).getBytes("iso-8859-1"),"UTF-8")))
					{
						// With nullIsNeeded N, emptiness is tested after the value is
						// reinterpreted from ISO-8859-1 bytes as UTF-8, and a missing or empty
						// value becomes the empty string.
						if(parameters.get(paraCount).getIsSQL().equalsIgnoreCase("N")){
							if(parameters.get(paraCount).getIsQuatoNeeded().equalsIgnoreCase("Y"))
							{
								// A non-empty queryString is a template in which "$" plus the
								// parameter name is replaced by the quoted value: for parameter
								// dev, template "and id = $dev" and value a'b, the map holds "and
								// id = 'a''b'".
								if(parameters.get(paraCount).getQueryString()!=null&&!"".equals(parameters.get(paraCount).getQueryString()))
								{
									map.put(parameters.get(paraCount).getName(),parameters.get(paraCount).getQueryString().replace("$"+parameters.get(paraCount).getName(), quoteValue(new String(request.getParameter(parameters.get(paraCount).getName()).getBytes("iso-8859-1"),"UTF-8"))));
								}
								else{
								map.put(parameters.get(paraCount).getName(), quoteValue(new String(request.getParameter(parameters.get(paraCount).getName()).getBytes("iso-8859-1"),"UTF-8")));
								}
							}
							else{
								// Without quoting, the decoded value goes through sqlValue before
								// substitution, or is stored as decoded text when there is no
								// template.
								if(parameters.get(paraCount).getQueryString()!=null&&!"".equals(parameters.get(paraCount).getQueryString()))
								{
									map.put(parameters.get(paraCount).getName(),parameters.get(paraCount).getQueryString().replace("$"+parameters.get(paraCount).getName(), ReportParameterDetails.sqlValue(parameters.get(paraCount), new String(request.getParameter(parameters.get(paraCount).getName()).getBytes("iso-8859-1"),"UTF-8"))));
								}
								else{
									map.put(parameters.get(paraCount).getName(), new String(request.getParameter(parameters.get(paraCount).getName()).getBytes("iso-8859-1"),"UTF-8"));	
								}
							}
						}
						else{
							if(parameters.get(paraCount).getQueryString()!=null&&!"".equals(parameters.get(paraCount).getQueryString()))
							{
								map.put(parameters.get(paraCount).getName(),parameters.get(paraCount).getQueryString().replace("$"+parameters.get(paraCount).getName(), ReportParameterDetails.sqlValue(parameters.get(paraCount), new String(request.getParameter(parameters.get(paraCount).getName()).getBytes("iso-8859-1"),"UTF-8"))));	
							}
							else{
								// Unlike the other branches, the request value goes to sqlValue
								// here without the ISO-8859-1 to UTF-8 step.
								map.put(parameters.get(paraCount).getName(), ReportParameterDetails.sqlValue(parameters.get(paraCount), request.getParameter(parameters.get(paraCount).getName())));
							}
						}
					}
					else
					{
						// A missing or empty value is stored as the empty string, not as the
						// default value.
						map.put(parameters.get(paraCount).getName(), "");
					}
				}
				else{
//					不需要处理参数
						if(request.getParameter(parameters.get(paraCount).getName())!=null && !"".equals(request.getParameter(parameters.get(paraCount).getName()))) {
							//非空处理

							if(parameters.get(paraCount).getIsSQL().equalsIgnoreCase("N"))
							{
								//直接获取，需要判断是否要处理引号
								if(parameters.get(paraCount).getIsQuatoNeeded().equalsIgnoreCase("Y")){
									if(parameters.get(paraCount).getQueryString()!=null&&!"".equals(parameters.get(paraCount).getQueryString()))
									{
									map.put(parameters.get(paraCount).getName(), parameters.get(paraCount).getQueryString().replace("$"+parameters.get(paraCount).getName(), quoteValue(new String(request.getParameter(parameters.get(paraCount).getName()).getBytes("iso-8859-1"),"UTF-8"))));
									}
									else{
									map.put(parameters.get(paraCount).getName(), quoteValue(new String(request.getParameter(parameters.get(paraCount).getName()).getBytes("iso-8859-1"),"UTF-8")));	
									}
								}
								else{
									//不需要处理引号
									if(parameters.get(paraCount).getQueryString()!=null&&!"".equals(parameters.get(paraCount).getQueryString()))
									{
									map.put(parameters.get(paraCount).getName(), parameters.get(paraCount).getQueryString().replace("$"+parameters.get(paraCount).getName(),ReportParameterDetails.sqlValue(parameters.get(paraCount), new String(request.getParameter(parameters.get(paraCount).getName()).getBytes("iso-8859-1"),"UTF-8"))));
									}
									else{
									// Here the request value is stored as the container decoded
									// it, without the ISO-8859-1 to UTF-8 step.
									map.put(parameters.get(paraCount).getName(), request.getParameter(parameters.get(paraCount).getName()));
									}
								}

							}
							else{
								if(parameters.get(paraCount).getQueryString()!=null&&!"".equals(parameters.get(paraCount).getQueryString()))
								{
								// In this SQL branch the container-decoded value is passed to
								// sqlValue, with or without a template.
								map.put(parameters.get(paraCount).getName(), parameters.get(paraCount).getQueryString().replace("$"+parameters.get(paraCount).getName(), ReportParameterDetails.sqlValue(parameters.get(paraCount), request.getParameter(parameters.get(paraCount).getName()))));
								}
								else{
								map.put(parameters.get(paraCount).getName(), ReportParameterDetails.sqlValue(parameters.get(paraCount), request.getParameter(parameters.get(paraCount).getName())));
								}
							}
							
						}
						else
						{
							//取默认值,默认值也可能是表达式
							if(parameters.get(paraCount).getQueryString()!=null&&!"".equals(parameters.get(paraCount).getQueryString()))
							{
							// An empty value still fills the template: "$" plus the name is
							// removed, so "and id = $dev" becomes "and id = ".
							map.put(parameters.get(paraCount).getName(), parameters.get(paraCount).getQueryString().replace("$"+parameters.get(paraCount).getName(), ""));
							}
							else{
							map.put(parameters.get(paraCount).getName(), "");
							}
						}

				}
			}
			else{
				//不需要渲染的参数直接使用默认值
				map.put(parameters.get(paraCount).getName(), parameters.get(paraCount).getDefaultValue());
			}
			
		}
	
		//串行标签选择处理,对label标签中的参数内容进行处理
		if(map.containsKey("seriesDeviceType"))
		{
			
			// This runs whenever seriesDeviceType is in the map, even with an empty value; the
			// request must then carry UserLabel*seriesDeviceType, or getBytes throws a
			// NullPointerException.
			map.put("UserLabel*seriesDeviceType",new String(request.getParameter("UserLabel*seriesDeviceType").getBytes("iso-8859-1"),"UTF-8"));
			// The device type value has its quotes doubled and is embedded as a literal in the
			// query that finds its performance table names.
			String sql = "select distinct tablename from dic_resperfindex where resid ='" + String.valueOf(map.get("seriesDeviceType")).replace("'", "''")+"'";
			System.out.println(sql);
			SpringUtil springUtil = new SpringUtil(getServletContext());
			CommonDBO dbOper = (CommonDBO) springUtil.getBean("dbOper");
			LinkedList<Object[]> reportObj=new LinkedList<Object[]>();
			try {// 连接数据库
				if (dbOper.executeConnect()) {
					dbOper.getJdbcConn();
					// executeQuery fills reportObj with one Object[] per row; when connecting
					// fails, the list stays empty and the request ends at error.jsp.
					dbOper.executeQuery(sql, reportObj, null);// 查询
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
			
			if (reportObj.isEmpty()) {
				request.getSession().removeAttribute("reportException");
				request.getSession().setAttribute("reportException", "资源类型没有对应的性能表");
				response.sendRedirect(path + "/error.jsp");
				return;
			}
			// Only the first column of the first row is used, so when several distinct table names
			// match, whichever the database returns first is chosen.
			map.put("perfTableName", reportObj.get(0)[0].toString());
			System.out.println("perfTableName");
		}
		if(map.containsKey("seriesDeviceName"))
		{
			// As with the device type, this label is copied only when its series parameter is in
			// the map, and the label request parameter must then be present.
			map.put("UserLabel*seriesDeviceName",new String(request.getParameter("UserLabel*seriesDeviceName").getBytes("iso-8859-1"),"UTF-8"));
		}
		if(map.containsKey("seriesResource"))
		{
			map.put("UserLabel*seriesResource",new String(request.getParameter("UserLabel*seriesResource").getBytes("iso-8859-1"),"UTF-8"));	
		}
		if(reportDetail.getHasSubReport().equalsIgnoreCase("Y"))
		{
			// SUBREPORT_DIR is set only when the detail marks the report as having subreports,
			// whereas RenderParameter always sets it.
			map.put("SUBREPORT_DIR", config.getProperty("uploadDir"));
		}
		
		String userName = (String) 
		request.getSession().getAttribute("username");
		if (userName != null) {
			// The user name is quoted as a SQL literal, the same way RenderParameter does it.
			map.put("username", quoteValue(userName));
		}
		// 实时报表在HTML中显示
		map.put("show_in_html", "true");	
		_log.info("报表"+info.getAbsoluteFilePath()+" 参数:"+map);

		JasperReport jasperReport=null;
		JasperPrint jasperPrint=null;
		try {
			// The report is compiled on every request. Throwable is caught so any failure, runtime
			// errors included, ends at error.jsp; getCause can be null, in which case the message
			// ends in null.
			jasperReport = JasperCompileManager
					.compileReport(info.getAbsoluteFilePath());
			
			request.getSession().removeAttribute("reportInfo");
			request.getSession().setAttribute("reportInfo", info);
		} catch (Throwable e) {
			_log.info("其他错误"+e.getCause());
			request.getSession().removeAttribute("reportException");
			request.getSession().setAttribute(
					"reportException","编译错误"+e.getCause());

			response.sendRedirect(path + "/error.jsp");
			return;
		}
			if (jasperReport != null) {
				SpringUtil springUtil = new SpringUtil(getServletContext());
				CommonDBO dbOper = (CommonDBO) springUtil.getBean("dbOper");
				
				Connection conn=null;
				try {
					// 连接数据库
					if (dbOper.executeConnect()) {
						conn = dbOper.getJdbcConn();
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}
				try {
					
					// Without a connection the fill is skipped and jasperPrint stays null, and
					// that null is still stored in the session for the viewer.
					if(conn!=null){
					jasperPrint = JasperFillManager.fillReport(jasperReport,
					map,conn );
					}
					// parameterMap is stored whether or not the fill ran.
					request.getSession().removeAttribute("parameterMap");
					request.getSession().setAttribute("parameterMap", map);
					
					//关闭数据库连接
					if(conn!=null){
					conn.close();
					}
				} catch (JRException e) {
					e.printStackTrace();
					_log.info("报表填充错误"+e.getCause());
					request.getSession().removeAttribute("reportException");
					request.getSession().setAttribute(
							"reportException","报表填充错误"+e.getCause());

					response.sendRedirect(path + "/error.jsp");
					return;
				} catch (SQLException e) {
					_log.info("JDBC错误"+e.getCause());
					request.getSession().removeAttribute("reportException");
					request.getSession().setAttribute(
							"reportException","报表填充错误JDBC错误"+e.getCause());

					response.sendRedirect(path + "/error.jsp");
					return;
				}

			}
		// The query string is reinterpreted from ISO-8859-1 bytes as UTF-8 and stored with a
		// leading ? as queryStr, or as the empty string when absent.
		rowNum = request.getQueryString();
		if (!"".equals(rowNum) && rowNum != null) {
			rowNum = new String(rowNum.getBytes("iso-8859-1"),
					"UTF-8");

			request.getSession().removeAttribute("queryStr");
			request.getSession().setAttribute("queryStr",
					"?" + rowNum);

		} else {
			request.getSession().removeAttribute("queryStr");
			request.getSession().setAttribute("queryStr", "");
		}
		
		request.getSession().removeAttribute("JasperPrint");
		request.getSession().setAttribute("JasperPrint", jasperPrint);
		request.getSession().removeAttribute("JasperReport");
		request.getSession().setAttribute("JasperReport", jasperReport);
		// The current time is appended as unusePara so successive redirects use different URLs.
		String currentTimeStr = new Date().toString();
		response.sendRedirect(path
				+ "/realtimeshow/GeneralHTMLReportViewer.jsp?unusePara="+ currentTimeStr);
	}

	/**
	 * The doPost method of the servlet. <br>
	 *
	 * Delegates to doGet.
	 * 
	 * @param req the request send by the client to the server
	 * @param resp the response send by the server to the client
	 * @throws ServletException if an error occurred
	 * @throws IOException if an error occurred
	 */
	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		doGet(req,resp);
	}

	/**
	 * Destruction of the servlet. <br>
	 */
	@Override
	public void destroy() {
		super.destroy();
	}

}
