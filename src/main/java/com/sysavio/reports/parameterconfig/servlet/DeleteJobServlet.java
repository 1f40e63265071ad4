/*
 * Deletes one export task chosen by the taskID request parameter. It removes the task from the
 * export XML and the parameter XML under the configured sysXMLDir, then redirects to the
 * parameter-config page for the task's report node. The export entry must be deleted first because
 * that call returns the report ID used to look up the node.
 */
package com.sysavio.reports.parameterconfig.servlet;

import com.sysavio.bean.ReportInfo;
import com.sysavio.reports.common.SystemConfig;
import com.sysavio.reports.realtimeshow.servlet.ReportInfoXML;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DeleteJobServlet extends HttpServlet{
	
	private static final long serialVersionUID = 6041271439686798998L;

	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		// The session user name is passed on so the export deletion can record who removed the
		// task.
		String userName=(String)request.getSession().getAttribute("username");
		String path=request.getContextPath();
		String taskID=request.getParameter("taskID");
		SystemConfig sysConfig=SystemConfig.getSystemConfig();
		String exportInfoPath=sysConfig.getProperty("sysXMLDir")+"/exportinfo.xml";
		String parameterInfoPath=sysConfig.getProperty("sysXMLDir")+"/parameterinfo.xml";
		String reportInfoPath=sysConfig.getProperty("sysXMLDir")+"/generalinfo.xml";
		ExportInfoXML exportInfoXML=new ExportInfoXML(exportInfoPath);
		// Returns the report_id of the removed entry, or null when taskID is empty or matches no
		// entry.
		String reportID=exportInfoXML.deleteExportInfo(taskID,exportInfoPath,userName);
		ParameterInfoXML parameterInfoXML=new ParameterInfoXML(parameterInfoPath);
		parameterInfoXML.deleteParameterInfo(taskID,parameterInfoPath);
		ReportInfoXML reportInfoXML=new ReportInfoXML(reportInfoPath);
		ReportInfo info=reportInfoXML.getReportInfo(reportID);
		response.sendRedirect(path+"/servlets/paraconfig?nodeID="+info.getNodeID());
	}

	protected void doPost(HttpServletRequest req, HttpServletResponse resp)throws ServletException, IOException
	{
		// POST is handled exactly like GET.
		doGet(req, resp);
	}
	
}
