package com.sysavio.reports.busireport.servlet;

import com.sysavio.reports.common.SystemConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ModifyTemplateServlet extends HttpServlet {
	/**
	 * The doPost method of the servlet. <br>
	 * 
	 * This method is called when a form has its tag value method equals to
	 * post.
	 * 
	 * @param request
	 *            the request send by the client to the server
	 * @param response
	 *            the response send by the server to the client
	 * @throws ServletException
	 *             if an error occurred
	 * @throws IOException
	 *             if an error occurred
	 */
	protected void doPost(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		// Session user plus "file" gives the same name SaveHtmlWordTemplateFileServlet builds
		// before BuiltTemplate, so the two must stay in step. A missing session user gives a
		// "null" prefix.
		String fileName = (String) request.getSession().getAttribute("username")
				+ request.getParameter("file");// 处理组合文件名

		SystemConfig sysConfig = SystemConfig.getSystemConfig();
		String folder = sysConfig.getProperty("exeDir");

		String templateFilePath = folder + "/template/" + fileName + ".txt";
		File file = new File(templateFilePath);

		StringBuffer sb = new StringBuffer();
		// A missing file, or a name that resolves outside exeDir/template, yields an empty 200
		// body, not an error.
		if (file.exists() && isInsideFolder(new File(folder + "/template/"), file)) {
			InputStreamReader read = new InputStreamReader(
					new FileInputStream(file), "UTF-8");
			BufferedReader reader = new BufferedReader(read);
			String line = null;
			// readLine drops line terminators and none are added back, so the content comes back
			// as one line.
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
			reader.close();
		}
		response.setCharacterEncoding("UTF-8");
		PrintWriter pw = response.getWriter();
		pw.print(sb.toString());
		pw.close();
	}

	protected void doGet(HttpServletRequest request, HttpServletResponse
			response) throws ServletException, IOException
{
this .doPost(request,response);
}

	/**
	 * The same check as in DownLoadWordReport: canonical paths, with a trailing separator so
	 * sibling folders sharing the prefix don't match.
	 */
	private static boolean isInsideFolder(File folder, File file)
			throws IOException {
		String base = folder.getCanonicalPath();
		String path = file.getCanonicalPath();
		return path.startsWith(base.endsWith(File.separator) ? base : base
				+ File.separator);
	}
}
