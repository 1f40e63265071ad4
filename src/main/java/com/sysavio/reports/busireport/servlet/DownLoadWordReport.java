/*
 * Lets a user download an edited report as a Word .doc file. The request carries the edited HTML
 * and the target file name. The HTML goes to BuiltTemplate under a timestamp-plus-username name,
 * and the target path must stay inside exeDir/monthreport. Export2Word then runs the external
 * exporter to produce the .doc, and the servlet streams that file back as an attachment. GET
 * requests take the same path as POST.
 */
package com.sysavio.reports.busireport.servlet;

import com.sysavio.helper.UTF_8;
import com.sysavio.reports.common.SystemConfig;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * 
 * 将在线编辑的word文件以word的形式下载到本地。
 * 
 * 
 */
public class DownLoadWordReport extends HttpServlet {
	private static final Logger logger = Logger
			.getLogger(DownLoadWordReport.class);
	protected void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		doPost(request,response);
		
	}

	protected void doPost(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		if (logger.isDebugEnabled()) {
			logger.debug("doPost(HttpServletRequest, HttpServletResponse) - start");
		}

		// This must run before the first getParameter call; otherwise the container decodes
		// parameters with its default charset and Chinese text in the HTML or file name comes out
		// garbled.
		request.setCharacterEncoding("UTF-8");
		String html = request.getParameter("sourceEditor");
		String fileName = request.getParameter("hiddenWordFileName");
		if (logger.isDebugEnabled()) {
			logger.debug("编码前："+html);
		}
		logger.info("download encode before "+fileName);
		logger.info("download encode after "+fileName);
		SystemConfig sysConfig = SystemConfig.getSystemConfig();
		String exeDir = sysConfig.getProperty("exeDir");
		// The name is the current time as yyyyMMddHHmmss followed by the session username. It ties
		// this request's template text to this user.
		String tempWordDotFileName = GenerateWordReportFileName.generateName( (String)request.getSession().getAttribute("username"));
	
		logger.info(html);
		BuiltTemplate.builtTemplate(html, tempWordDotFileName);
		// fileName comes straight from the client, so it may contain "../" parts. A missing
		// parameter yields "null.doc".
		String wordFilePath = exeDir + "/" + "monthreport" + "/" + fileName
				+ ".doc";
		// A target that resolves outside monthreport gets a 400 and no export is run.
		if (!isInsideFolder(new File(exeDir + "/" + "monthreport"), new File(
				wordFilePath))) {
			response.sendError(HttpServletResponse.SC_BAD_REQUEST);
			return;
		}

		// The exporter reads the template text from exeDir/template, using the same generated name
		// that was handed to BuiltTemplate with a .txt suffix.
		String tempWordDotFileAbsolutePath = exeDir + "/" + "template" + "/"
				+ tempWordDotFileName + ".txt";

		// RunExe blocks until the external process exits, so the .doc is written before the file
		// is opened below.
		Export2Word.RunExe(tempWordDotFileAbsolutePath, wordFilePath, "month",
				"download", (String)request.getSession().getAttribute("username"));
		
		response.setCharacterEncoding("UTF-8");
		String mimetype = "application/octet-stream;charset=utf-8";
		response.setContentType(mimetype);
		response.setHeader("Content-Disposition", ("attachment;filename=\""
				+ UTF_8.toUtf8String(fileName+".doc") + "\""));
		File file = new File(wordFilePath);
		response.setContentLength((int) file.length());
		byte[] buffer = new byte[4096];
		BufferedOutputStream out = null;
		BufferedInputStream in = null;
		try {
			out = new BufferedOutputStream(response.getOutputStream());
			in = new BufferedInputStream(new FileInputStream(file));
			int len = -1;
			// The file is copied in chunks of up to 4096 bytes until read returns -1 at end of
			// file.
			while ((len = in.read(buffer, 0, buffer.length)) > -1) {
				out.write(buffer, 0, len);
			}
			response.flushBuffer();
		} catch (Exception e) {
			// Copy errors are only logged, so the client may receive a partial body with the
			// declared length.
			logger.error(
				"doPost(HttpServletRequest, HttpServletResponse)", e);		}
		finally{
			if (in != null) {
				in.close();
			}
			if (out != null) {
				out.close();
			}
		
		}
		if (logger.isDebugEnabled()){
			logger.debug("doPost(HttpServletRequest, HttpServletResponse) - end");
		}
		
	}

	/**
	 * Compares canonical paths, which resolves "..", and adds a trailing separator to the base.
	 * For example, with base /x/monthreport, the path /x/monthreport2/a.doc does not start with
	 * "/x/monthreport/" and is rejected. The folder itself is also rejected.
	 */
	static boolean isInsideFolder(File folder, File file)
			throws IOException {
		String base = folder.getCanonicalPath();
		String path = file.getCanonicalPath();
		return path.startsWith(base.endsWith(File.separator) ? base : base
				+ File.separator);
	}
}
