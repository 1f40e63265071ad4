package com.sysavio.reports.template.servlet;

import com.google.common.collect.Maps;
import com.google.gson.Gson;
import com.sysavio.reports.common.SystemConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.HashMap;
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
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

/**
 * Handles a multipart POST: stores the first uploaded file under the configured upload directory,
 * then replies with plain text on failure or a JSON object on success.
 */
public class UploadTemplateFileServlet extends HttpServlet {

	private static Logger logger = Logger.getLogger(UploadTemplateFileServlet.class.getName()); 
	
	private static final long serialVersionUID = 1L;
	private static final String DOT = ".";

	static final String TEMP = "uploadTemp";
	/**
	 * 1 * 1024 * 1024 = 1,048,576 bytes. It is compared with the parsed item's size, so the whole
	 * request is parsed before the limit applies.
	 */
	static final int MAXIMUM_FILE_SIZE = 1 * 1024 * 1024;			// 1M
	/**
	 * Keys are the category names passed to checkUpLoadFile. Each value is a comma-joined
	 * extension list that is also shown to the user on rejection.
	 */
	private static HashMap<String, String> extMap = new HashMap<String, String>();

	private static String dirFile;

	static{
		extMap.put("image", "gif,jpg,jpeg,png,bmp");
		extMap.put("flash", "swf,flv");
		extMap.put("media",	"swf,flv,mp3,wav,wma,wmv,mid,avi,mpg,asf,rm,rmvb");
		extMap.put("file", 	"jrxml,pdf,xml,doc,docx,xls,xlsx,ppt,htm,html,txt,zip,rar,gz,bz2");
		
		SystemConfig config = SystemConfig.getSystemConfig();
		dirFile = config.getProperty("uploadTemplateDir");
		
	}

	/**
	 * Constructor of the object.
	 */
	public UploadTemplateFileServlet() {
		super();
	}

	/**
	 * The doGet method of the servlet. <br>
	 *
	 * This method is called when a form has its tag value method equals to get.
	 * 
	 * @param request the request send by the client to the server
	 * @param response the response send by the server to the client
	 * @throws ServletException if an error occurred
	 * @throws IOException if an error occurred
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {


	}

	/**
	 * The doPost method of the servlet. <br>
	 *
	 * This method is called when a form has its tag value method equals to post.
	 * 
	 * @param request the request send by the client to the server
	 * @param response the response send by the server to the client
	 * @throws ServletException if an error occurred
	 * @throws IOException if an error occurred
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		//设置响应内容类型
		response.setCharacterEncoding("UTF-8");
		response.setContentType("text/html; charset=UTF-8");

		// 首先生成上传文件的临时目录：ServletContext.getAttribute("javax.servlet.context.tempdir") 
		ServletContext servletContext = getServletConfig().getServletContext(); 
		ServletFileUpload.isMultipartContent(request); 
		DiskFileItemFactory factory = new DiskFileItemFactory(); 
		File repository = (File) servletContext.getAttribute("javax.servlet.context.tempdir"); 
		factory.setRepository(repository); 
		// 接着开始解析：  
		ServletFileUpload upload = new ServletFileUpload(factory); 
		List<FileItem> items = null;
		FileItem fileItem = null;
		try {
			items = upload.parseRequest(request);
			// Only the first file part is kept and later ones are ignored. If there is none,
			// fileItem stays null and checkUpLoadFile reports it.
			for (FileItem item : items) {
				// 跳过常规的表单字段，取第一个上传文件
				if(item.isFormField()){
				} else {
					fileItem = item;
					break;
				}
			}
		} catch (FileUploadException e) {
			logger.error("上传模板文件出现异常", e);
			returnFailMessage(response, "上传文件异常");
			return;
		}
		
		// checkUpLoadFile writes the failure response itself, so here we only stop.
		if(!checkUpLoadFile(response, fileItem, "file")){
			return;
		}
		
		// getName strips any directory part a client sends with the name, e.g. "C:\\tmp\\a.jrxml"
		// becomes "a.jrxml".
		String fileName = isNewFileName(FilenameUtils.getName(fileItem.getName()));

		logger.info("上传文件："+fileName +", 目录为： "+ dirFile);
		InputStream inputStream = null;
		FileOutputStream storeFileStream = null;
		try {
			File file = new File(dirFile,fileName);
			file.createNewFile();
		    inputStream = fileItem.getInputStream();

		    storeFileStream = new FileOutputStream(file);
		    int readSize = 0;
		    byte[] buffer = new byte[64];
		    while ((readSize = inputStream.read(buffer)) > 0) {
		      storeFileStream.write(buffer, 0, readSize);
		    }
			fileItem.write(new File(dirFile,fileName));
		} catch (Exception e) {
			returnFailMessage(response, "上传文件失败");
			return;
		} finally {
			IOUtils.closeQuietly(inputStream);
			IOUtils.closeQuietly(storeFileStream);
		}
		
		 
		returnSeccessMessage(response,fileName,dirFile+"/"+fileName);
	}

	private boolean checkUpLoadFile(HttpServletResponse response, FileItem fileItem, String fileType) throws IOException {
		if(fileItem == null){
			returnFailMessage(response, "未发现上传文件");
			return false;
		}
		// Checks run in this order: no file, then extension, then size.
		if(!extMap.get(fileType).contains(fileSuffix(fileItem.getName()))){
			returnFailMessage(response, String.format("上传文件扩展名是不允许的扩展名。只允许以下扩展名：%s", extMap.get(fileType)));
			return false;
		}
		if(fileItem.getSize() > MAXIMUM_FILE_SIZE){
			returnFailMessage(response, "上传文件大小超过限制,当前允许的最大文件大小为1MB");
			return false;
		}
		return true;
	}

	/**
	 * Closing the writer commits the response, so each request gets exactly one message.
	 */
	private void returnFailMessage(HttpServletResponse response, String Errormessage) throws IOException {
		PrintWriter out = response.getWriter();//输出流
		out.println(Errormessage);//输出错误消息
		out.flush();//清空
		out.close();//关闭输出流
	}

	/**
	 * The body is JSON such as {"error":0,"fileName":"a.jrxml"}, even though the content type was
	 * set to text/html.
	 */
	private void returnSeccessMessage(HttpServletResponse response,String fileName,String urlPath) throws IOException {
		PrintWriter out = response.getWriter();//输出流
		Map<String, Object> map = Maps.newHashMap();
		map.put("error", 0);
		map.put("fileName", fileName);
		out.println(new Gson().toJson(map));//输出结果
		out.flush();//清空
		out.close();//关闭输出流
	}

	private String isNewFileName(String oldFileName){
		int index =  oldFileName.indexOf(DOT);
		if(index==-1){
			return oldFileName;
		}
		logger.info("oldFileName = "+ oldFileName);
		return oldFileName;
	}

	/**
	 * Returns the text after the last dot, e.g. "a.tar.gz" gives "gz". With no dot, lastIndexOf
	 * gives -1 + 1 = 0 and the whole name comes back.
	 */
	private String fileSuffix(String fileName) {
		return fileName.substring(fileName.lastIndexOf(DOT) + 1);
	}

}
