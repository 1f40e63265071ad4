/*
 * Parses the XML file at a fixed file-system path with the standard DOM parser and returns the
 * root element's direct child nodes. It returns null if the parser cannot be built, the file
 * cannot be opened or parsing fails.
 */
package com.sysavio.reports.common;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class XmlParse {
	/**
	 * 获得xml节点
	 * @return NodeList
	 */
	public static NodeList getXmlNodes(){
		DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance(); 
		DocumentBuilder domBuilder = null;
		InputStream inputStream=null;
		Document doc =null;
		try {
			domBuilder = domFactory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		// Each stage's exception is printed, and the null left behind then ends the method with
		// null instead of going on.
		if(domBuilder == null)
		{
			return null; 
		}
		try {
			inputStream = new FileInputStream("D:\\reports_province\\reports_server\\WebRoot\\defineParameter\\metarParameter.xml");
		} catch (FileNotFoundException e) {
			System.out.println("\ufffd\u013c\ufffd\u00fb\ufffd\ufffd\ufffd\u04b5\ufffd\ufffd\ufffd");
			e.printStackTrace();
		}
		if(inputStream == null)
		{
			return null;
		}
		try {
			doc = domBuilder.parse(inputStream);
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if(doc == null)
		{
			return null;
		}
		Element root = doc.getDocumentElement();
		// The root's name, its node type and the child count are written to standard output.
		System.out.println(root.getNodeName());
		System.out.println(root.getNodeType());
		// 取根节点下的子节点
		NodeList nodeList=root.getChildNodes();
		System.out.println(nodeList.getLength());
		// The returned list is not limited to child elements; it also holds text nodes, such as
		// the whitespace between elements.
		return nodeList;
	}
}
