/*
 * Removes one scheduled Word analysis export job by id. The anaylyzeId parameter is re-decoded
 * from ISO-8859-1 to UTF-8 and, when it is not empty, passed with the session username to
 * WordAnalyzeReportExportXML.deleteJob on sysXMLDir/anaylyzeReport.xml. That is the same file
 * BookWordReportServlet saves jobs to. The browser is redirected to book.jsp either way.
 */
package com.sysavio.reports.busireport.servlet;

import com.sysavio.reports.common.SystemConfig;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

//删除word系统报表定时任务
public class DeleteWordAnalyzeReportJobServlet extends HttpServlet {

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		doPost(request,response) ;
	}

	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		//获取用户名称
		String userName = (String)request.getSession().getAttribute("username") ;
		//获取导出任务的ID
		String idParam = request.getParameter("anaylyzeId");
		String anaylyzeId = idParam == null ? null : new String(idParam.getBytes("iso-8859-1"),"UTF-8");
		// A missing or empty id skips the delete but still redirects.
		if(anaylyzeId != null && !"".equals(anaylyzeId)){
			SystemConfig sysConfig = SystemConfig.getSystemConfig() ;
			String sysXMLDir = sysConfig.getProperty("sysXMLDir") ;
			String xmlPath = sysXMLDir + "/anaylyzeReport.xml" ;
			WordAnalyzeReportExportXML xml = new WordAnalyzeReportExportXML(xmlPath) ;
			xml.deleteJob(anaylyzeId,xmlPath,userName) ;
		}
		response.sendRedirect("../busireport/book.jsp");
	}
	
	

}
