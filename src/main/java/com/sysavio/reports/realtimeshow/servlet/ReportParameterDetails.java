/*
 * Builds the ReportDetail that describes a report's input parameters in one of two ways. It either
 * reads a parameter XML file through ReportParameterXML or, for a report with no such
 * configuration, uses a plain parameter list with fixed flags. sqlValue prepares a single input
 * value before it is spliced into a query.
 */
package com.sysavio.reports.realtimeshow.servlet;

import com.sysavio.bean.Parameter;
import com.sysavio.bean.ReportInfo;
import com.sysavio.reportbean.ReportDetail;
import com.sysavio.reportbean.ReportParameter;

import com.sysavio.helper.CommonitJDBCListener;
import com.sysavio.helper.JdbcTemplateCareteSQL;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.JdbcTemplate;

public class ReportParameterDetails {
	public static ReportDetail getReportParameterDetail(ReportInfo info,String parameterConfigPath){
		ReportDetail detail = null;
		if(info == null) {
		    return null;
		}
		// A new reader is made on each call, so the result is null when the XML has no entry for
		// this report's file name.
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
			// Each parameter is rendered for input, has no SQL option list and gets no extra
			// quotes.
			parameter.setIsRenderNeeded("Y");
			parameter.setNullIsNeeded("N");
			parameter.setIsSQL("N");
			parameter.setIsQuatoNeeded("N");
			detail.getParameters().add(parameter);
		}
		return detail;
	}

	/**
	 * 不加单引号或SQL参数的输入值在拼入查询语句之前的处理：SQL参数的值须是其SQL查出的选项
	 * （多选时为逗号分隔、可各带单引号的选项），否则为空；其他值放在查询片段自带的单引号中，单引号写两次。
	 */
	public static String sqlValue(final ReportParameter parameter, String value) {
		if (!"Y".equalsIgnoreCase(parameter.getIsSQL())) {
			// Only single quotes are doubled here; for example, O'Brien becomes O''Brien.
			return value.replace("'", "''");
		}
		final List<String> options = new ArrayList<String>();
		CommonitJDBCListener.submitSQL(new JdbcTemplateCareteSQL() {
			@Override
			public void createSQL(JdbcTemplate jt) {
				for (Map<String, Object> row : jt.queryForList(parameter.getSql())) {
					// Each row contributes the first value of its row map, turned into text by
					// String.valueOf.
					options.add(String.valueOf(row.values().iterator().next()));
				}
			}
		});
		for (String option : value.split(",")) {
			// Surrounding single quotes are stripped before the check. For example, "'A','B'"
			// passes against options A, B and C and is returned unchanged, while "'A','X'" yields
			// "". An empty value splits into one empty option and passes only if some row's value
			// is empty.
			if (!options.contains(option.replaceAll("^'(.*)'$", "$1"))) {
				return "";
			}
		}
		return value;
	}
}
