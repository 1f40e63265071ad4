package com.sysavio.reports.realtimeshow.servlet;

import com.sysavio.bean.ReportInfo;
import com.sysavio.reportbean.ReportDetail;

public class ReportParameterDetails {
	/**
	 * Returns null for a null info. Otherwise it parses the parameter config file on every call.
	 */
	public static ReportDetail getReportParameterDetail(ReportInfo info,String parameterConfigPath){
		ReportDetail detail = null;
		if(info == null) {
		    return null;
		}
		ReportParameterXML rParameterXML = new ReportParameterXML(parameterConfigPath);
		detail = rParameterXML.getReportParameterDetail(info);
		return detail;
	}
}
