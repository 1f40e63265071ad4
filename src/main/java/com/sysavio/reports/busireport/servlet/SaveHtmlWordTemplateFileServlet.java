/*
 * Saves a template edited in the browser. It first records the file name under the session user in
 * users.xml through SaveCreateTemplateUserXML, then hands the HTML to BuiltTemplate under the name
 * username+file. Finally it redirects to the template management page. GET requests take the same
 * path.
 */
package com.sysavio.reports.busireport.servlet;


import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class SaveHtmlWordTemplateFileServlet extends HttpServlet {

	private static final Logger logger = Logger
			.getLogger(SaveHtmlWordTemplateFileServlet.class);

	protected void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		doPost(request,response);
		
	}

	protected void doPost(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		if (logger.isDebugEnabled()) {
			logger.debug("doPost(HttpServletRequest, HttpServletResponse) - start");
		}


		// This must precede the getParameter calls so the file name and HTML decode as UTF-8.
		request.setCharacterEncoding("UTF-8");
		String fileName = request.getParameter("file");
		SaveCreateTemplateUserXML xml=new SaveCreateTemplateUserXML();
		String currentUser=(String)request.getSession().getAttribute("username");
			// The users.xml entry is stored without the username prefix; saveTemplate adds it only
			// if the user does not already list it.
			xml.saveTemplate(currentUser, fileName);
		
		// The username+file combination is the same one ModifyTemplateServlet builds when it reads
		// a template back.
		fileName = currentUser + fileName;
		String html = request.getParameter("html");
		System.out.println("beginbegin");
		System.out.println(html);
		System.out.println("endend");
		BuiltTemplate.builtTemplate(html, fileName);
		// The relative redirect is resolved against this servlet's request URL.
		response.sendRedirect("../busireport/templatemanage.jsp");
		if (logger.isDebugEnabled()) {
			logger.debug("doPost(HttpServletRequest, HttpServletResponse) - end");
		}
	}
}
