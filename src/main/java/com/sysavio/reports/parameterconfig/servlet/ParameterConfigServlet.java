/*
 * Handles a click on a report node: the nodeID parameter is resolved to a ReportInfo from
 * generalinfo.xml, then the user is sent either to an existing parameter configuration found in
 * parameterconfig.xml or, for a report with none, to a list of the user-facing parameters read
 * from its compiled JasperReports template. Every outcome is a redirect, and data reaches the
 * target page only through session attributes such as reportNodeID, reportInfo, reportDetail,
 * paraList, IfExistUserNode and reportException. The compiled template lives in the servlet-wide
 * jasperReport field, which getJR fills and renderJRParaList reads right after under the servlet's
 * lock.
 */
package com.sysavio.reports.parameterconfig.servlet;

import com.sysavio.bean.Parameter;
import com.sysavio.bean.ReportInfo;
import com.sysavio.ipnms.util.jdbc.CommonDBO;
import com.sysavio.reportbean.ReportDetail;
import com.sysavio.reports.common.ParameterConfigUtil;
import com.sysavio.reports.common.SpringUtil;
import com.sysavio.reports.common.SysDefineParameterUtil;
import com.sysavio.reports.common.SystemConfig;
import com.sysavio.reports.realtimeshow.servlet.ReportInfoXML;
import com.sysavio.reports.realtimeshow.servlet.ReportParameterDetails;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRParameter;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperReport;

import org.apache.log4j.Logger;

/**
 * Servlet implementation class ParameterConfigServlet
 */
