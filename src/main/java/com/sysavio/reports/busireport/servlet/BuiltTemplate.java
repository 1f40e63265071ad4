/*
 * Writes a piece of HTML text into a .txt file under the configured exeDir. builtTempTemplate
 * targets the temp folder and builtTemplate the template folder. Both build the path
 * exeDir/folder/fileName.txt, create the file when it is absent, then overwrite its contents with
 * the text in UTF-8 followed by a line separator.
 */
package com.sysavio.reports.busireport.servlet;

import com.sysavio.reports.common.SystemConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import org.apache.log4j.Logger;

/**
 * 将文档模板生成txt文档
 *
 */
public class BuiltTemplate {
	
	private static Logger logger = Logger.getLogger(BuiltTemplate.class) ;

	public static void builtTempTemplate(String html, String fileName) throws IOException{
		//将HTML写入到模板中
		SystemConfig sysConfig = SystemConfig.getSystemConfig();
		// The folder itself is not created. If it is missing, createNewFile fails twice, the cause
		// is logged, and the FileOutputStream below then throws.
		String txtPath = sysConfig.getProperty("exeDir") + "/temp/";

		File file = new File(txtPath + fileName + ".txt");

		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				try {
					file.createNewFile();
				} catch (IOException e1) {
					logger.error(e1.getCause());
				}
			}
			PrintStream printStream = new PrintStream(new FileOutputStream(file),true,"UTF-8");
			printStream.println(html);
			printStream.close();
		} else {
			// FileOutputStream truncates an existing file, so each call replaces the old content
			// rather than appending to it.
			PrintStream printStream = new PrintStream(new FileOutputStream(file),true,"UTF-8");
			printStream.println(html);
			printStream.close();
		}
	}
	
	/**
	 * 将HTML转换成TXT文档内容
	 * @param html
	 * @param fileName 文档名称
	 * @throws IOException
	 */
	public static void builtTemplate(String html,String fileName) throws IOException{
		//将HTML写入到模板中
		SystemConfig sysConfig = SystemConfig.getSystemConfig();
		// Same steps as builtTempTemplate, but under template. DeleteTemplateFileServlet removes
		// files from this same folder, naming them as username followed by file name.
		String txtPath = sysConfig.getProperty("exeDir") + "/template/";
		
		File file = new File(txtPath+fileName+".txt");
		
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				try {
					file.createNewFile();
				} catch (IOException e1) {
					logger.error(e1.getCause());
				}
			}
			PrintStream printStream = new PrintStream(new FileOutputStream(file),true,"UTF-8");
			printStream.println(html);
			printStream.close();
		} else {
			PrintStream printStream = new PrintStream(new FileOutputStream(file),true,"UTF-8");
			printStream.println(html);
			printStream.close();
		}
	}
}
