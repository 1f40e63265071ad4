/*
 * Reads and rewrites an XML file of export task entries. Each "export" element under the root
 * holds text children for the report ID, task ID, schedule (period_type, period_time), export
 * type, mail settings and creator. The read methods query a JDomXML built over the path. Delete,
 * save and modify work on doc, which is parsed once in the constructor, and then write the whole
 * doc back to the given path. The root, exportInfoList and info fields are overwritten by each
 * call. saveExportInfo sets doc to null, so a further delete, save or modify needs a new instance.
 */
package com.sysavio.reports.parameterconfig.servlet;

import com.sysavio.bean.ExportInfo;
import com.sysavio.bean.ReportInfo;
import com.sysavio.helper.CommonitJDBCListener;
import com.sysavio.helper.JdbcTemplateCareteSQL;
import com.sysavio.jdom.JDomXML;
import com.sysavio.reports.common.DateUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.safehaus.uuid.UUID;
import org.safehaus.uuid.UUIDGenerator;
import org.springframework.jdbc.core.JdbcTemplate;

public class ExportInfoXML {
	private static Logger logger = Logger.getLogger(ExportInfoXML.class);
	/**
	 * Rebuilt by each getExportList call and read by saveExportInfo for its duplicate check.
	 */
	private List<ExportInfo> exportInfoList=null;
	private JDomXML jDomXML=null;
	/**
	 * Reassigned at the start of each method, from jDomXML in the read methods and from doc in the
	 * write methods.
	 */
	private Element root=null;
	private ExportInfo info=null;
	/**
	 * Stays null if the constructor's parse fails, because the exceptions are only printed.
	 */
	private Document doc=null;
	
