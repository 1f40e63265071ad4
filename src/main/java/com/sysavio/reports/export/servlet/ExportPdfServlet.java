package com.sysavio.reports.export.servlet;

import com.sysavio.bean.ReportInfo;
import com.sysavio.ipnms.util.jdbc.CommonDBO;
import com.sysavio.reports.common.SpringUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.export.JRPdfExporter;

import org.springframework.jdbc.support.JdbcUtils;

/**
 * Servlet to produce a PDF file

 */


public class ExportPdfServlet extends HttpServlet {





	/**

	 * Destruction of the servlet. <br>

	 */

	public void destroy() {

		super.destroy();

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

	public void doGet(HttpServletRequest request, HttpServletResponse response)

			throws ServletException, IOException {



		doPost(request,response);


	}






	/**

	 * The doPost method of the servlet. <br>

	 *

	 * This method is called when a form has its tag value method equals to post.

	 * 

	 * @param request the request send by the client to the server

	 * @param response the response send by the server to the client

	 * @throws ServletException if an error occurred

	 * @throws IOException if an error occurred

	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {

		// Captured before the try block so every error branch can build the redirect to the error
		// page.
		String path = request.getContextPath(); 
		Connection conn=null;
		try {

			//获取JDBC连接  
			SpringUtil springUtil = new SpringUtil(this.getServletContext());
			// Throws if no root web application context is registered; getBean returns null only
			// for a blank name.
			CommonDBO dbOper = (CommonDBO)springUtil.getBean("dbOper");
			if(dbOper.executeConnect())
			{
				conn=dbOper.getJdbcConn();
			}
			// Report metadata and the parameter map come from the session, so an earlier request
			// must have stored them.
			ReportInfo info=(ReportInfo)request.getSession().getAttribute("reportInfo");
			
			Map<String,Object> map=(Map<String, Object>)request.getSession().getAttribute("parameterMap");
			// The fill parameters get show_in_excel set to false; the map object is shared with
			// the session, so the value stays there after this request.
			map.put("show_in_excel", "false");
			String type=request.getParameter("type");
			
			JasperReport 	jasperReport=null;
			JasperPrint 	jasperPrint=null;
			
			// A missing type parameter gives null here and fails before any export.
			if(type.equals("table"))
			{
				try
				{
					//获取JDBC连接，先关闭上面取得的连接
					JdbcUtils.closeConnection(conn);
					if(dbOper.executeConnect())
					{
						conn=dbOper.getJdbcConn();
					}
				}
				catch (SQLException e)
				{
					e.printStackTrace();
				}
				//编译后的文件名名定义
				String reportParentPath=null;
				// Derives the companion layout from the report's own folder and name, e.g. folder
				// /r and file sales.jrxml give /r/salestable.jrxml.
				reportParentPath=info.getAbsoluteFilePath().substring(0,info.getAbsoluteFilePath().lastIndexOf("/"));
				// The layout is compiled on every table request; the other branch reuses the
				// compiled report already stored in the session.
				reportParentPath=reportParentPath+"/"+info.getReportFileName().substring(0,info.getReportFileName().lastIndexOf(".jrxml"))+"table.jrxml";
				
				//校验并编译指定的文件名
				jasperReport=JasperCompileManager.compileReport(reportParentPath);
				// 填充动态数据到JasperPrint
				jasperPrint=JasperFillManager.fillReport(jasperReport,map,conn);

			}else{
				jasperReport=(JasperReport)request.getSession().getAttribute("JasperReport");
				jasperPrint=JasperFillManager.fillReport(jasperReport,map,conn);
			}	
			
			// Closed before export because filling is finished and the exporter only reads the
			// filled print.
			conn.close();

			//定义字节数组流
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			
			JRPdfExporter exporter = new JRPdfExporter();  
			exporter.setParameter(JRExporterParameter.JASPER_PRINT, jasperPrint);  
			exporter.setParameter(JRExporterParameter.OUTPUT_STREAM, baos);
			exporter.exportReport();

			
			// Headers are set only after a successful export, so an exception can still redirect
			// before any output is committed.
			response.setContentType("application/pdf");
			ReportInfo reportInfo=(ReportInfo)request.getSession().getAttribute("reportInfo");
			//定义下载的源文件的名字
			response.setHeader("Content-Disposition", "attachment;filename=\""+ URLEncoder.encode(reportInfo.getReportName()+".pdf", "UTF-8")+"\"");
			
			ServletOutputStream outputStream = response.getOutputStream();
			byte[] bytes = baos.toByteArray();
			// An empty export writes nothing and leaves an empty attachment response.
			if (bytes != null && bytes.length > 0) {
			    outputStream.write(bytes, 0, bytes.length);
			    outputStream.flush();
			    outputStream.close();
			}
		}catch (SQLException e) {
			e.printStackTrace();
			String exceptionInfo = e.toString();
			response.sendRedirect(path+"/error.jsp?exceptionInfo="+URLEncoder.encode(exceptionInfo, "UTF-8"));
		}
		catch (JRException e) {
			e.printStackTrace();
			String exceptionInfo = e.toString();
			response.sendRedirect(path+"/error.jsp?exceptionInfo="+URLEncoder.encode(exceptionInfo, "UTF-8"));
		}catch (Throwable e) {
			e.printStackTrace();
			String exceptionInfo = e.toString();
			response.sendRedirect(path+"/error.jsp?exceptionInfo="+URLEncoder.encode(exceptionInfo, "UTF-8"));
		} finally {
			// 出错时也要关闭连接
			JdbcUtils.closeConnection(conn);
		}
	}
	



	/**

	 * Initialization of the servlet. <br>

	 *

	 * @throws ServletException if an error occurs

	 */
	public void init() throws ServletException {

	}

}
