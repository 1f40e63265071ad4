/*
 * Base servlet that gives subclasses one way to answer a request with a small JSON success flag.
 */
package com.sysavio.reports.servlet;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import com.google.gson.Gson;

/**
 * 报表Servlet基类
 */
public class ReportHttpServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;

	/**
	 * 以JSON返回操作是否成功：{"success":true}
	 */
	protected void sendJsonResponse(HttpServletRequest request, HttpServletResponse response, boolean success)
			throws IOException {
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("success", success);
		// The encoding is set before getWriter, because the writer's charset is fixed when the
		// writer is first obtained.
		response.setCharacterEncoding("UTF-8");
		response.setContentType("text/html;charset=UTF-8");
		PrintWriter writer = response.getWriter();
		writer.write(new Gson().toJson(result));
		// Flushing commits the response, so headers cannot be changed after this call.
		writer.flush();
	}
}
