package com.sysavio.reports.parameterconfig.servlet;

import com.sysavio.bean.Parameter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * 读写参数配置xml文件的类
 */
public class ParameterInfoXML {
	private Document doc = null;
	/**
	 * Reassigned from doc by each write method before use; getParameterList reads its own local
	 * root instead.
	 */
	private Element root = null;
	public static Logger logger = Logger.getLogger(ParameterInfoXML.class);
	/**
	 * @param  path    参数配置xml文件绝对路径
	 */	
	public ParameterInfoXML(String path) {
		SAXBuilder sb = new SAXBuilder();
		// 不解析外部实体
		sb.setFeature("http://xml.org/sax/features/external-general-entities", false);
		sb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		try {
			// Any read or parse error is logged and swallowed, leaving doc null for the other
			// methods to check.
			doc = sb.build(new FileInputStream(new File(path)));
		} catch (FileNotFoundException e) {
			logger.info(e.getMessage());
			e.printStackTrace();
		} catch (JDOMException e) {
			logger.info(e.getMessage());
			e.printStackTrace();
		} catch (IOException e) {
			logger.info(e.getMessage());
			e.printStackTrace();
		}
	}
	/**
	 * structure：根据报表ID和任务ID获得参数列表List<Parameter>
	 */
	public List<Parameter> getParameterList(String reportID,String taskID) {
		Parameter para = null;
		if (doc != null) {
			Element root = doc.getRootElement();
			@SuppressWarnings("unchecked")
			List<Element> parameterList = root.getChildren("parameter");
			List<Parameter> list = new ArrayList<Parameter>();
			for (Iterator<?> iterator = parameterList.iterator(); iterator
					.hasNext();) {
				Element element = (Element) iterator.next();
				if(element.getChildText("report_id").equals(reportID)&&element.getChildText("task_id").equals(taskID)){
					para = new Parameter();
					para.setReportID(reportID);
					para.setTaskID(taskID);
					para.setName(element.getChildText("parameter_name"));
					para.setType(element.getChildText("parameter_type"));
					para.setValue(element.getChildText("parameter_value"));
					// "Y" or "y" gives true and any other text false; a missing has_user_label
					// element throws.
					para.setHasUserLabel(element.getChildText("has_user_label").equalsIgnoreCase("Y"));
					para.setUserLabel(element.getChildText("user_label"));
					para.setUserLabelValue(element.getChildText("user_label_value"));
					para.setQueryString(element.getChildText("query_string"));
					list.add(para);
				}
			}
			return list;
		}
		return null;
	}
	
