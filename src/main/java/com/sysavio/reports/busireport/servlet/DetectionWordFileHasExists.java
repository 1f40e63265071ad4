/*
 * Answers a polling request about whether a generated Word report exists. It maps the file
 * parameter to exeDir/monthreport/name.doc and waits until CheckFileHasExist reports the file
 * present or the retries run out. It then writes the text true or false as the response body. The
 * path must resolve inside the monthreport folder, as checked by
 * DownLoadWordReport.isInsideFolder, or the answer is false at once with no waiting.
 */
package com.sysavio.reports.busireport.servlet;

import com.sysavio.reports.common.SystemConfig;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * word导出检测文件是否已经存在，等待文件生成后返回
 *
 */
public class DetectionWordFileHasExists extends HttpServlet{
	private static final Logger logger = Logger.getLogger(DetectionWordFileHasExists.class);
	@Override
	protected void doPost(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		
		if (logger.isDebugEnabled()) {
			logger.debug("doPost(HttpServletRequest, HttpServletResponse) - start");
		}

		String fileName = request.getParameter("file");
		
		if (logger.isDebugEnabled()) {
			logger.debug("check encode befor  " + fileName);	
		}
		//转换参数编码
		fileName = new String(fileName.getBytes("ISO-8859-1"),"UTF-8") ;
		if (logger.isDebugEnabled()) {
			logger.debug("check encode after:" +fileName);
		}
		SystemConfig sysConfig = SystemConfig.getSystemConfig();
		
		Thread.currentThread();
		String path = sysConfig.getProperty("exeDir") + "/monthreport/"+fileName+".doc";
		System.out.println(path);
		//只检查报表目录中的文件，每3秒检查一次文件是否已生成，最多等待一分钟
		long sleep = 3000 ;
		int times = 20 ;
		boolean inside = DownLoadWordReport.isInsideFolder(new File(sysConfig.getProperty("exeDir") + "/monthreport"), new File(path));
		try {
			// The file check runs before times-- is tested, so the loop stops as soon as the file
			// appears. At worst there are 20 sleeps of 3000 ms, holding this request thread for 60
			// s.
			while(inside && !CheckFileHasExist.check(path) && times-- > 0){
				System.out.println(new Date());
				System.out.println(sleep);
				Thread.sleep(sleep);
			}
			System.out.println(new Date());
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		PrintWriter pw = response.getWriter();
		// Checking again here lets a file that appeared during the last sleep be reported as true.
		pw.print(String.valueOf(inside && CheckFileHasExist.check(path)));
		pw.flush();
		pw.close();
		
		if (logger.isDebugEnabled()) {
			logger.debug("doPost(HttpServletRequest, HttpServletResponse) - end");
		}
	
	}

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		doPost(request,response) ;
	}
	
	

}
