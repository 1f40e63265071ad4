/*
 * Resolves a template node ID to its report through generalinfo.xml in the configured sysXMLDir.
 * It then reads that report's EXPORT_HISTORY rows, newest CREATE_TIME first, and writes them as
 * JSON of the form {"data":[...]}. GET is handled the same way as POST. When the node is not found
 * in the XML, the method returns without writing a body.
 */
package com.sysavio.reports.history.servlet;

import com.google.gson.Gson;
import com.sysavio.bean.ReportInfo;
import com.sysavio.helper.CommonitJDBCListener;
import com.sysavio.helper.JdbcTemplateCareteSQL;
import com.sysavio.reports.common.SystemConfig;
import com.sysavio.reports.realtimeshow.servlet.ReportInfoXML;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * <li>描述：由报表ID模板名称
 */
public class ViewHistoryReportServlet extends HttpServlet{
	
	private static final long serialVersionUID = -8923766395471367835L;
	
	private static final Logger LOGGER = Logger.getLogger(ViewHistoryReportServlet.class);

	protected void doGet(HttpServletRequest req, HttpServletResponse resp)throws ServletException, IOException {
		
		doPost(req, resp);
	}
	
	/**
	 * Holder for one EXPORT_HISTORY row; Gson turns its field names into the JSON keys the page
	 * reads, such as reportId and fileName.
	 */
	class ExportHistory{
		
		private String reportId;   //报表ID
		private String reportType;  //报表类型
		private String createTime;  //文件生成时间
		private String reportScope;
		private String fileName;   //导出文件名称
		
		
		public String getReportId() {
			return reportId;
		}
		public void setReportId(String reportId) {
			this.reportId = reportId;
		}
		
		public String getReportType() {
			return reportType;
		}
		public void setReportType(String reportType) {
			this.reportType = reportType;
		}
		public String getCreateTime() {
			return createTime;
		}
		public void setCreateTime(String createTime) {
			this.createTime = createTime;
		}
		public String getReportScope() {
			return reportScope;
		}
		public void setReportScope(String reportScope) {
			this.reportScope = reportScope;
		}
		public String getFileName() {
			return fileName;
		}
		public void setFileName(String fileName) {
			this.fileName = fileName;
		}
		
		
	}

	protected void doPost(HttpServletRequest request, HttpServletResponse response)throws ServletException, IOException {
		
		String nodeID = request.getParameter("nodeID");  //模板ID
		request.setCharacterEncoding("UTF-8");
		ReportInfo info = null;
		//加载系统配置文件
		SystemConfig config = SystemConfig.getSystemConfig();
		String filePath = config.getProperty("sysXMLDir") + "/generalinfo.xml";
		ReportInfoXML infoXml = new ReportInfoXML(filePath);
		info = infoXml.getInfo(nodeID);
		// An unknown nodeID ends the request here with an empty response.
		if(info == null){
			return;
		}
		// Declared final so the anonymous createSQL callback below can capture it.
		final String reportId = info.getReportID();
		LOGGER.info("模板ID:"+nodeID+"报表的ID"+info.getReportID());
		
		// The query, the mapping and the response writing all run inside createSQL, which receives
		// the JdbcTemplate from submitSQL.
		CommonitJDBCListener.submitSQL(new JdbcTemplateCareteSQL() {
			
			@Override
			public void createSQL(JdbcTemplate jt) {
				
				List<ExportHistory> list = new ArrayList<ExportHistory>(); 
				List rows = new ArrayList();
				
				Object param[] = {reportId};
				String newSQL = "select * from EXPORT_HISTORY where REPORT_ID=? order by CREATE_TIME desc";
				
				// The ? placeholder is bound to reportId; each returned row is a column-name to
				// value map.
				rows = jt.queryForList(newSQL,param);
				
				Iterator it = rows.iterator();

				while (it.hasNext()) {
					Map map = (Map) it.next();

					ExportHistory exportHistory = new ExportHistory();

					// Appending "" turns every column into text, so a null or absent column
					// becomes the string "null" in the JSON.
					exportHistory.setReportId(map.get("REPORT_ID")+"");
					exportHistory.setReportType(map.get("REPORT_TYPE")+"");
					exportHistory.setCreateTime(map.get("CREATE_TIME")+"");
					exportHistory.setReportScope(map.get("REPORT_SCOPE")+"");
					exportHistory.setFileName(map.get("FILE_NAME")+"");

					list.add(exportHistory);
				}
				LOGGER.info("查询到的数据："+new Gson().toJson(list));
				response.setCharacterEncoding("UTF-8");
				PrintWriter out = null;
				try {

					// Wrapping the list under "data" gives, for one row,
					// {"data":[{"reportId":"R1","reportType":"…","createTime":"…","reportScope":"…","fileName":"…"}]}.
					Map<String, Object> result = new HashMap<String, Object>();
					result.put("data", list);
					
					out = response.getWriter();
					out.write(new Gson().toJson(result));
					out.flush();
				} catch (IOException e) {
					LOGGER.error("Json convert send to page error!",e);
				} finally {
					// The writer is closed in finally, so it is released even when the write
					// throws.
					if (out != null) {
						out.close();
						out = null;
					}
				}
				
				
			}
		});
	

	}
	
}