	/**
	 * 删除一个xml文件中指定任务的参数结点
	 */
	public void deleteParameterInfo(String taskID,String path)
	{
		// A null or empty taskID returns before the document or the file is touched.
		if(taskID==null||"".equals(taskID))
			return;
		Element element;
		//获取根元素
		root = doc.getRootElement();
		@SuppressWarnings("unchecked")
		List<Element> parameterList = root.getChildren("parameter");
		// The list from getChildren is live, so removing an element shifts the later ones down;
		// with task_ids A, B, B, C and taskID B, removing index 1 moves the second B to index 1,
		// and --i makes the loop test index 1 again.
		for (int i = 0;i<parameterList.size();i++)
		{
			element = parameterList.get(i);
			if(taskID.equals(element.getChildText("task_id")))
			{
				root.removeContent(element);
				--i;
			}
		}
		// The whole document, entries of other tasks included, is written to path with four-space
		// indentation, replacing any file already there.
		Format format = Format.getCompactFormat();
		format.setIndent("    ");
		XMLOutputter out = new XMLOutputter(format);
		try {
			FileOutputStream outPutStream = new FileOutputStream(new File(path));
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

	/**
	 * @param  list    参数列表
	 * @param  path    参数配置xml文件路径
	 * structure：根据配置信息向参数配置xml文件写入数据
	 */
	public void saveParameterInfo(List<Parameter> list,String path) {
		Element eleParameter = null;
		if (doc != null) {
			// 获得根元素
			root = doc.getRootElement();
			// Each item is appended as a new entry with no check for an existing one with the same
			// task and name; modifyParameterInfo is the method that updates in place.
			for (int i = 0; i < list.size(); i++) {
				eleParameter = new Element("parameter");
				eleParameter.addContent(new Element("report_id")
						.addContent(list.get(i).getReportID()));
				eleParameter.addContent(new Element("task_id")
						.addContent(list.get(i).getTaskID()));
				eleParameter.addContent(new Element("parameter_name")
						.addContent(list.get(i).getName()));
				eleParameter.addContent(new Element("has_user_label")
						.addContent(list.get(i).isHasUserLabel()?"Y":"N"));
				eleParameter.addContent(new Element("user_label")
						.addContent(list.get(i).getUserLabel()));
				eleParameter.addContent(new Element("parameter_type")
						.addContent(list.get(i).getType()));
				eleParameter.addContent(new Element("parameter_value")
						.addContent(list.get(i).getValue()));
				eleParameter.addContent(new Element("user_label_value")
						.addContent(list.get(i).getUserLabelValue()));
				eleParameter.addContent(new Element("query_string")
						.addContent(list.get(i).getQueryString()));
				root.addContent(eleParameter);
			}
			// Written only when a document was loaded; on a null doc nothing is added and no file
			// is written.
			Format format = Format.getCompactFormat();
			format.setIndent("    ");
			XMLOutputter out = new XMLOutputter(format);
			try {
				FileOutputStream outPutStream = new FileOutputStream(new File(path));
				out.output(doc, outPutStream);
				outPutStream.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				logger.info(e.getMessage());
			} catch (IOException e) {
				e.printStackTrace();
				logger.info(e.getMessage());
			}
		}
	}

	/**
	 *structure：更新已有参数的值，不存在的参数则插入
	 */
	public boolean modifyParameterInfo(List<Parameter> list,String path){
		// After the loop this reflects only the last item in list: a new insert or a changed value
		// gives true, and an unchanged match gives false. Without a document nothing is modified.
		boolean isModified = doc != null;
		Element element;
		Parameter parameter;
		String taskID;
		String paraName;
		// Counts the entries matching the current item; reset per item, and 0 after the inner loop
		// means the item is inserted.
		int temp=0;
		if (doc != null) {
			root = doc.getRootElement();
			@SuppressWarnings("unchecked")
			List<Element> parameterList = root.getChildren("parameter");
			parameter=null;
			for(int j=0;j<list.size();j++){
				temp=0;
				for (Iterator<?> iterator = parameterList.iterator(); iterator.hasNext();) {
					element = (Element) iterator.next();
					taskID=element.getChildText("task_id");
					paraName=element.getChildText("parameter_name");
					// Entries match on task_id and parameter_name only, report_id is not compared,
					// and every matching entry is handled rather than just the first.
					if(taskID.equals(list.get(j).getTaskID())&&paraName.equals(list.get(j).getName())){
						// The matched entry is rebuilt as a Parameter so Parameter.equals can
						// compare it with the incoming item.
						parameter=new Parameter();
						parameter.setReportID(element.getChildText("report_id"));
						parameter.setTaskID(element.getChildText("task_id"));
						parameter.setName(element.getChildText("parameter_name"));
						parameter.setHasUserLabel("Y".equals(element.getChildText("has_user_label")));
						parameter.setUserLabel(element.getChildText("user_label"));
						parameter.setType(element.getChildText("parameter_type"));
						parameter.setValue(element.getChildText("parameter_value"));  
						parameter.setUserLabelValue(element.getChildText("user_label_value"));
						parameter.setQueryString(element.getChildText("query_string"));
						if(parameter.equals(list.get(j))){
							++temp;
							isModified = false;
						}else{//更新参数列表
							isModified = true;
							// report_id, task_id and parameter_name stay as they are; only the six
							// value fields are overwritten from the item.
							element.getChild("parameter_value").setText(list.get(j).getValue());
							element.getChild("parameter_type").setText(list.get(j).getType());
							element.getChild("has_user_label").setText(list.get(j).isHasUserLabel()?"Y":"N");
							element.getChild("user_label").setText(list.get(j).getUserLabel());
							element.getChild("user_label_value").setText(list.get(j).getUserLabelValue());
							element.getChild("query_string").setText(list.get(j).getQueryString());
							++temp;
						}
					}
				}
				// The new entry goes into the same live child list, so a later item in list with
				// the same task and name matches it and updates it instead of adding a second
				// entry.
				if(temp==0){//增加
					Element  eleParameter = new Element("parameter");
					isModified = true;
					eleParameter.addContent(new Element("report_id").addContent(list.get(j).getReportID()));
					eleParameter.addContent(new Element("task_id").addContent(list.get(j).getTaskID()));
					eleParameter.addContent(new Element("parameter_name").addContent(list.get(j).getName()));
					eleParameter.addContent(new Element("has_user_label").addContent(list.get(j).isHasUserLabel()?"Y":"N"));
					eleParameter.addContent(new Element("user_label").addContent(list.get(j).getUserLabel()));
					eleParameter.addContent(new Element("parameter_type").addContent(list.get(j).getType()));
					eleParameter.addContent(new Element("parameter_value").addContent(list.get(j).getValue()));
					eleParameter.addContent(new Element("user_label_value").addContent(list.get(j).getUserLabelValue()));
					eleParameter.addContent(new Element("query_string").addContent(list.get(j).getQueryString()));
					root.addContent(eleParameter);
				}
			}
			// The file is rewritten on every call with a loaded document, even when no entry
			// changed.
			Format format = Format.getCompactFormat();
			format.setIndent("    ");
			XMLOutputter out = new XMLOutputter(format);
			try {
				FileOutputStream outPutStream = new FileOutputStream(new File(path));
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
		return isModified;
	}

}
