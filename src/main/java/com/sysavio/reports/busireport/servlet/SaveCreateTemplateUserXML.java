/*
 * Keeps users.xml under exeDir, where each "user" element has a "name" and a "files" element
 * listing template "name" entries. The document loads lazily on the first lookup, which happens
 * while jDomXML is null. deleteTemplate, saveTemplate and createUser each start with isUserExists,
 * which triggers that load. After writing, they rewrite the whole file and then null doc, jDomXML
 * and root so the next call reloads from disk. The read methods keep the loaded document in
 * memory.
 */
package com.sysavio.reports.busireport.servlet;

import com.sysavio.bean.TemplateFile;
import com.sysavio.bean.User;
import com.sysavio.jdom.JDomXML;
import com.sysavio.reports.common.SystemConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class SaveCreateTemplateUserXML {

	/**
	 * Removes the matching file entry from every user element with this name. Nothing is changed
	 * or written when the user is absent.
	 */
	public void deleteTemplate(String userName, String fileName) {
		if (isUserExists(userName)) {
			root = doc.getRootElement();
			List list = root.getChildren("user");
			Element element = null;
			for (Iterator iterator = list.iterator(); iterator.hasNext();) {
				element = (Element) iterator.next();
				if (element.getChildText("name").equals(userName)) {
					Element files = element.getChild("files");
					List fileList = files.getChildren("name");
					Element ele = null;
					for (Iterator iter = fileList.iterator(); iter.hasNext();) {
						ele = (Element) iter.next();
						if (ele.getText().equals(fileName)) {
							// Stopping after the first match removes at most one duplicate. It
							// also avoids advancing the iterator after the live JDOM content list
							// has changed.
							files.removeContent(ele);
							break;
						}
					}
				}
			}

			// Compact output with a four-space indent, written over the whole file.
			Format format = Format.getCompactFormat();
			format.setIndent("    ");
			XMLOutputter out = new XMLOutputter(format);
			try {
				FileOutputStream outPutStream = new FileOutputStream(new File(
						this.xmlPath));
				out.output(doc, outPutStream);
				outPutStream.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Clearing these fields forces the next call on this instance to parse users.xml
			// again.
			doc = null;
			jDomXML = null;
			root = null;
		}
	}

	/**
	 * Builds a separate instance, which loads users.xml fresh from disk. It therefore sees the
	 * saved file, not unsaved changes here. It returns false only when the user already lists
	 * fileName; an unknown user gives true.
	 */
	public boolean isModifyOrAdd(String userName, String fileName) {
		boolean isAdd = true;
		SaveCreateTemplateUserXML xml = new SaveCreateTemplateUserXML();
		List<User> users = xml.getCreateTemplateUserList();
		for (int i = 0; i < users.size(); i++) {
			if (users.get(i).getName().equals(userName)) {
				List<TemplateFile> templates = users.get(i).getFiles();
				for (int j = 0; j < templates.size(); j++) {
					if (templates.get(j).getFileName().equals(fileName)) {
						isAdd = false;
						break;
					}
				}
			}
		}
		return isAdd;
	}

	/**
	 * A new user gets a user element holding this single file. For an existing user, fileName is
	 * appended only if it is not already listed. The file is rewritten in every case, even when
	 * nothing changed.
	 */
	public void saveTemplate(String userName, String fileName) {
		if (!isUserExists(userName)) {
			Element eleParameter = new Element("user");
			eleParameter.addContent(new Element("name").addContent(userName));
			Element files = new Element("files");
			files.addContent(new Element("name").addContent(fileName));
			eleParameter.addContent(files);
			doc.getRootElement().addContent(eleParameter);
		} else {
			root = doc.getRootElement();
			List list = root.getChildren("user");
			Element element = null;
			boolean isAdd = isModifyOrAdd(userName, fileName);
			if (isAdd) {
				for (Iterator iterator = list.iterator(); iterator.hasNext();) {
					element = (Element) iterator.next();
					if (element.getChildText("name").equals(userName)) {
						// The name is appended to every "files" child of the matching user, not
						// only the first.
						List files = element.getChildren("files");
						Element ele;
						for (Iterator iter = files.iterator(); iter.hasNext();) {
							ele = (Element) iter.next();
							ele.addContent(new Element("name")
									.addContent(fileName));
						}
					}
				}
			}
		}
		Format format = Format.getCompactFormat();
		format.setIndent("    ");
		XMLOutputter out = new XMLOutputter(format);
		try {
			FileOutputStream outPutStream = new FileOutputStream(new File(
					this.xmlPath));
			out.output(doc, outPutStream);
			outPutStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		doc = null;
		jDomXML = null;
		root = null;
	}

	/**
	 * Adds the user with an empty files element, and writes only when the user is new.
	 */
	public void createUser(String userName) {
		if (!isUserExists(userName)) {
			Element eleParameter = new Element("user");
			eleParameter.addContent(new Element("name").addContent(userName));
			Element files = new Element("files");
			files.addContent("");
			eleParameter.addContent(files);
			doc.getRootElement().addContent(eleParameter);

			Format format = Format.getCompactFormat();
			format.setIndent("    ");
			XMLOutputter out = new XMLOutputter(format);
			try {
				FileOutputStream outPutStream = new FileOutputStream(new File(
						this.xmlPath));
				out.output(doc, outPutStream);
				outPutStream.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			doc = null;
			jDomXML = null;
			root = null;
		}
	}

	/**
	 * Loads the document if needed and matches on the exact text of each user's name child.
	 */
	public boolean isUserExists(String userName) {
		if (isXMLInitialized()) {
			InitialUserXML();
		}
		root = doc.getRootElement();
		List list = root.getChildren("user");
		Element element = null;
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			element = (Element) iterator.next();
			String name = element.getChildText("name");
			if (name.equals(userName))
				return true;
		}
		return false;
	}

	/**
	 * Returns null when no user matches, but an empty list for a user with no files. If a name
	 * appears twice, the last match's files are returned.
	 */
	public List<TemplateFile> getUserTemplateList(String userName) {
		if (isXMLInitialized()) {
			InitialUserXML();
		}
		root = doc.getRootElement();
		List list = root.getChildren("user");
		Element element = null;
		List<TemplateFile> templateList = null;
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			element = (Element) iterator.next();
			if (element.getChildText("name").equals(userName)) {
				Element files = element.getChild("files");
				List tempList = files.getChildren("name");
				templateList = new LinkedList<TemplateFile>();
				Element template = null;
				for (Iterator tempListIterator = tempList.iterator(); tempListIterator
						.hasNext();) {
					template = (Element) tempListIterator.next();
					TemplateFile file = new TemplateFile();
					file.setFileName(template.getText());
					templateList.add(file);
				}
			}
		}
		return templateList;
	}

	/**
	 * Returns one User per user element, in document order, each with its file names as
	 * TemplateFile objects.
	 */
	public List<User> getCreateTemplateUserList() {
		if (isXMLInitialized()) {
			InitialUserXML();
		}
		root = doc.getRootElement();
		List list = root.getChildren("user");
		List<User> userList = new ArrayList<User>();
		Element element = null;
		User user = null;
		List<TemplateFile> templateList = null;
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			element = (Element) iterator.next();
			user = new User();
			user.setName(element.getChildText("name"));

			Element files = element.getChild("files");
			List tempList = files.getChildren("name");
			templateList = new LinkedList<TemplateFile>();
			Element template = null;
			for (Iterator tempListIterator = tempList.iterator(); tempListIterator
					.hasNext();) {
				template = (Element) tempListIterator.next();
				TemplateFile file = new TemplateFile();
				file.setFileName(template.getText());
				templateList.add(file);
			}
			user.setFiles(templateList);
			userList.add(user);
		}
		return userList;
	}

	// true when the user XML has not been loaded yet
	private boolean isXMLInitialized() {
		if (this.jDomXML == null)
			return true;
		return false;
	}

	private void InitialUserXML() {
		SystemConfig sysConfig = SystemConfig.getSystemConfig();
		String exeDir = sysConfig.getProperty("exeDir");

		// xmlPath is set here and reused by every write, so a write needs this load to have run
		// first.
		this.xmlPath = exeDir + "/users.xml";
		SAXBuilder sb = new SAXBuilder();
		// Turning off external general and parameter entities stops the parser from pulling in
		// outside content referenced by users.xml.
		sb.setFeature("http://xml.org/sax/features/external-general-entities", false);
		sb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		try {
			this.doc = sb.build(new FileInputStream(new File(xmlPath)));
		} catch (FileNotFoundException e) {
			// A failed parse is only printed. doc keeps its previous value, and jDomXML is still
			// set below, so later calls do not retry the load.
			e.printStackTrace();
		} catch (JDOMException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		jDomXML = new JDomXML(exeDir + "/users.xml");
	}

	/**
	 * Shared state for all methods: doc is the parsed tree and xmlPath is where writes go. A null
	 * jDomXML means "load before use".
	 */
	private Document doc = null;
	private String xmlPath;
	private JDomXML jDomXML = null;

	private Element root = null;

}
