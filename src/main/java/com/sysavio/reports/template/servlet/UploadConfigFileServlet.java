/*
 * Accepts one uploaded file from a multipart POST. It keeps the first non-form part and checks
 * that its extension is on the "file" list and its size is at most 1 MB. It then writes the file
 * into the directory in the "uploadTemplateDir" setting, usually under a time-prefixed name.
 * Success returns JSON with error 0 and the stored path; each failure returns a plain-text message
 * instead. GET does nothing.
 */
package com.sysavio.reports.template.servlet;

import com.google.common.collect.Maps;
import com.google.gson.Gson;
import com.sysavio.reports.common.SystemConfig;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.log4j.Logger;

public class UploadConfigFileServlet extends HttpServlet {
	private static Logger logger = Logger.getLogger(UploadConfigFileServlet.class.getName());

	private static final long serialVersionUID = 1L;

	private static final String DOT = ".";
	
	static final String TEMP = "uploadTemp";

	/**
	 * 1024 * 1024 = 1048576 bytes, the 1MB quoted in the size error.
	 */
	static final int MAXIMUM_FILE_SIZE = 1024 * 1024; // 允许上传的最大文件尺寸

	/**
	 * Allowed extensions per upload kind, stored as comma-separated strings; this servlet checks
	 * only the "file" entry.
	 */
	private static HashMap<String, String> extMap = new HashMap<String, String>();
	static {
		extMap.put("image", "gif,jpg,jpeg,png,bmp");
		extMap.put("flash", "swf,flv");
		extMap.put("media", "swf,flv,mp3,wav,wma,wmv,mid,avi,mpg,asf,rm,rmvb");
		extMap.put("file", "pdf,xml,doc,docx,xls,xlsx,ppt,htm,html,txt,zip,rar,gz,bz2");
	}

	/**
	 * Read once when the class loads, so a changed setting needs a redeploy.
	 */
	private static String dirFile;

	static {
		SystemConfig config = SystemConfig.getSystemConfig();
		dirFile = config.getProperty("uploadTemplateDir");
	}

	public UploadConfigFileServlet() {

	}

	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

	}

	@Override
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

		response.setCharacterEncoding("UTF-8");
		response.setContentType("text/html; charset=UTF-8");
		ServletContext servletContext = this.getServletConfig().getServletContext();

		ServletFileUpload.isMultipartContent(request);
		DiskFileItemFactory factory = new DiskFileItemFactory();
		
		// Parts too large to keep in memory are spooled to the container's temporary directory.
		File tempDir = (File) servletContext.getAttribute("javax.servlet.context.tempdir");
		factory.setRepository(tempDir);
		
		ServletFileUpload upload = new ServletFileUpload(factory);
		List<FileItem> items;
		FileItem fileItem = null;
		
		try {
			items = upload.parseRequest(request);
			Iterator<FileItem> iter = items.iterator();
			// 取第一个非表单字段的文件项
			while (iter.hasNext()) {
				FileItem item = iter.next();
				if (item.isFormField()) {
					continue;
				} else {
					// Only the first file part is kept; any later files in the same request are
					// ignored.
					fileItem = item;
					break;
				}
			}// end while
		}catch (FileUploadException e){
			// A request that cannot be parsed as multipart ends here with a plain-text error.
			logger.error("上传模板文件出现异常", e);
			returnFailMessage(response, "上传文件异常");
			return;
		}

		// checkUpLoadFile writes its own error message, so returning here is enough.
		if (!checkUpLoadFile(response, fileItem, "file")) {
			return;
		}

		// Browsers may send a full client path; the base name is taken before the timestamp prefix
		// is added.
		String fileName = isNewFileName(baseName(fileItem.getName()));
		
		logger.info("上传文件：" + fileName + ", 目录为： " + dirFile);
		
		try{
			// A write failure returns a message without logging the exception.
			fileItem.write(new File(dirFile, fileName));
		} catch(Exception e){
			returnFailMessage(response, "上传文件失败");
			return;
		}
		
		// The "fileName" key carries the full path of the stored file, not the bare name.
		returnSeccessMessage(response, fileName, dirFile + "/" + fileName);
	}

	private boolean checkUpLoadFile(HttpServletResponse response, FileItem fileItem, String fileType) throws IOException{
		if (fileItem == null) {
			returnFailMessage(response, "未发现上传文件");
			return false;
		}
		
		// contains tests the comma-separated string as text and is case-sensitive, so "xlsx"
		// passes while "XML" fails.
		if (!extMap.get(fileType).contains(fileSuffix(fileItem.getName()))) {
			returnFailMessage(response, String.format("上传文件扩展名是不允许的扩展名。只允许以下扩展名：%s", extMap.get(fileType)));
			return false;
		}
		
		// Size is checked after the extension, so a too-large file with a bad extension reports
		// the extension error.
		if (fileItem.getSize() > MAXIMUM_FILE_SIZE) {
			returnFailMessage(response, "上传文件大小超过限制,当前允许的最大文件大小为1MB");
			return false;
		}
		return true;
	}
	
	
	/**
	 * Closing the writer ends the response, so nothing can be added after an error.
	 */
	private void returnFailMessage(HttpServletResponse response, String Errormessage) throws IOException{
		PrintWriter out = response.getWriter();
		out.println(Errormessage);
		out.flush();
		out.close();
	}
	
	private void returnSeccessMessage(HttpServletResponse response, String fileName, String urlPath) throws IOException{
		PrintWriter out = response.getWriter();
		Map<String, Object> map = Maps.newHashMap();
		// error 0 marks success; failures send plain text instead of JSON.
		map.put("error", 0);
		map.put("fileName", urlPath);
		out.println(new Gson().toJson(map));
		out.flush();
		out.close();
	}

	/**
	 * A name with a dot gets the current time in milliseconds as a prefix, e.g. "a.xml" becomes
	 * "<millis>_a.xml", so repeated uploads don't overwrite one another; a name without a dot is
	 * kept as is.
	 */
	private String isNewFileName(String oldFileName) {
		int index = oldFileName.indexOf(DOT);
		if(index == -1) {
			return oldFileName;
		}
		logger.info("oldFileName = " + oldFileName);
		return System.currentTimeMillis() + "_" + oldFileName;
	}
	
	private String baseName(String name) {
		// Takes the later of the last '/' and the last '\', so both Unix and Windows client paths
		// work; "C:\docs\a.xml" gives "a.xml", and a name with neither separator gives -1 + 1 = 0
		// and stays whole.
		int index = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
		return name.substring(index + 1);
	}

	private String fileSuffix(String fileName) {
		// With no dot, lastIndexOf gives -1, so the whole name is returned as the suffix.
		return fileName.substring(fileName.lastIndexOf(DOT) + 1);
	}
}
