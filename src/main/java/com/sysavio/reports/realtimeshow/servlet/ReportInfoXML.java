/*
 * Looks up one report entry in an XML file of report elements and copies its fields into a
 * ReportInfo. The lookup is either by node_id or by report_id. Both lookups re-read the root from
 * the JDomXML loaded in the constructor and reset the shared info field. They take the upload and
 * export directories from SystemConfig.
 */
package com.sysavio.reports.realtimeshow.servlet;

import com.sysavio.bean.ReportInfo;
import com.sysavio.jdom.JDomXML;
import com.sysavio.reports.common.SystemConfig;

import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

public class ReportInfoXML {
	private JDomXML jDomXML = null;
	private Element root = null;
	private ReportInfo info = null;
	
	public ReportInfoXML(String path){
		jDomXML = new JDomXML(path);
	}
	
	//根据接入点编码读取xml封装到java对象
	public ReportInfo getInfo(String nodeID){
		Element element;
		SystemConfig config = SystemConfig.getSystemConfig();
		String uploadPath = config.getProperty("uploadDir");
		String exportPath = config.getProperty("exportDir");
		// info is reset so that a lookup that finds nothing returns null rather than the previous
		// result. The loop does not stop at a match, so when several entries match, the last one
		// wins.
		info = null;
		root = jDomXML.getRoot();
		List list = root.getChildren("report");
		String reportNodeID;
		
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			element = (Element)iterator.next();
			reportNodeID = element.getChildText("node_id");
			// node_id is compared ignoring case, while getReportInfo compares report_id exactly. A
			// null nodeID throws NullPointerException here.
			if(nodeID.equalsIgnoreCase(reportNodeID)){
				info = new ReportInfo();
				info.setNodeID(nodeID);
				info.setReportName(element.getChildText("report_name"));
				info.setReportFileName(element.getChildText("report_path"));
				// For example, uploadDir "/data/up" and report_path "sales.jrxml" give
				// "/data/up/sales.jrxml".
				info.setAbsoluteFilePath(uploadPath + "/" + element.getChildText("report_path"));
				info.setExportPath(exportPath);
				info.setReportID(element.getChildText("report_id"));
			}
		}
		return info;
	}
	
	//根据报表id读取报表信息
	public ReportInfo getReportInfo(String reportID){
		Element element;
		
		SystemConfig config = SystemConfig.getSystemConfig();
		String uploadPath = config.getProperty("uploadDir");
		String exportPath = config.getProperty("exportDir");
		info = null;
		root = jDomXML.getRoot();
		List list = root.getChildren("report");
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			element = (Element)iterator.next();
			if(reportID.equals(element.getChildText("report_id"))){
				info = new ReportInfo();
				// Unlike getInfo, this lookup sets no report name.
				info.setNodeID(element.getChildText("node_id"));
				info.setExportPath(exportPath);
				info.setReportID(reportID);
				info.setReportFileName(element.getChildText("report_path"));
				info.setAbsoluteFilePath(uploadPath + "/" + element.getChildText("report_path"));
			}
		}
		
		return info;
	}
}
