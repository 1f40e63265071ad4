/*
 * Parses an XML file once, in the constructor, and exposes its root element; parse and read errors
 * are logged, not thrown, so callers see a failure only as a null root.
 */
package com.sysavio.jdom;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * 读取XML文件，取得根元素
 */
public class JDomXML {
	private static Logger logger = Logger.getLogger(JDomXML.class);
	private Document doc = null;

	public JDomXML(String path) {
		SAXBuilder sb = new SAXBuilder();
		// 不解析外部实体
		sb.setFeature("http://xml.org/sax/features/external-general-entities", false);
		sb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		try {
			// doc stays null if build throws either exception.
			doc = sb.build(new File(path));
		} catch (JDOMException e) {
			logger.error("解析XML文件出错：" + path, e);
		} catch (IOException e) {
			logger.error("读取XML文件出错：" + path, e);
		}
	}

	/**
	 * 根元素，文件读取失败时为null
	 */
	public Element getRoot() {
		return doc == null ? null : doc.getRootElement();
	}
}
