/*
 * Turns HTML posted by the page into a Word report view for the session's user and answers with
 * the name of the generated HTML file. doPost makes a per-user name and hands the HTML to
 * BuiltTemplate under that name. It then runs Export2Word with the template path in exeDir/temp
 * and the output path in the web application's temp folder. GET requests take the same path.
 */
package com.sysavio.reports.busireport.servlet;

import com.sysavio.reports.common.SystemConfig;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class ViewWordReportServlet extends HttpServlet {

	public static Logger _log = Logger.getLogger(ViewWordReportServlet.class);

	protected void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		this.doPost(request, response);
	}

	protected void doPost(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		// This must come before getParameter, because the request encoding only affects parameters
		// read after it is set.
		request.setCharacterEncoding("UTF-8");
		String html = request.getParameter("html");
		// The session must hold a username attribute; without it, toString throws and no report is
		// made.
		String username = request.getSession().getAttribute("username")
				.toString();
		// The posted HTML is written to the log only when debug is enabled.
		if (_log.isDebugEnabled()) {
			_log.debug(html);
		}
		SystemConfig sysConfig = SystemConfig.getSystemConfig();
		String exeDir = sysConfig.getProperty("exeDir");

		String tempWordDotFileName = GenerateWordReportFileName.generateName(username);
		BuiltTemplate.builtTempTemplate(html, tempWordDotFileName);
		// 生成的html放在web应用的temp目录下，客户端按回答的文件名去取
		String htmlFilePath = this.getServletContext().getRealPath("") + "/temp/" + tempWordDotFileName + ".html";
		String templatePath = exeDir + "/temp/" + tempWordDotFileName + ".txt";
		Export2Word.RunExe(templatePath, htmlFilePath, "month", "inlineview", username);

		response.setCharacterEncoding("UTF-8");
		response.setContentType("text/html;charset=UTF-8");

		PrintWriter pw = response.getWriter();
		System.out.println("htmlname: " + tempWordDotFileName + ".html");
		// println adds a line separator, so the client receives the file name, such as "x.html",
		// followed by a newline.
		pw.println(tempWordDotFileName + ".html");
		pw.flush();
		pw.close();
	}
}
