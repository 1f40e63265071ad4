/*
 * Logs a user out by removing every attribute from the session and then redirecting to login.jsp
 * under the application's context path. The session object itself is kept.
 */
package com.sysavio.reports.servlet;

import java.io.IOException;
import java.util.Enumeration;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class LogoutServlet extends HttpServlet {
	private static final Logger logger = Logger.getLogger(LogoutServlet.class);
	@Override
	public void destroy() {
		super.destroy();
	}

	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		doPost(request,response);
	}

	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		logger.debug("doPost(HttpServletRequest, HttpServletResponse) - start");
		// Clearing the attributes this way also removes username, admin and tempconfig, which
		// LoginServlet stored.
		Enumeration enume=request.getSession().getAttributeNames();
		while(enume.hasMoreElements()){
		    Object obj=enume.nextElement();
		    logger.debug((String)obj);
		    request.getSession().removeAttribute((String)obj);
		}
		logger.debug("clearSession");
		logger.debug("doPost(HttpServletRequest, HttpServletResponse) - end");
        
		String path = request.getContextPath();
        response.sendRedirect(path + "/login.jsp");
	}

	public void init() throws ServletException {
	}
  
}