public class ParameterConfigServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;
	private JasperReport jasperReport;
	/**
	 * Constant false; it is only copied into the session as IfExistUserNode for the configuration
	 * page.
	 */
	private final boolean ifExistUserNode = false;
	private final Logger logger = Logger.getLogger(ParameterConfigServlet.class);
	
	/**
	 * @see HttpServlet#doGet(HttpServletRequest request, HttpServletResponse
	 *      response)
	 */
	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		this.doPost(req, resp);
	}
	
	/**
	 * @see HttpServlet#doPost(HttpServletRequest request, HttpServletResponse
	 *      response)
	 */
	protected void doPost(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException
	{
		/*
		 * 1.根据request携带的参数id找到对应的报表，如果出错返回错误
		 * 2.解析parameterconfig.xml获得该报表对应的参数配置的详细信息
		 * 3.解析默认的报表模板，得到所有参数，并于第二步得到的详细信息进行匹配，得到没有配置过的参数
		 * 4.跳进参数配置界面
		 */
		//servlet上下文路径
		String path = request.getContextPath();
		//报表信息
		ReportInfo info = null; 
		//报表详细信息，包括是否配置过参数，以及保存报表的数据库表名
		ReportDetail reportDetail = null; 
		ReportInfoXML infoXml = null;
		//****************1.根据页面传过的报表nodeID参数，找到对应的报表，错误返回****************
		String id = request.getParameter("nodeID");
		//判断第一次请求参数是否为空
		if(id==null||"".equals(id))
		{
			// Each error path puts its message under reportException and returns after redirecting
			// to error.jsp, so none of the later session attributes are set.
			request.getSession().removeAttribute("reportException");
			request.getSession().setAttribute("reportException", "当前节点ID为空，请检查nodeinfo.xml中node_id配置是否正确");
			response.sendRedirect(path+"/error.jsp");
			return;
		}
		//根据id找到对应的报表
		//将当前点击对象的ID存入节点
		request.getSession().removeAttribute("reportNodeID");
		// The node ID is stored before the report lookup, so it stays in the session even when the
		// lookup below fails.
		request.getSession().setAttribute("reportNodeID", id);
		SystemConfig config = SystemConfig.getSystemConfig();
		String sysXMLDir = config.getProperty("sysXMLDir");
		//找到generalinfo.xml文件
		infoXml = new ReportInfoXML(sysXMLDir + "/generalinfo.xml");
		//根据id在generalinfo中查询对应的报表信息
		info = infoXml.getInfo(id);
		if(info==null)
		{
			request.getSession().removeAttribute("reportException");
			request.getSession().setAttribute("reportException", "没有与当前节点ID关联的报表，请检查nodeinfo.xml与gene" +
					"info.xml的node_id是否对应");
			response.sendRedirect(path+"/error.jsp");
			return;
		}//没找到报表信息（generalinfo中没有对应报表信息错误）
		//****************2.解析parameterconfig.xml获得该报表对应的参数配置的详细信息****************
		//报表参数的详细信息
		reportDetail = ReportParameterDetails.getReportParameterDetail(info,sysXMLDir +"/parameterconfig.xml");
		//将报表信息存入会话
		request.getSession().removeAttribute("reportInfo");
		request.getSession().setAttribute("reportInfo", info);
		if(reportDetail!=null)
		{
			//parameterconfig.xml中没有对应的该报表的参数配置或出错时返回reportDetail为空
			request.getSession().removeAttribute("reportDetail");
			request.getSession().setAttribute("reportDetail", reportDetail);
			//跳到已配置好的参数配置界面
			response.sendRedirect(path+"/parameterconfig/paraconfig.jsp?id=" + id+"&tableName="+reportDetail.getTableName());
			return;
		}//****************找到报表，但该报表没有配置过参数（parameterconfig中没有指定的报表信息）****************
		//找spring
		SpringUtil springUtil = new SpringUtil(getServletContext());
		// The dbOper bean is taken from the Spring context; getJdbcConn is called only when
		// executeConnect returns true, and an SQLException is printed while the request carries on
		// to build the parameter list.
		CommonDBO dbOper = (CommonDBO)springUtil.getBean("dbOper");
		try {
			if(dbOper.executeConnect())
			{
				dbOper.getJdbcConn();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		//为新报表的参数配置   生成参数列表
		List<Parameter> list = renderJRParaList(info);
		//重新从generalinfo.xml文件中查出报表的基本信息
		info = infoXml.getInfo(id);
		if(info==null)
		{
			//报表文件不存在，无法加载参数表配置
			response.sendRedirect(path+"/error.jsp?exceptionInfo=report file does not exist");
			return;
		}
		//将参数列表存入会话
		request.getSession().removeAttribute("reportDetail");
		request.getSession().removeAttribute("paraList");
		// list is null here when the template fails to compile.
		request.getSession().setAttribute("paraList", list);
		//将是否存用户节点数据的参数存入会话
		request.getSession().removeAttribute("IfExistUserNode");
		request.getSession().setAttribute("IfExistUserNode",ifExistUserNode);
		//跳进参数配置界面
		response.sendRedirect(path+"/parameterconfig/paraconfig.jsp?id=" + id);
	}

	/**
	 * @see Servlet#destroy()
	 */
	@Override
	public void destroy() {
		super.destroy();
	}
	/**
	 * 描述：编译模版文件，得到对应的JasperReport
	 * @exception 无
	 */
	public void getJR(String path){
		// 编译失败时为空，不保留上一次的结果
		jasperReport = null;
		try {
			// compileReport reads and compiles the template file at path; a JRException is printed
			// rather than thrown, so callers find out only by checking jasperReport.
			jasperReport = JasperCompileManager.compileReport(path);
		} catch (JRException e) {
			e.printStackTrace();
		}
	}
/**
 * 描述：获取参数配置表
 * @exception 无
 */
	// jasperReport 为各请求共用，编译与读取参数须一次只有一个请求
	public synchronized List<Parameter> renderJRParaList(ReportInfo info){
		// Returns null only when the template cannot be compiled; otherwise one Parameter per kept
		// template parameter, in the template's order.
		List<Parameter> list = null;
		getJR(info.getAbsoluteFilePath());
		if (jasperReport == null) {
			System.out.println("找不到报表模版");
			return null;
		}
		ParameterConfigUtil parameterConfig = ParameterConfigUtil.getInstance();
		JRParameter[] paras = jasperReport.getParameters();
		list = new ArrayList<Parameter>();
		SysDefineParameterUtil sysDefineParameterUtil = SysDefineParameterUtil.getInstance();

		String temp = null;
		for(JRParameter para:paras){
			System.out.println("参数名称："+para.getName());
			if(!para.isSystemDefined()){//非系统参数
				temp = parameterConfig.getProperty(para.getName());
				// A parameter is kept only if it is not system-defined, has no non-empty entry in
				// SysDefineParameterUtil, is not named subreport_dir or username in any letter
				// case, and has no entry in ParameterConfigUtil; SUBREPORT_DIR is dropped by name,
				// while a START_DATE with none of these entries is kept.
				if(!(sysDefineParameterUtil.getProperty(para.getName())!=null&&!"".equals(sysDefineParameterUtil.getProperty(para.getName())))
						&&!(para.getName().toLowerCase().equals("subreport_dir"))&&!(para.getName().toLowerCase().equals("username"))
						&&temp==null//如果parameterConfig.xml中配置了当前参数，则为非用户自定义参数
						){
					Parameter parameter = new Parameter();
					// The report ID comes from info, so each entry is tied to the report being
					// configured.
					parameter.setReportID(info.getReportID());
					parameter.setName(para.getName());
					if(para.getDescription()!=null&&!para.getDescription().equals("")){
						parameter.setDescription(para.getDescription());
					}
					else{
						parameter.setDescription(para.getName());
					}
					String valueClass = parameterConfig.getProperty(para.getName());//日期类型参数
					if(valueClass!=null&&valueClass.equals("java.util.Date")){
						parameter.setType("java.util.Date");
					}else{
						parameter.setType(para.getValueClassName());
					}
					list.add(parameter);
				}
			}
		}
		logger.info("参数列表："+list);
		// An empty result comes back as a fresh LinkedList, so callers can still tell "no user
		// parameters" (empty) from a compile failure (null).
		if(list.size()==0){
			return new LinkedList<Parameter>();
		}else{
		return list;
		}
	}

}
