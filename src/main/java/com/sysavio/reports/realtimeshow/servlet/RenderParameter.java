/*
 * Handles the first request for a real-time report. The report is identified by the nodeID request
 * parameter, which is stored in the session, and its ReportInfo is looked up in generalinfo.xml
 * under the sysXMLDir setting. If parameterconfig.xml yields a ReportDetail, or compiling the
 * report shows parameters the user must enter, the browser goes to the parameter page with that
 * data in the session. Otherwise the report is compiled again, filled over a connection from the
 * dbOper bean and stored as JasperPrint for the HTML viewer. Each failure path puts a message in
 * reportException and redirects to error.jsp.
 */
package com.sysavio.reports.realtimeshow.servlet;

import com.sysavio.bean.Parameter;
import com.sysavio.bean.ReportInfo;
import com.sysavio.ipnms.util.jdbc.CommonDBO;
import com.sysavio.reportbean.ReportDetail;
import com.sysavio.reports.common.ParameterConfigUtil;
import com.sysavio.reports.common.SpringUtil;
import com.sysavio.reports.common.SysDefineParameterUtil;
import com.sysavio.reports.common.SystemConfig;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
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
import net.sf.jasperreports.engine.JRParameter;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;

import org.apache.log4j.Logger;
import org.springframework.jdbc.support.JdbcUtils;

public class RenderParameter extends HttpServlet {

	private static final long serialVersionUID = 1L;
	private static Logger _log = Logger.getLogger(RenderParameter.class);

	/**
	 * Holds the report compiled by the latest getJR call, or null when that compile failed;
	 * renderJRParaList reads it straight after calling getJR.
	 */
	private JasperReport jr;

	public RenderParameter() {
		super();
	}

	/**
	 * Destruction of the servlet. <br>
	 */
	public void destroy() {
		super.destroy();
	}

