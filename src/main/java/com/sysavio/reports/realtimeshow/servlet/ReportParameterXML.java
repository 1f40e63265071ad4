/*
 * Reads a parameter configuration XML and builds the ReportDetail for one report. The matching
 * report element is the one whose reportName equals the report file name without its extension.
 * That element supplies the subreport flag, and each of its parameter elements becomes a
 * ReportParameter. A parameter named tableName also sets the detail's table name from its value.
 */
package com.sysavio.reports.realtimeshow.servlet;

import com.sysavio.bean.ReportInfo;
import com.sysavio.jdom.JDomXML;
import com.sysavio.reportbean.AuthenticationMode;
import com.sysavio.reportbean.ReportDetail;
import com.sysavio.reportbean.ReportParameter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

public class ReportParameterXML {
	private ReportDetail detail = null;
	private JDomXML jDomXML = null;
	private Element root = null;
	
	public ReportParameterXML(String parameterXMLPath){
		jDomXML = new JDomXML(parameterXMLPath);
	}
	
	public ReportDetail getReportParameterDetail(ReportInfo reportInfo){
		Element element;
		Element element1;
		List parameterList;
		List list;
		
		ReportParameter parameter = null;
		String tableName = "";
		List<ReportParameter> listPara = null;
		String hasSubReport = null;
		
		String tempFileName;
		String fileName = null;
		
		root = jDomXML.getRoot();
		list = root.getChildren("report");
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			element = (Element)iterator.next();
			fileName = element.getChildText("reportName");
			hasSubReport = element.getChildText("hasSubReport");
			// The report file name must contain a dot; for example, "sales.jrxml" becomes "sales",
			// and without a dot substring throws StringIndexOutOfBoundsException. fileName and
			// hasSubReport are read from each element before the match test, so after the break
			// they belong to the matching report.
			tempFileName = reportInfo.getReportFileName().substring(0,reportInfo.getReportFileName().indexOf("."));
			if(tempFileName.equals(fileName)){
				listPara = new ArrayList<ReportParameter>();
				element1 = element.getChild("parameters");
				parameterList = element1.getChildren("parameter");
				for (Iterator iter = parameterList.iterator(); iter.hasNext();) {
					Element elt = (Element)iter.next();
					parameter = new ReportParameter();
					// Every parameter element needs a name child; without one, this comparison
					// throws NullPointerException.
					if(elt.getChildText("name").equals("tableName")){
						tableName = elt.getChildText("value");
					}  
					parameter.setName(elt.getChildText("name"));
					parameter.setDescription(elt.getChildText("desp"));
					parameter.setIsAssociateUser(elt.getChildText("isAssociateUser"));
					parameter.setIsAssociateParameters(elt.getChildText("isAssociateParameters"));
					parameter.setAssociateParameterName(elt.getChildText("associateParameterName"));
					parameter.setIsSQL(elt.getChildText("isSQL"));
					parameter.setSql(elt.getChildText("sql"));
					parameter.setIsQuatoNeeded(elt.getChildText("isQuatoNeeded"));
					parameter.setCouldBeNull(elt.getChildText("couldBeNull"));
					if("ip".equals(parameter.getName())) {
					    System.out.println("ip authen:"+elt.getChildText("authenticationMode"));
					}
					// A missing or non-numeric authenticationMode makes parseInt throw
					// NumberFormatException. The value 1 maps to TEXT, 2 to IP and 3 to NUMBER,
					// and any other number falls back to TEXT.
					int authenticationMode = Integer.parseInt(elt.getChildText("authenticationMode"));
					switch(authenticationMode) {
					    case 1: 
					        parameter.setAuthenticationMode(AuthenticationMode.TEXT);
					        break;
					    case 2: 
                            parameter.setAuthenticationMode(AuthenticationMode.IP);
                            break;
					    case 3: 
                            parameter.setAuthenticationMode(AuthenticationMode.NUMBER);
                            break;
					    default:
					        parameter.setAuthenticationMode(AuthenticationMode.TEXT);
					        			        
					}
					parameter.setValue(elt.getChildText("value"));
					parameter.setIsRenderNeeded(elt.getChildText("isRenderNeeded"));
					parameter.setDefaultValue(elt.getChildText("defaultValue"));
					parameter.setType(elt.getChildText("type"));
					parameter.setCheck(elt.getChildText("check"));
					parameter.setNullIsNeeded(elt.getChildText("nullIsNeeded"));
					parameter.setQueryString(elt.getChildText("queryString"));
					parameter.setLength(elt.getChildText("length"));
					listPara.add(parameter);
				}
				// The first report with a matching name ends the search.
				break;
			}
		}
		// listPara stays null when no report matched, and then no new detail is built.
		if(listPara != null){
			detail = new ReportDetail();
			detail.setTableName(tableName);
			detail.setHasSubReport(hasSubReport);
			detail.setParameters(listPara);
			detail.setReportFileName(fileName);
		}
		return detail;
	}
}
