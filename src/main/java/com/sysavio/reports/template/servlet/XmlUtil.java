/*
 * Keeps three XML registry files in the directory named by the sysXMLDir property in step with the
 * SEC_OPER table. instertXml loads a fresh skeleton document, inserts a menu row, then fills three
 * skeleton elements and appends copies of them to nodeinfo, generalinfo and parameterconfig, in
 * that order. deleteXml removes the same entries in that order. Both public methods are
 * synchronized on the class, so their read-modify-write cycles on the files never interleave
 * within one JVM. loadXML and store are the only file access; each call rereads a whole file and
 * then overwrites it.
 */
package com.sysavio.reports.template.servlet;

import com.sysavio.helper.CommonitJDBCListener;
import com.sysavio.helper.JdbcTemplateCareteSQL;
import com.sysavio.reports.common.SystemConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.UUID;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.springframework.jdbc.core.JdbcTemplate;
import org.xml.sax.SAXException;

public class XmlUtil {

	private static final Logger LOGGER = Logger.getLogger(XmlUtil.class); 

	/**
	 * Set once by the static block. If sysXMLDir is missing, string concatenation makes these
	 * paths begin with "null".
	 */
	private static String uploadreportconfigTemplate;
	private static String nodeinfo;
	private static String generalinfo;
	private static String parameterconfig;
	private static String xmlFolder;

	static {
		SystemConfig config = SystemConfig.getSystemConfig();
		String dirPath = config.getProperty("sysXMLDir");
		// The skeleton file is reread on every insert, so filling its elements never changes the
		// file itself.
		uploadreportconfigTemplate = dirPath + "/uploadreportconfigTemplate.xml";
		nodeinfo = dirPath + "/nodeinfo.xml";
		generalinfo = dirPath + "/generalinfo.xml";
		parameterconfig = dirPath + "/parameterconfig.xml";
		xmlFolder = dirPath;
	}
	
	/**
	 * 增加xml节点
	 * @param parentNodeId
	 * @param templateFile
	 * @param subTemplateFiles
	 * @param createTime
	 * @param createUser
	 * @param reportName
	 * @param tableName
	 * @param paramsFile
	 * @param admin 菜单类型（1 = 模板，0 = 目录）
	 */
	public static synchronized boolean instertXml(final String parentNodeId, String templateFile,
			List<String> subTemplateFiles, String createTime, String createUser, final String reportName, String tableName,
			String paramsFile,String admin) {
		// Created before the try so that the catch block can roll back by the same id.
		final String nodeId = UUID.randomUUID().toString();
		try {
			// 加载报表上传模板配置文件 --> 即新建一个xml对象
			Document uploadreportconfigTemplateDoc = loadXML(uploadreportconfigTemplate);

			// 获取插入各配置文件所需节点
			Element generalInfoElement = (Element)uploadreportconfigTemplateDoc.selectSingleNode("/report_config/generalinfo/report");
			Element nodeInfoElement = (Element)uploadreportconfigTemplateDoc.selectSingleNode("/report_config/nodeinfo/node");
			Element parameterConfigElement = (Element)uploadreportconfigTemplateDoc.selectSingleNode("/report_config/parameterconfig/report");

			// reportId is written only to the generalinfo entry.
			final String reportId = UUID.randomUUID().toString();


			CommonitJDBCListener.loginSQL(new JdbcTemplateCareteSQL() {

				@Override
				public void createSQL(JdbcTemplate jt) {
					// The new SORT_FLAG is one past the current maximum among template rows under
					// the fixed parent. For example, a maximum of 7 gives 8.
					StringBuilder integerSql = new StringBuilder("select max(SORT_FLAG) from SEC_OPER where OPER_DESC ='1' and PARENT_ID = '200000002'");
					Integer integers = jt.queryForInt(integerSql.toString());
					integers = integers+1;
					LOGGER.info("添加模板到SEC_OPER库中： —— nodeId = " + nodeId + ", 模板名称 = " + reportName + ",sort_flag:"+integers);
					// 增加模板到SEC_OPER中
					StringBuilder sql = new StringBuilder("INSERT INTO SEC_OPER (ID,NAME,OPER_DESC,PARENT_ID,SORT_FLAG)");
					sql.append(" VALUES(?,?,?,?,?)");
					Object[] params = {nodeId, reportName,"1","200000002",integers};
					jt.update(sql.toString(), params);
				}
			});

			// The files are written in this order: nodeinfo, then generalinfo, then
			// parameterconfig. A failure in a later step leaves earlier files already stored,
			// which the catch block then undoes.
			buildNodeInfo(nodeInfoElement, nodeId, reportName, parentNodeId, createUser, createTime,templateFile, subTemplateFiles,admin);

			buildGeneralInfo(generalInfoElement, reportId, nodeId, templateFile, reportName);

			buildParameterConfig(parameterConfigElement, templateFile, subTemplateFiles, tableName, paramsFile,admin);

			return true;
		} catch (Exception e) {
			// Rollback deletes the SEC_OPER row and the nodeinfo and generalinfo entries. If the
			// failure came before the insert or before a file was written, these steps find
			// nothing and change nothing.
			e.printStackTrace();
			// 撤销已插入的菜单行和已写入的节点
			CommonitJDBCListener.loginSQL(new JdbcTemplateCareteSQL() {
				@Override
				public void createSQL(JdbcTemplate jt) {
					jt.update("delete from SEC_OPER where ID = ?", nodeId);
				}
			});
			// The XPath literal is built by concatenation. That is sound here because nodeId is a
			// UUID and so holds no quotes.
			removeNode(nodeinfo, "/nodes/node[node_id='" + nodeId + "']");
			removeNode(generalinfo, "/reports/report[node_id='" + nodeId + "']");
			return false;
		}

	}