	public ExportInfoXML(String path)
	{
		SAXBuilder sb=new SAXBuilder();
		try {
			// Parse failures leave doc null but do not stop construction, and jDomXML is still
			// created below.
			doc=sb.build(new File(path));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (JDOMException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}	
		jDomXML=new JDomXML(path);
	}
	/**
	 * 根据报表ID，遍历报表文件，取出符合报表ID的任务列表
	 * @param reportInfoID 报表ID
	 */
	public List<ExportInfo> getExportList(String reportInfoID)
	{
		// A null ID gives null rather than an empty list. An ID with no matches gives an empty
		// list.
		if(reportInfoID==null)
		{
			return null;
		}
		String reportID=null;
		root=jDomXML.getRoot();
		// Only children named "export" are read. Other root children are ignored here.
		List list=root.getChildren("export");
		exportInfoList=new ArrayList<ExportInfo>();
		Iterator iterator=list.iterator();
		
		while(iterator.hasNext())
		{
			Element element=(Element) iterator.next();
			reportID=element.getChildText("report_id");
			// The match ignores case. An entry with no report_id child yields null text, which
			// never matches.
			if(reportInfoID.equalsIgnoreCase(reportID))
			{
				// A fresh object is created per match. The info field is left pointing at the last
				// match.
				info=new ExportInfo();
				info.setReportID(reportID);
				info.setTaskID(element.getChildText("task_id"));
				info.setExportType(element.getChildText("export_type"));
				info.setCreateBy(element.getChildText("create_by"));
				info.setCreateTime(element.getChildText("create_time"));
				info.setPeriodType(element.getChildText("period_type"));
				info.setPeriodTime(element.getChildText("period_time"));
				info.setMailTo(element.getChildText("mail_to"));
				info.setMailCC(element.getChildText("mail_cc"));
				info.setMailBCC(element.getChildText("mail_bcc"));
				info.setMailBox(element.getChildText("mail_box"));
				info.setMailContent(element.getChildText("mail_content"));
				info.setMailPassword(element.getChildText("mail_password"));
				info.setMailServer(element.getChildText("mail_server"));
				info.setMailSubject(element.getChildText("mail_subject"));
				info.setMailUser(element.getChildText("mail_user"));
				info.setIsMail(element.getChildText("is_mail"));
				exportInfoList.add(info);
			}
		}
		return exportInfoList;
	}
	/**
	 * 根据报表信息，取出符合报表信息的任务列表
	 * @param reportInfo 报表信息对象
	 */
	public List<ExportInfo> getExportList(ReportInfo reportInfo)
	{
		// Same filter as the String overload, except that the ID comes from reportInfo and
		// period_time is turned into readable Chinese text instead of being copied raw.
		String reportID=null;
		root=jDomXML.getRoot();
		List list=root.getChildren("export");
		exportInfoList=new ArrayList<ExportInfo>();
		Iterator iterator=list.iterator();
		
		while(iterator.hasNext())
		{
			Element element=(Element) iterator.next();
			reportID=element.getChildText("report_id");
			if(reportInfo.getReportID().equalsIgnoreCase(reportID))
			{
				info=new ExportInfo();
				info.setReportID(reportID);
				info.setTaskID(element.getChildText("task_id"));
				info.setExportType(element.getChildText("export_type"));
				info.setCreateBy(element.getChildText("create_by"));
				info.setCreateTime(element.getChildText("create_time"));
				info.setPeriodType(element.getChildText("period_type"));
				info.setMailTo(element.getChildText("mail_to"));
				info.setMailCC(element.getChildText("mail_cc"));
				info.setMailBCC(element.getChildText("mail_bcc"));
				// The text is split on single spaces. Token [2] is the hour, [3] the day of month,
				// [4] the month and [5] the weekday, matching a cron expression with a leading
				// seconds field.
				String periodTime=element.getChildText("period_time");
				String[] temp=null;
				// An unrecognised period_type gets no setPeriodTime call at all.
				if(element.getChildText("period_type").equals("day") ){
					temp=periodTime.split(" ");
					// Example: "0 0 8 * * ?" gives "每日8时".
					info.setPeriodTime("每日"+temp[2]+"时");
				}else if(element.getChildText("period_type").equals("week")){
					temp=periodTime.split(" ");
					// Weekday tokens are compared exactly. Any token other than SUN, SAT, MON,
					// TUE, WED or THU falls through to the Friday text.
					if(temp[5].equals("SUN")){
						info.setPeriodTime("每周日"+temp[2]+"时");
					}else if(temp[5].equals("SAT")){
						info.setPeriodTime("每周六"+temp[2]+"时");
					}else if(temp[5].equals("MON")){
						info.setPeriodTime("每周一"+temp[2]+"时");
					}else if(temp[5].equals("TUE")){
						info.setPeriodTime("每周二"+temp[2]+"时");
					}else if(temp[5].equals("WED")){
						info.setPeriodTime("每周三"+temp[2]+"时");
					}else if(temp[5].equals("THU")){
						info.setPeriodTime("每周四"+temp[2]+"时");
					}else{
						info.setPeriodTime("每周五"+temp[2]+"时");
					}
				}else if(element.getChildText("period_type").equals("month")){
					temp=periodTime.split(" ");
					// parseInt drops leading zeros. For example, "0 0 8 05 * ?" gives "每月5日8时".
					info.setPeriodTime("每月"+Integer.parseInt(temp[3])+"日"+temp[2]+"时");
				}else if(element.getChildText("period_type").equals("season")){
					temp=periodTime.split(" ");
					// The month token is used as is. For example, "0 0 8 1 1,4,7,10 ?" gives
					// "1,4,7,10月1日8时".
					info.setPeriodTime(temp[4]+"月"+Integer.parseInt(temp[3])+"日"+temp[2]+"时");
				}else if(element.getChildText("period_type").equals("year")){
					temp=periodTime.split(" ");
					info.setPeriodTime("每年"+temp[4]+"月"+Integer.parseInt(temp[3])+"日"+temp[2]+"时");
				}
				exportInfoList.add(info);
			}
		}
		return exportInfoList;
	}
	/**
	 * 根据任务ID获取任务信息
	 * @param taskID 任务ID，唯一
	 */
	public ExportInfo getExportInfo(String taskID)
	{
		// Null or empty taskID returns null without reading the file.
		if(taskID!=null && !"".equals(taskID))
		{
			// This local variable shadows the info field, so the field is left untouched.
			ExportInfo info=null;
			String taskid=null;
			root=jDomXML.getRoot();
			List list=root.getChildren("export");
			Iterator iterator=list.iterator();
			while(iterator.hasNext())
			{
				Element element=(Element) iterator.next();
				taskid=element.getChildText("task_id");
				// The loop does not stop at a match. If several entries share a task_id, the last
				// one is returned.
				if(taskid.equals(taskID))
				{
					info=new ExportInfo();
					info.setReportID(element.getChildText("report_id"));
					info.setTaskID(taskID);
					info.setPeriodTime(element.getChildText("period_time"));
					info.setPeriodType(element.getChildText("period_type"));
					info.setExportType(element.getChildText("export_type"));
					info.setMailBox(element.getChildText("mail_box"));
					info.setMailUser(element.getChildText("mail_user"));
					info.setMailPassword(element.getChildText("mail_password"));
					info.setMailServer(element.getChildText("mail_server"));
					info.setMailTo(element.getChildText("mail_to"));
					info.setMailCC(element.getChildText("mail_cc"));
					info.setMailBCC(element.getChildText("mail_bcc"));
					info.setMailSubject(element.getChildText("mail_subject"));
					info.setMailContent(element.getChildText("mail_content"));
					info.setCreateBy(element.getChildText("create_by"));
					info.setCreateTime(element.getChildText("create_time"));
					info.setIsMail(element.getChildText("is_mail"));
				}
			}
			return info;
		}
		return null;
	}
	
	/**
	 * 根据任务ID删除对应的任务
	 * return String  返回任务对应的报表ID
	 */
	public String deleteExportInfo(String taskID,String path,final String userName)
	{
		// Works on doc from the constructor, not on jDomXML. The result is written back to path.
		String taskid=null;
		String reportID=null;
		if(taskID!=null && !"".equals(taskID))
		{
			root = doc.getRootElement();
			// All root children are scanned here, not only those named "export".
			List list=root.getChildren();

			for(int i=0; i<list.size(); i++)
			{
				final Element element=(Element) list.get(i);
				taskid=element.getChildText("task_id");
				// Every entry with this task_id is removed. reportID holds the report_id of the
				// last one removed.
				if(taskID.equals(taskid))
				{
					reportID=element.getChildText("report_id");
//					add log
					CommonitJDBCListener.submitSQL(new JdbcTemplateCareteSQL(){
						public void createSQL(JdbcTemplate jt){
							UUIDGenerator generator=UUIDGenerator.getInstance();
						    	UUID uid=generator.generateRandomBasedUUID();
						    	Map<String, String> map = new HashMap<String, String>();
						    	// period_type is mapped to a Chinese report label. An unmapped
						    	// type makes map.get return null, so the message contains "null".
						    	map.put("day", "日报");
						    	map.put("week", "周报");
						    	map.put("month", "月报");
						    	map.put("season", "季报");
						    	map.put("year", "年报");
						    	String msg="删除了"+element.getChildText("export_type")+"-"+map.get(element.getChildText("period_type"))+"的报表";
						    	logger.info(userName+ msg);
					    	// Inserts a log row with a random UUID, the user name, the current
					    	// date string from DateUtil and the message.
					    	String sql="insert into LOG_REPORT(ID,USER_IIDD,OPERATE_TIME,OPERATE_CONTENT) values(?,?,?,?)";
					    	Object[] params={uid.toString(),userName,DateUtil.getStringDate(),msg};
						    jt.update(sql,params);
						}
					});
					// getChildren returns a live list, so removal shifts the later entries down
					// one index. Decrementing i revisits the same index. For example, with
					// [a,b,c], removing b at i=1 moves c to index 1, which is checked next.
					root.removeContent(element);					
					i--;
				}
			}
			// The file is rewritten whenever taskID is non-empty, even if nothing was removed. The
			// output uses compact format with four-space indentation.
			Format format=Format.getCompactFormat();
			format.setIndent("    ");
			XMLOutputter out=new XMLOutputter(format);
			FileOutputStream outPutStream;
			try {
				outPutStream = new FileOutputStream(new File(path));
				out.output(doc, outPutStream);
				out.clone();
				outPutStream.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				logger.info(e.getMessage());
			} catch (IOException e) {
				e.printStackTrace();
				logger.info(e.getMessage());
			}
		}
		// Null is returned when taskID was null or empty, or when no entry matched.
		return reportID;
	}
	/**
	 * 把新的任务配置信息添加到XML文件中
	 * @param info 任务对象
	 * @param path xml文件路径
	 */
	public boolean saveExportInfo(ExportInfo info,String path)
	{
		root=doc.getRootElement();
		// The duplicate check reads through jDomXML, not doc, and relies on ExportInfo.equals.
		// Finding a duplicate returns false and nothing is written.
		exportInfoList=getExportList(info.getReportID());
		Iterator iterator=exportInfoList.iterator();
		while(iterator.hasNext())
		{
			ExportInfo exportInfo=(ExportInfo) iterator.next();
			if(exportInfo.equals(info))
			{
				logger.info("已有相同的配置任务，不需要添加");
				return false;
			}
		}
		
		root=doc.getRootElement();
		// The children are written in a fixed order. The read methods find them by name, so the
		// order does not affect reading.
		Element eleParameter=new Element("export");
		eleParameter.addContent(new Element("report_id").addContent(info.getReportID()));
		eleParameter.addContent(new Element("task_id").addContent(info.getTaskID()));
		eleParameter.addContent(new Element("period_time").addContent(info.getPeriodTime()));
		eleParameter.addContent(new Element("period_type").addContent(info.getPeriodType()));
		eleParameter.addContent(new Element("export_type").addContent(info.getExportType()));
		eleParameter.addContent(new Element("is_mail").addContent(info.getIsMail()));
		eleParameter.addContent(new Element("mail_box").addContent(info.getMailBox()));
		eleParameter.addContent(new Element("mail_user").addContent(info.getMailUser()));
		eleParameter.addContent(new Element("mail_password").addContent(info.getMailPassword()));
		eleParameter.addContent(new Element("mail_server").addContent(info.getMailServer()));
		eleParameter.addContent(new Element("mail_to").addContent(info.getMailTo()));
		eleParameter.addContent(new Element("mail_cc").addContent(info.getMailCC()));
		eleParameter.addContent(new Element("mail_bcc").addContent(info.getMailBCC()));
		eleParameter.addContent(new Element("mail_subject").addContent(info.getMailSubject()));
		eleParameter.addContent(new Element("mail_content").addContent(info.getMailContent()));
		eleParameter.addContent(new Element("create_time").addContent(info.getCreateTime()));
		eleParameter.addContent(new Element("create_by").addContent(info.getCreateBy()));
		// The new entry is appended after all existing children.
		root.addContent(eleParameter);
		//正确格式的xml输出格式
		Format format=Format.getCompactFormat();
		format.setIndent("    ");
		XMLOutputter out=new XMLOutputter(format);
		FileOutputStream outPutStream;
		try {
			outPutStream = new FileOutputStream(new File(path));
			out.output(doc, outPutStream);
			out.clone();
			outPutStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			logger.info(e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			logger.info(e.getMessage());
		}
		
		// Clearing doc and root means any later delete, save or modify on this instance would use
		// a null doc.
		doc=null;
		root=null;
		return true;
	}
	
	/**
	 * 修改某一个任务信息
	 * @param info 任务信息对象
	 * @param path xml文件路径
	 */
	public boolean modifyExportInfo(ExportInfo info,String path)
	{
		// Finds entries by task_id in doc and overwrites their fields with those of info. The file
		// is then written back to path.
		String taskid=null;
		root=doc.getRootElement();
		List list=root.getChildren("export");
		ExportInfo savedInfo=null;
		exportInfoList=new ArrayList<ExportInfo>();
		Iterator iterator=list.iterator();
		while(iterator.hasNext())
		{
			Element element=(Element) iterator.next();
			taskid=element.getChildText("task_id");
			if(info.getTaskID().equals(taskid))
			{
				// The snapshot takes report_id from info rather than from the element, and leaves
				// out create_time and create_by. The equality test below therefore compares info
				// against a partly stored copy.
				savedInfo=new ExportInfo();
				savedInfo.setReportID(info.getReportID());
				savedInfo.setTaskID(taskid);
				savedInfo.setExportType(element.getChildText("export_type"));
				savedInfo.setPeriodTime(element.getChildText("period_time"));
				savedInfo.setPeriodType(element.getChildText("period_type"));
				savedInfo.setIsMail(element.getChildText("is_mail"));
				savedInfo.setMailBCC(element.getChildText("mail_bcc"));
				savedInfo.setMailBox(element.getChildText("mail_box"));
				savedInfo.setMailCC(element.getChildText("mail_cc"));
				savedInfo.setMailContent(element.getChildText("mail_content"));
				savedInfo.setMailPassword(element.getChildText("mail_password"));
				savedInfo.setMailServer(element.getChildText("mail_server"));
				savedInfo.setMailSubject(element.getChildText("mail_subject"));
				savedInfo.setMailTo(element.getChildText("mail_to"));
				savedInfo.setMailUser(element.getChildText("mail_user"));
				
				// When nothing differs, the method returns false before touching the element or
				// writing the file.
				if(info.equals(savedInfo))
				{
					return false;
				}
				// report_id and task_id are never rewritten. Only the schedule, export type,
				// creator and mail fields change.
				element.getChild("period_time").setText(info.getPeriodTime());
				element.getChild("period_type").setText(info.getPeriodType());
				element.getChild("export_type").setText(info.getExportType());
				element.getChild("create_time").setText(info.getCreateTime());
				element.getChild("create_by").setText(info.getCreateBy());
				element.getChild("is_mail").setText(info.getIsMail());
				element.getChild("mail_box").setText(info.getMailBox());
				element.getChild("mail_user").setText(info.getMailUser());
				element.getChild("mail_password").setText(info.getMailPassword());
				element.getChild("mail_server").setText(info.getMailServer());
				element.getChild("mail_to").setText(info.getMailTo());
				element.getChild("mail_cc").setText(info.getMailCC());
				element.getChild("mail_bcc").setText(info.getMailBCC());
				element.getChild("mail_subject").setText(info.getMailSubject());
				element.getChild("mail_content").setText(info.getMailContent());
			}
		}
		//正确格式的XML输出格式。
		Format format=Format.getCompactFormat();
		format.setIndent("    ");
		XMLOutputter out=new XMLOutputter(format);
		FileOutputStream outPutStream;
		try {
			outPutStream = new FileOutputStream(new File(path));
			out.output(doc, outPutStream);
			out.clone();
			outPutStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			logger.info(e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			logger.info(e.getMessage());
		}
		return true;
	}
}
