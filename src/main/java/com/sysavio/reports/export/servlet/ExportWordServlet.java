package com.sysavio.reports.export.servlet;

import com.sysavio.bean.ReportInfo;
import com.sysavio.ipnms.util.jdbc.CommonDBO;
import com.sysavio.reports.common.SpringUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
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
import net.sf.jasperreports.engine.export.JRRtfExporter;

import org.apache.commons.lang.StringUtils;
import org.springframework.jdbc.support.JdbcUtils;

/**
 * Exports the filled report as RTF and serves it to the browser as a Word download.
 */
public class ExportWordServlet extends HttpServlet {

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
		this.doPost(request, response);	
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
		String path = request.getContextPath(); 
		Connection conn=null;
		try {
			//获取JDBC连接  
			SpringUtil springUtil = new SpringUtil(this.getServletContext());
			CommonDBO dbOper = (CommonDBO)springUtil.getBean("dbOper");
			if(dbOper.executeConnect())
			{
				conn=dbOper.getJdbcConn();
			}

			ReportInfo info=(ReportInfo)request.getSession().getAttribute("reportInfo");
			
			//获取参数Map
			Map<String,Object> map=(Map<String, Object>)request.getSession().getAttribute("parameterMap");
			// The parameter map is shared with the session, so this value stays in it for later
			// requests.
			map.put("show_in_excel", "false");
			String type=request.getParameter("type");
			
			JasperReport 	jasperReport=null;
			JasperPrint 	jasperPrint=null;
			
			// Needs a type parameter; when it is absent the comparison throws and the catch-all
			// redirects.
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
				// Builds the sibling layout path, e.g. folder /r and file sales.jrxml give
				// /r/salestable.jrxml.
				reportParentPath=info.getAbsoluteFilePath().substring(0,info.getAbsoluteFilePath().lastIndexOf("/"));
				reportParentPath=reportParentPath+"/"+info.getReportFileName().substring(0,info.getReportFileName().lastIndexOf(".jrxml"))+"table.jrxml";
				
				//校验并编译指定的文件名
				jasperReport=JasperCompileManager.compileReport(reportParentPath);
				// 填充动态数据到JasperPrint
				jasperPrint=JasperFillManager.fillReport(jasperReport,map,conn);

			}else{
				// Other types reuse the compiled report kept in the session and only refill it.
				jasperReport=(JasperReport)request.getSession().getAttribute("JasperReport");
				jasperPrint=JasperFillManager.fillReport(jasperReport,map,conn);
			}
			
			
			// The connection is closed once filling is done, because the export reads only the
			// filled print.
			conn.close();
			
			//定义字节数组流
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			
			JRRtfExporter exporter = new JRRtfExporter();  
			exporter.setParameter(JRExporterParameter.JASPER_PRINT, jasperPrint);
			exporter.setParameter(JRExporterParameter.OUTPUT_STREAM, baos);
			exporter.setParameter(JRExporterParameter.OUTPUT_STREAM, baos);
			exporter.exportReport();

			// Read from the session a second time; it is the same attribute that info was read
			// from.
			ReportInfo reportInfo=(ReportInfo)request.getSession().getAttribute("reportInfo");
			//定义导出的文件类型
			response.setContentType("application/msword");
			//定义下载的源文件的名字
			response.setHeader("Content-Disposition", "attachment; filename=\""+encodingFileName(reportInfo.getReportName()+".doc")+"\"");
		
			ServletOutputStream outputStream = response.getOutputStream();
			byte[] bytes = baos.toByteArray();
			// Nothing is written when the export produced no bytes.
			if (bytes != null && bytes.length > 0) {
			    outputStream.write(bytes, 0, bytes.length);
			    outputStream.flush();
			    outputStream.close();
			}
			
		} catch (JRException e) {
			e.printStackTrace();
			String exceptionInfo = e.toString();
			// Any failure, including a null connection, ends up in this redirect to the error
			// page.
			response.sendRedirect(path+"/error.jsp?exceptionInfo="+URLEncoder.encode(exceptionInfo, "UTF-8"));
		} catch (Throwable e) {
			e.printStackTrace();
			String exceptionInfo = e.toString();
			response.sendRedirect(path+"/error.jsp?exceptionInfo="+URLEncoder.encode(exceptionInfo, "UTF-8"));
		} finally {
			// 出错时也要关闭连接
			JdbcUtils.closeConnection(conn);
		}	
	}
	
	/**
	 * UTF-8 percent-encoding with spaces as %20 instead of plus; e.g. "a b.doc" gives "a%20b.doc".
	 */
	public static String encodingFileName(String fileName) {
		String returnFileName = "";
		try {
			returnFileName = URLEncoder.encode(fileName, "UTF-8");
			returnFileName = StringUtils.replace(returnFileName, "+", "%20");
			// Encoded names over 150 characters are instead sent as raw GB2312 bytes read as
			// ISO8859-1; spaces in them still become %20.
			if (returnFileName.length() > 150) {
				returnFileName = new String(fileName.getBytes("GB2312"),
						"ISO8859-1");
				returnFileName = StringUtils
						.replace(returnFileName, " ", "%20");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Returns an empty string if an encoding is not supported.
		return returnFileName;
	}
	
	/**
	 * Initialization of the servlet. <br>
	 *
	 * @throws ServletException if an error occurs
	 */
	public void init() throws ServletException {
	}

}
