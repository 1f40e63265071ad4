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
import net.sf.jasperreports.engine.export.JExcelApiExporter;
import net.sf.jasperreports.engine.export.JRXlsExporterParameter;

import org.apache.commons.lang.StringUtils;
import org.springframework.jdbc.support.JdbcUtils;

/**
 * Exports the filled report through JExcelApi and serves it as an Excel download.
 */
public class ExportXlsServlet extends HttpServlet {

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
		doPost(request, response);	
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

			Map<String,Object> map=(Map<String, Object>)request.getSession().getAttribute("parameterMap");
			// Set to true here, unlike in the PDF and Word exports, so the report layout can tell
			// the spreadsheet output apart.
			map.put("show_in_excel", "true");
			String type=request.getParameter("type");
			
			JasperReport 	jasperReport=null;
			JasperPrint 	jasperPrint=null;
			
			// A missing type parameter throws here and the catch-all redirects to the error page.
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
				// The layout sits beside the report, e.g. /r/sales.jrxml gives
				// /r/salestable.jrxml.
				reportParentPath=info.getAbsoluteFilePath().substring(0,info.getAbsoluteFilePath().lastIndexOf("/"));
				reportParentPath=reportParentPath+"/"+info.getReportFileName().substring(0,info.getReportFileName().lastIndexOf(".jrxml"))+"table.jrxml";
				
				//校验并编译指定的文件名
				jasperReport=JasperCompileManager.compileReport(reportParentPath);
				// 填充动态数据到JasperPrint
				jasperPrint=JasperFillManager.fillReport(jasperReport,map,conn);
				
			}else{
				// Non-table requests refill the compiled report cached in the session.
				jasperReport=(JasperReport)request.getSession().getAttribute("JasperReport");
				jasperPrint=JasperFillManager.fillReport(jasperReport,map,conn);
			}
			
			// Filling is done by this point, so the connection is released before export.
			conn.close();
			
			// Returns with an empty response only when both are null; the fill calls above
			// normally produce a print.
			if(jasperPrint==null&&jasperReport==null)
				return ;
	
	
			//定义字节数组流
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
	
			JExcelApiExporter exporter = new JExcelApiExporter();
			exporter.setParameter(JRExporterParameter.JASPER_PRINT, jasperPrint);
			exporter.setParameter(JRExporterParameter.OUTPUT_STREAM, baos);
			
			// Writes all pages into one sheet and drops blank rows between bands, so the sheet
			// reads as one continuous table.
			exporter.setParameter(JRXlsExporterParameter.IS_ONE_PAGE_PER_SHEET, Boolean.FALSE);
			exporter.setParameter(JRXlsExporterParameter.IS_REMOVE_EMPTY_SPACE_BETWEEN_ROWS, Boolean.TRUE);
			exporter.setParameter(JRXlsExporterParameter.IS_WHITE_PAGE_BACKGROUND, Boolean.FALSE);
			// Font size fixing is switched on for the cell text.
			exporter.setParameter(JRXlsExporterParameter.IS_FONT_SIZE_FIX_ENABLED, Boolean.TRUE);
	
			exporter.exportReport();
	
			ReportInfo reportInfo=(ReportInfo)request.getSession().getAttribute("reportInfo");
			//定义导出的文件类型
			response.setContentType("application/vnd.ms-excel");
			//定义下载的源文件的名字
			response.setHeader("Content-Disposition", "attachment;filename=\""+encodingFileName(reportInfo.getReportName()+".xls")+"\"");
			
			ServletOutputStream outputStream = response.getOutputStream();
			byte[] bytes = baos.toByteArray();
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
		}
		catch (Throwable e) {
			e.printStackTrace();
			String exceptionInfo = e.toString();
			response.sendRedirect(path+"/error.jsp?exceptionInfo="+URLEncoder.encode(exceptionInfo, "UTF-8"));
		} finally {
			// 出错时也要关闭连接
			JdbcUtils.closeConnection(conn);
		}	
	}
	
	/**
	 * Percent-encodes as UTF-8 and replaces plus with %20, e.g. "q 1.xls" gives "q%201.xls".
	 */
	public static String encodingFileName(String fileName) {
		String returnFileName = "";
		try {
			returnFileName = URLEncoder.encode(fileName, "UTF-8");
			returnFileName = StringUtils.replace(returnFileName, "+", "%20");
			// Past 150 encoded characters it falls back to raw GB2312 bytes read as ISO8859-1.
			if (returnFileName.length() > 150) {
				returnFileName = new String(fileName.getBytes("GB2312"),
						"ISO8859-1");
				returnFileName = StringUtils
						.replace(returnFileName, " ", "%20");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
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
