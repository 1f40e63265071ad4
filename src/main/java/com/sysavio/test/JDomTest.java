/*
 * Builds a ReportInfoXML from a hard-coded XML file path, asks it for the info for "222", and
 * prints that info's node ID.
 */
package com.sysavio.test;

import com.sysavio.bean.ReportInfo;
import com.sysavio.reports.realtimeshow.servlet.ReportInfoXML;

public class JDomTest {
	public static void main(String[] args) {
		String filePath = "D:\\develop\\geneReport\\report\\src\\generalinfo.xml";
		ReportInfoXML infoXml = new ReportInfoXML(filePath);
		ReportInfo info = null;
		info = infoXml.getInfo("222");
		System.out.println(info.getNodeID());
	}
}