	/**
	 * Errors are logged and swallowed, so one failed removal does not stop the rest of the
	 * rollback. The file is rewritten only when a matching element exists.
	 */
	private static void removeNode(String fileName, String path) {
		try {
			Document doc = loadXML(fileName);
			Element element = (Element)doc.selectSingleNode(path);
			if (element != null) {
				element.getParent().remove(element);
				store(fileName, doc);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 插入目录
	 * @param nodeInfoElement 待插入的节点
	 * @param nodeId 唯一ID，uuid
	 * @param reportName 模板名称
	 * @param parentNodeId 父节点
	 * @param createUser 
	 * @param createTime
	 * @param templateFile 模板文件
	 * @param subTemplateFiles
	 * @param nodeType 菜单类型（1 = 模板，0 = 目录）
	 * @throws FileNotFoundException
	 * @throws DocumentException
	 */
	private static void buildNodeInfo(Element nodeInfoElement, String nodeId,
			String reportName, String parentNodeId, String createUser,
			String createTime, String templateFile, List<String> subTemplateFiles,String nodeType)
					throws FileNotFoundException, DocumentException {

		// The skeleton node must contain every child named here, because dom4j's element() returns
		// null for a missing child.
		nodeInfoElement.element("node_id").setText(nodeId);

		nodeInfoElement.element("node_name").setText(reportName);

		nodeInfoElement.element("parent_id").setText(parentNodeId);

		nodeInfoElement.element("create_by").setText(createUser);

		nodeInfoElement.element("create_time").setText(createTime);
		
		// 1 = 模板，0 = 目录
		nodeInfoElement.element("node_type").setText(nodeType);

		Element reportsElement = nodeInfoElement.element("report_list");

		// The main template is the one path marked id="main". deleteNodeInfo selects it later by
		// that attribute. Sub-templates get no id.
		Element tmpReportPath = reportsElement.addElement("report_path");
		tmpReportPath.addAttribute("id", "main").setText(templateFile);

		if(subTemplateFiles!=null){
			for(String subTemplateFile:subTemplateFiles){
				reportsElement.addElement("report_path").setText(subTemplateFile);
			}
		}

		// 加载节点信息文件
		Document nodeInfoDoc = loadXML(nodeinfo);

		Element nodeElement = (Element)nodeInfoDoc.selectSingleNode("/nodes");

		// A clone is added because the skeleton element still belongs to the skeleton document.
		nodeElement.add((Element)nodeInfoElement.clone());

		store(nodeinfo, nodeInfoDoc);
	}

	private static void buildParameterConfig(Element parameterConfigElement,
			String templateFile, List<String> subTemplateFiles, String tableName,
			String paramsFile, String nodeType) throws FileNotFoundException,
	DocumentException {

		// The key is the file name up to its first dot. For example, "sales.v2.jrxml" gives
		// "sales". A name with no dot makes substring throw, and instertXml rolls back.
		parameterConfigElement.element("reportName").setText(templateFile.substring(0, templateFile.indexOf(".")));

		if(subTemplateFiles!=null&&!subTemplateFiles.isEmpty()){
			parameterConfigElement.element("hasSubReport").setText("Y");
		}else{
			parameterConfigElement.element("hasSubReport").setText("N");

		}

		// This relative path selects the skeleton report's own parameters child.
		Element paramsElement = (Element)parameterConfigElement.selectSingleNode("parameters");
		
		// Every /parameters/parameter element of the given file is copied into the new entry.
		Document paramsUploadDoc = loadXML(paramsFile);

		List<Element> paramList = paramsUploadDoc.selectNodes("/parameters/parameter");

		for(Element element:paramList){
			paramsElement.add((Element)element.clone());
		}

		Document parameterConfigDoc = loadXML(parameterconfig);

		Element reportsElement = (Element)parameterConfigDoc.selectSingleNode("/reports");

		reportsElement.add((Element)parameterConfigElement.clone());

		store(parameterconfig, parameterConfigDoc);
	}

	private static void buildGeneralInfo(Element generalInfoElement,
			String reportId, String nodeId, String templateFile, String reportName) throws FileNotFoundException, DocumentException {

		generalInfoElement.element("report_id").setText(reportId);
		generalInfoElement.element("report_name").setText(reportName);
		// Always cleared for a new entry, whatever the skeleton held.
		generalInfoElement.element("export_path").setText("");
		generalInfoElement.element("report_path").setText(templateFile);
		generalInfoElement.element("node_id").setText(nodeId);

		Document generalInfoDoc = loadXML(generalinfo);

		Element reportsElement = (Element)generalInfoDoc.selectSingleNode("/reports");

		reportsElement.add((Element)generalInfoElement.clone());

		store(generalinfo, generalInfoDoc);
	}

	/**
	 * The main template name returned by deleteNodeInfo is the key for the parameterconfig entry.
	 * If a later step fails, files already stored stay changed and the result is false.
	 */
	public static synchronized boolean deleteXml(String nodeId){
		try{
			String templateFile = deleteNodeInfo(nodeId);
			deleteGeneralInfo(nodeId);
			deleteParameterConfig(templateFile);
			return true;
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
	}



	/**
	 * If the node or its main path is absent, fileElement is null. The NullPointerException then
	 * ends deleteXml before any file is touched.
	 */
	private static String deleteNodeInfo(String nodeId) throws FileNotFoundException, DocumentException{
		Document nodeInfoDoc = loadXML(nodeinfo);

		Element fileElement = (Element)nodeInfoDoc.selectSingleNode(
				"/nodes/node[node_id='"+nodeId+"']/report_list/report_path[@id='main']");

		String templateFile = fileElement.getTextTrim();

		List<Element> list = nodeInfoDoc.selectNodes(
				"/nodes/node[node_id='"+nodeId+"']/report_list/report_path");

		for(Element element: list){
			// Every listed template path, main and sub, is resolved against the XML folder. A
			// failed delete is ignored.
			new File(xmlFolder + File.separator + element.getTextTrim()).delete();
		}

		Element element = (Element)nodeInfoDoc.selectSingleNode("/nodes/node[node_id='"+nodeId+"']");
		Element parentElement = element.getParent();
		parentElement.remove(element);

		store(nodeinfo, nodeInfoDoc);

		return templateFile;
	}

	private static void deleteGeneralInfo(String nodeId) throws FileNotFoundException, DocumentException{
		Document generalInfoDoc = loadXML(generalinfo);
		Element element = (Element)generalInfoDoc.selectSingleNode("/reports/report[node_id='"+nodeId+"']");
		Element parentElement = element.getParent();
		parentElement.remove(element);
		store(generalinfo, generalInfoDoc);
	}

	private static void deleteParameterConfig(String templateFile) throws FileNotFoundException, DocumentException {
		Document parameterConfigDoc = loadXML(parameterconfig);
		// This uses the same first-dot key as buildParameterConfig. The file is rewritten even
		// when no entry matches.
		Element element = (Element)parameterConfigDoc.selectSingleNode("/reports/report[reportName='"+templateFile.substring(0, templateFile.indexOf("."))+"']");
		if(element!=null){
			Element parentElement = element.getParent();
			parentElement.remove(element);
		}

		store(parameterconfig, parameterConfigDoc);
	}


	/**
	 * These features turn off external general and parameter entities and external DTD loading. A
	 * parser that rejects a feature causes a DocumentException.
	 */
	private static Document loadXML(String fileName) throws FileNotFoundException, DocumentException {
		SAXReader reader = new SAXReader();
		// 禁止解析外部实体
		try {
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (SAXException e) {
			throw new DocumentException(e);
		}
		return reader.read(new FileInputStream(fileName));
	}

	/**
	 * The whole file is replaced with pretty-printed output. Failures become an unchecked
	 * IllegalStateException, which the callers' catch(Exception) blocks still handle.
	 */
	private static void store(String fileName, Document doc) {
		OutputFormat format = OutputFormat.createPrettyPrint();
		OutputStream out;
		try {
			out = new FileOutputStream(fileName);
			XMLWriter writer = new XMLWriter(out, format);
			writer.write(doc);
			writer.close();
		} catch (Exception e) {
			throw new IllegalStateException("写入 " + fileName + " 失败", e);
		}
	}

}
