package com.sysavio.reports.realtimeshow.servlet;

import com.sysavio.bean.Parameter;
import com.sysavio.bean.ReportInfo;
import com.sysavio.reportbean.ReportDetail;
import com.sysavio.reportbean.ReportParameter;

import java.util.ArrayList;
import java.util.List;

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

	/**
	 * 没有参数配置的报表：参数是从jrxml列出的paraList（RenderParameter、ParameterConfigServlet存入会话），按输入值使用
	 */
	public static ReportDetail getReportParameterDetail(List<Parameter> paraList){
		ReportDetail detail = new ReportDetail();
		detail.setHasSubReport("N");
		detail.setParameters(new ArrayList<ReportParameter>());
		for (Parameter para : paraList) {
			ReportParameter parameter = new ReportParameter();
			parameter.setName(para.getName());
			parameter.setDescription(para.getDescription());
			parameter.setIsRenderNeeded("Y");
			parameter.setNullIsNeeded("N");
			parameter.setIsSQL("N");
			parameter.setIsQuatoNeeded("N");
			detail.getParameters().add(parameter);
		}
		return detail;
	}
}
