/*
 * Starts the external ReportWordExport.exe from exeDir with a .dot template, the HTML text path,
 * the output path and the report options. It copies the process's standard output to the console
 * and the log, and returns only after the process ends. DownLoadWordReport calls it with type
 * "month" and export type "download". main is a manual run with fixed arguments.
 */
package com.sysavio.reports.busireport.servlet;

import com.sysavio.reports.common.SystemConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.log4j.Logger;

/**
 * 调用ReportWordExport的exe文件，生成解决方案的word文档
 * 
 * 
 */

public class Export2Word {
	
	private static final Logger logger = Logger.getLogger(Export2Word.class);

	/**
	 * Manual entry point that runs the exporter once with hard-coded paths and the
	 * "day"/"inlineview" options.
	 */
	public static void main(String args[])
	{if (logger.isDebugEnabled()) {
		logger.debug("main(String[]) - start");
	}

		String path="C:/Vendor/ReportSuite/report/exe";
		String html="word.html";
		RunExe(path, html, "day", "inlineview", "admin");
		
	
	if (logger.isDebugEnabled()) {
		logger.debug("main(String[]) - end");
	}
	}
	/**
	 * 调用ReportWordExport的exe文件
	 * 
	 * @param customHtmlTextPath
	 *            报表模板转换成的html文件的绝对地址
	 * @param exportFilePath
	 *            生成的word文档绝对地址
	 * @param type
	 *            day,week,month,year
	 * @param exportType
	 *            inlineview,download
	 * @param username
	 *            当前用户名
	 */
	public static void RunExe(String customHtmlTextPath, String exportFilePath,
			String type,String exportType,String username) {
		if (logger.isDebugEnabled()) {
			logger.debug("RunExe(String, String, String, String) - start");
		}

		SystemConfig sysConfig = SystemConfig.getSystemConfig();
		String exeDir = sysConfig.getProperty("exeDir");
		String exe = exeDir + "/" + "ReportWordExport.exe";
		String wordDotFilePath = exeDir + "/" + "网络运行分析报告.dot";
		// The array form of exec passes each element as a separate argument, so paths containing
		// spaces or Chinese characters need no quoting. The order is exe, template, HTML path,
		// output path, type, export type, user.
		String[] para = new String[7];
		para[0] = exe;
		para[1] = wordDotFilePath;
		para[2] = customHtmlTextPath;
		para[3] = exportFilePath;
		para[4] = type;
		para[5]=exportType;
		para[6]=username;
		logger.info(customHtmlTextPath);
		logger.info(exportFilePath);
		logger.info(type);
		logger.info(exportType);
		Runtime runtime = Runtime.getRuntime();
		Process process = null;
		try {
			process = runtime.exec(para);
			InputStream stdout = process.getInputStream();
			InputStreamReader isr = new InputStreamReader(stdout);
			BufferedReader br = new BufferedReader(isr);
			String line = null;
			// Reading standard output to end of stream before waitFor keeps the child from
			// stalling on a full pipe. Standard error is not read here.
			while ((line = br.readLine()) != null) {
				System.out.println(line);
				logger.info(line);
			}

			// The exit code is only printed and logged; the caller cannot see whether the export
			// failed.
			int exitVal = process.waitFor();
			System.out.println(exitVal);
			logger.info("exit code:"+exitVal);
		} catch (IOException e) {
			logger.error(
					"RunExe(String, String, String, String)", e);
			e.printStackTrace();
		} catch (InterruptedException e) {
			logger.error(
					"RunExe(String, String, String, String)", e);
			// When the wait is interrupted, the child process is killed rather than left running.
			process.destroy();
			e.printStackTrace();
		}
		if (logger.isDebugEnabled()) {
			logger.debug("RunExe(String, String, String, String) - end");
		}
	}
}
