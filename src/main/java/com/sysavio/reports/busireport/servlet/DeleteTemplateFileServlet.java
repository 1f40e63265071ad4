/*
 * Deletes one user's template text file and its record. The path is built as exeDir/template/ plus
 * the session username, the file parameter and .txt. The file is deleted only when that path
 * resolves inside the template folder and exists, and SaveCreateTemplateUserXML is then asked to
 * drop the user's entry for that name. Every request ends with a redirect to templatemanage.jsp,
 * whether or not anything was deleted.
 */
package com.sysavio.reports.busireport.servlet;

import com.sysavio.reports.common.SystemConfig;

import java.io.File;
import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * 删除模板的模板文件
 *
 */
public class DeleteTemplateFileServlet extends HttpServlet {
	
	private final Logger logger = Logger.getLogger(DeleteTemplateFileServlet.class) ;

	@Override
	protected void doPost(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		//设置请求编码
		request.setCharacterEncoding("UTF-8") ;
		String fileName = request.getParameter("file");
		//查询串按 ISO-8859-1 读取，需重新按 UTF-8 解码；表单已按 UTF-8 读取
		if ("GET".equals(request.getMethod())) {
			fileName = new String(fileName.getBytes("ISO-8859-1"),"UTF-8") ;
		}
		SystemConfig sysConfig = SystemConfig.getSystemConfig();
		String path = sysConfig.getProperty("exeDir") + "/template/";
		String userName = (String)request.getSession().getAttribute("username");
		// The username is joined to the file name with no separator, so user u1 and file q1 give
		// template/u1q1.txt.
		String filePath = path + (String)request.getSession().getAttribute("username") + fileName + ".txt" ;
		File file = new File(filePath) ;
		// The XML record is removed whenever the file existed, even if delete returns false.
		if(isInsideDirectory(new File(path), file) && file.exists()){
			boolean deleteResult = file.delete() ;
			
			logger.info("删除文件：" + filePath + " :" + deleteResult);
			
			SaveCreateTemplateUserXML xml = new SaveCreateTemplateUserXML() ;
			xml.deleteTemplate(userName,fileName);
			
		}
		response.sendRedirect("../busireport/templatemanage.jsp") ;
	}

	private static boolean isInsideDirectory(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath();
		String target = file.getCanonicalPath();
		// Comparing canonical paths resolves .. segments and links. The trailing separator keeps a
		// sibling folder such as templateX from counting as inside template.
		return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
	}

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		doPost(request,response) ;
	}
	
	

}
