/*
 * Reads an XML file through JDomXML and maps each "knowledge" child of the root to a
 * KnowledgeInfo. Each one carries its nameCN, nameEN and renderType child texts, in document
 * order.
 */
package com.sysavio.reports.busireport.servlet;

import com.sysavio.bean.KnowledgeInfo;
import com.sysavio.jdom.JDomXML;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

public class KnowledgeInfoXML {
	private JDomXML jDomXML = null;

	private Element root = null;

	public KnowledgeInfoXML(String path) {
		jDomXML = new JDomXML(path);
	}

	public List<KnowledgeInfo> getKnowlegeInfos() {
		// The root is fetched again on every call, so each call rebuilds the list from the current
		// document.
		root = jDomXML.getRoot();
		List list = root.getChildren("knowledge");
		Element element = null;
		KnowledgeInfo info = null;
		List<KnowledgeInfo> listKnowledgeInfo = new ArrayList<KnowledgeInfo>();
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			element = (Element) iterator.next();
			info = new KnowledgeInfo();
			// JDOM's getChildText returns null for a missing child, so absent fields become null
			// rather than failing.
			info.setNameCN(element.getChildText("nameCN"));
			info.setNameEN(element.getChildText("nameEN"));
			info.setRenderType(element.getChildText("renderType"));
			listKnowledgeInfo.add(info);
		}
		return listKnowledgeInfo;
	}

	/**
	 * Manual check that prints the Chinese names read from a fixed local path.
	 */
	public static void main(String[] args) {
		KnowledgeInfoXML xml = new KnowledgeInfoXML("C:\\Vendor\\ReportSuite\\report\\xml\\knowledge.xml");
		List<KnowledgeInfo> lst = xml.getKnowlegeInfos();
		for (int i = 0; i < lst.size(); i++) {
			System.out.println(lst.get(i).getNameCN());
		}
	}
}