	/**
	 * The doGet method of the servlet. <br>
	 *
	 * Delegates to doPost.
	 * 
	 * @param req
	 *            the request send by the client to the server
	 * @param resp
	 *            the response send by the server to the client
	 * @throws ServletException
	 *             if an error occurred
	 * @throws IOException
	 *             if an error occurred
	 */
	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		doPost(req, resp);
	}

	/**
	 * The doPost method of the servlet. <br>
	 *
	 * This method is called when a form has its tag value method equals to
	 * post.
	 * 
	 * @param request
	 *            the request send by the client to the server
	 * @param response
	 *            the response send by the server to the client
	 * @throws ServletException
	 *             if an error occurred
	 * @throws IOException
	 *             if an error occurred
	 */
	@Override
	protected void doPost(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {

		String tempStr = "";
		String path = request.getContextPath();
		ReportInfo info = null;
		ReportDetail reportDetail = null;
		ReportInfoXML infoXml = null;

		String id = request.getParameter("nodeID");
		request.getParameter("type");

		// The node ID is kept in the session under reportNodeID because RenderReport reads it from
		// there, not from its own request, when the parameter form is submitted.
		if (id != null && !"".equals(id)) {
			request.getSession().removeAttribute("reportNodeID");
			request.getSession().setAttribute("reportNodeID", id);
		} else {
			request.getSession().removeAttribute("reportException");
			request.getSession()
					.setAttribute("reportException",
							"当前节点ID为空，请检查nodeinfo.xml中node_id配置是否正确");
			response.sendRedirect(path + "/error.jsp");
			return;

		}
		SystemConfig config = SystemConfig.getSystemConfig();

		String sysXMLDir = config.getProperty("sysXMLDir");

		infoXml = new ReportInfoXML(sysXMLDir + "/generalinfo.xml");
		// A null result means generalinfo.xml has no report for this node.
		info = infoXml.getInfo(id);
		if (info == null) {
			request.getSession().removeAttribute("reportException");
			request.getSession()
					.setAttribute("reportException",
							"没有与当前节点ID关联的报表，请检查nodeinfo.xml与geneinfo.xml的node_id是否对应");
			response.sendRedirect(path + "/error.jsp");
			return;
		}
		
		// A non-null detail means the report's parameters are configured in parameterconfig.xml,
		// so the user goes straight to the parameter page and the report is not compiled here.
		reportDetail = ReportParameterDetails.getReportParameterDetail(info,sysXMLDir+"/parameterconfig.xml");
		if (reportDetail != null) {
			// 如果不为空
			request.getSession().removeAttribute("reportDetail");
			request.getSession().setAttribute("reportDetail", reportDetail);

			response.sendRedirect(path + "/realtimeshow/generateparameter.jsp");
			return;
		}
		
		SpringUtil springUtil = new SpringUtil(getServletContext());
		CommonDBO dbOper = (CommonDBO) springUtil.getBean("dbOper");
		Connection conn = null;
		try {// 连接数据库
			// When executeConnect returns false or throws, conn stays null; this connection is
			// closed as soon as renderJRParaList returns.
			if (dbOper.executeConnect()) {
				conn = dbOper.getJdbcConn();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

		// reportInfo is stored before branching, so it is set on every path below, including the
		// compile-failure redirect.
		request.getSession().removeAttribute("reportInfo");
		request.getSession().setAttribute("reportInfo", info);

		// 直接通过jrxml渲染出参数列表
		List<Parameter> list = renderJRParaList(info);
		JdbcUtils.closeConnection(conn);

		// null means the compile inside getJR failed; an empty list means no parameter needs user
		// input, and the report is rendered directly.
		if (list == null) {
			
			response.sendRedirect(path+"/error.jsp?exceptionInfo= compileReport exception:"+info.getAbsoluteFilePath());
		} else {

			if (list.size() > 0) {

				// Drops any reportDetail left by an earlier report so the session holds only this
				// report's paraList for the parameter page.
				request.getSession().removeAttribute("reportDetail");
				request.getSession().removeAttribute("paraList");
				request.getSession().setAttribute("paraList", list);

				response
						.sendRedirect(path + "/realtimeshow/generateparameter.jsp");
			} else {

				Map<String, Object> map = new HashMap<String, Object>();

				String userName = (String) 
				request.getSession().getAttribute("username");
				

				if (userName != null) {
					// Single quotes are doubled and the name is wrapped in quotes so it forms a
					// SQL string literal, e.g. ab'c becomes 'ab''c'.
					map.put("username", "'" + userName.replace("'", "''") + "'");
				}
				
				// 实时报表在HTML中显示
				map.put("show_in_html", "true");
				
				//传入子报表存放路径
				map.put("SUBREPORT_DIR", config.getProperty("uploadDir"));
				
				JasperReport jasperReport = null;
				JasperPrint jasperPrint = null;
				try {
					
					// The report is compiled a second time because the result of the earlier
					// compile is held only in the shared jr field.
					jasperReport = JasperCompileManager
							.compileReport(info.getAbsoluteFilePath());
					
				} catch (JRException e) {
					e.printStackTrace();
					request.getSession().removeAttribute("reportException");
					request.getSession().setAttribute("reportException", "编译错误" + e.getMessage());
					response.sendRedirect(path + "/error.jsp");
					return;
				}
				if (jasperReport != null) {

					// A fresh connection is opened for the fill because the first one is already
					// closed; if none can be obtained, fillReport receives null.
					conn = null;
					try {
						// 连接数据库
						if (dbOper.executeConnect()) {
							conn = dbOper.getJdbcConn();
						}
					} catch (SQLException e) {
						e.printStackTrace();
					}
					try {
						
						jasperPrint = JasperFillManager.fillReport(jasperReport,
								map, conn);
						
						request.getSession().removeAttribute("parameterMap");
						request.getSession().setAttribute("parameterMap", map);
						request.getSession().setAttribute("JasperReport", jasperReport);
						
						//关闭数据库连接
						if (conn != null) {
							// The finally block calls JdbcUtils.closeConnection again after this
							// close, which a closed JDBC connection accepts; an SQLException here
							// is only printed, and the report is still shown.
							conn.close();
						}
					} catch (JRException e) {
						e.printStackTrace();
						request.getSession().removeAttribute("reportException");
						request.getSession().setAttribute("reportException", "报表填充错误" + e.getMessage());
						response.sendRedirect(path + "/error.jsp");
						return;
					} catch (SQLException e) {
						e.printStackTrace();
					} finally {
						JdbcUtils.closeConnection(conn);
					}

				}
				tempStr = request.getQueryString();
				// The query string is reinterpreted from ISO-8859-1 bytes as UTF-8 and stored with
				// a leading ? as queryStr; when there is none, queryStr is the empty string.
				if (!"".equals(tempStr) && tempStr != null) {
					tempStr = new String(tempStr.getBytes("iso-8859-1"),
							"UTF-8");

					request.getSession().removeAttribute("queryStr");
					request.getSession().setAttribute("queryStr",
							"?" + tempStr);

				} else {
					request.getSession().removeAttribute("queryStr");
					request.getSession().setAttribute("queryStr", "");
				}
				
				request.getSession().removeAttribute("JasperPrint");
				request.getSession().setAttribute("JasperPrint", jasperPrint);
				
				
				// The current time is appended as unusePara so successive redirects use different
				// URLs.
				String currentTimeStr = new Date().toString();
				response.sendRedirect(path
						+ "/realtimeshow/GeneralHTMLReportViewer.jsp?unusePara="
						+ currentTimeStr);
			}
		}

	}

	// 编译报表，结果保存在jr中
	public void getJR(String path) {
		// jr is reset first so that, when compilation fails, renderJRParaList sees null rather
		// than the report from an earlier call.
		jr = null;
		try {
			jr = JasperCompileManager.compileReport(path);
		} catch (JRException e) {
			e.printStackTrace();
		}
	}

	// jr 为各请求共用，编译与读取参数须一次只有一个请求
	public synchronized List<Parameter> renderJRParaList(ReportInfo info) {
		String temp = "";
		JRParameter[] paras = null;
		List<Parameter> list = null;

		getJR(info.getAbsoluteFilePath());
		if (jr == null) {
			return null;
		}

		ParameterConfigUtil parameterConfig = ParameterConfigUtil
				.getInstance();

		paras = jr.getParameters();

		list = new ArrayList<Parameter>();

		SysDefineParameterUtil sysDefineParameterUtil = SysDefineParameterUtil
				.getInstance();

		// Built-in parameters are skipped. So are names with a non-empty SysDefineParameterUtil
		// entry, and SUBREPORT_DIR and username in any letter case, because doPost and
		// RenderReport fill those in themselves.
		for (JRParameter para : paras) {
			if (para.isSystemDefined()) {
				continue;
			}

			temp = parameterConfig.getProperty(para.getName());

			if ((sysDefineParameterUtil.getProperty(para.getName()) == null || ""
					.equals(sysDefineParameterUtil.getProperty(para.getName())))
					&& !para.getName().toLowerCase().equals("subreport_dir")
					&& !para.getName().toLowerCase().equals("username")) {
				// 已配置的参数只保留startTime和endTime
				if (temp != null && !para.getName().equals("startTime")
						&& !para.getName().equals("endTime")) {
					continue;
				}

				Parameter parameter = new Parameter();
				parameter.setName(para.getName());

				// A missing or empty description falls back to the parameter name as the label.
				if (para.getDescription() == null
						|| para.getDescription().equals("")) {
					parameter.setDescription(para.getName());
				} else {
					parameter.setDescription(para.getDescription());
				}

				// This lookup returns the same value as temp; a configured value of java.util.Date
				// overrides the class declared in the report, so a String startTime would be
				// offered as a date.
				String valueClass = parameterConfig.getProperty(para
						.getName());
				if (valueClass != null
						&& valueClass.equals("java.util.Date")) {
					parameter.setType("java.util.Date");
				} else {
					parameter.setType(para.getValueClassName());
				}

				_log.info("参数：" + parameter.getName());

				list.add(parameter);

			}
		}
		// An empty result is returned as a new empty LinkedList, which doPost tells apart from
		// null by its size.
		if (list.size() == 0) {
			return new LinkedList<Parameter>();
		}
		return list;
	}

}
