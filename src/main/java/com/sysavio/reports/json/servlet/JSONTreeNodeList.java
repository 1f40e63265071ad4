/*
 * Reads a template-tree XML file through JDomXML and returns the direct children of a given parent
 * node. getAllNodeList returns them as TemplateNodeInfo beans, and getJSONTreeNodeList returns
 * them as JSONTreeNode entries for a tree view. Each call fetches the root again and scans every
 * top-level element, comparing its parent_id child text with the requested ID. getJSONTreeNodeList
 * also filters leaf children by a role list unless sign is "1".
 */
package com.sysavio.reports.json.servlet;

import com.google.common.collect.ArrayListMultimap;
import com.sysavio.bean.JSONTreeNode;
import com.sysavio.bean.TemplateNodeInfo;
import com.sysavio.jdom.JDomXML;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.jdom.Element;

/**
 * <li>类功能说明：加载节点信息，组成树
 */
public class JSONTreeNodeList {
	
	private static final Logger LOGGER = Logger.getLogger(JSONTreeNodeList.class);
	private JDomXML jDomXML = null;
	/**
	 * Shared by both list methods, which reassign it on every call.
	 */
	private Element root = null;
	
	public JSONTreeNodeList(String path) {
		jDomXML = new JDomXML(path);
	}
	
	/**
	 * 获取指定节点路径的所有节点信息
	 * @param parentNodeId
	 * @return List
	 */
	@SuppressWarnings("rawtypes")
	public List<TemplateNodeInfo> getAllNodeList(String parentNodeId){
		
		root = jDomXML.getRoot();
		List<TemplateNodeInfo> nodes = new ArrayList<TemplateNodeInfo>(); //节点集合
		ArrayListMultimap.create();
		List list = root.getChildren();
		Iterator iterator = list.iterator();
		while (iterator.hasNext()) {
			Element element = (Element) iterator.next();
			String parentId = element.getChildText("parent_id");//父节点
			// The parent match here is exact and case-sensitive.
			if(parentId.equals(parentNodeId)){
				nodes.add(createTemplateNode(element));
			}
		}
		
		return nodes;
	}
	
	
	/**
	 * 返回一个模板节点
	 * @param element
	 * @return TemplateNodeInfo
	 */
	private TemplateNodeInfo createTemplateNode(Element element){
		
		TemplateNodeInfo node = new TemplateNodeInfo();
		node.setId(element.getChildText("node_id"));
		node.setName(element.getChildText("node_name"));
		// Any isleaf value other than "N" (ignoring case) counts as a leaf, e.g. "Y", "y" or an
		// empty string.
		node.setLeaf(element.getChildText("isleaf").equalsIgnoreCase("N") ? false : true);
		node.setCreateTime(element.getChildText("create_time"));
		node.setCreateBy(element.getChildText("create_by"));
		node.setParentId(element.getChildText("parent_id"));
		return node;
	}
	
	
	/**
	 * 获取所有JSONCatalogNode
	 * @param nodeID
	 * @return List
	 */
	@SuppressWarnings("rawtypes")
	public List<JSONTreeNode> getJSONTreeNodeList(String nodeID,List<String> role,String sign){
		
		root = jDomXML.getRoot();
		List<JSONTreeNode> nodes = new ArrayList<JSONTreeNode>(); //节点集合
		List list = root.getChildren();
		Iterator iterator = list.iterator();
		while (iterator.hasNext()) {
			Element element = (Element) iterator.next();
			String parentNodeID = element.getChildText("parent_id");//父节点
			String isleaf = element.getChildText("isleaf"); //叶子节点
			
			//非叶子节点直接获取
			if(isleaf.equals("Y")){ //叶子节点
				
				// The parent match here ignores case, unlike getAllNodeList.
				if(parentNodeID.equalsIgnoreCase(nodeID)){ //是否是父节点
					// With sign "1" every leaf child is added. Otherwise only leaves whose node_id
					// is in role are added: with role ["a"] and leaves a and b, only a is
					// returned.
					if(sign.equals("1")){
						
						createNode(nodes, element);
					}else{  
						//按模板配置进行控制
						String thisNodeId = element.getChildText("node_id");
						System.out.println("叶子节点："+thisNodeId);
						if(role.contains(thisNodeId)){
							
							createNode(nodes, element);
							
						}
					}
					
				}
				
			}else{ //非叶子节点
				
				System.out.println("非叶子节点："+nodeID);
				// Non-leaf children are added whenever the parent matches, with no role check.
				if(parentNodeID.equalsIgnoreCase(nodeID)){
					createNode(nodes, element);
				}
			}
			
			
		}
		
		
		return nodes;
		
	}
	
	private void createNode(List<JSONTreeNode> nodes,Element element){
		
		JSONTreeNode node = new JSONTreeNode();
		node.setId(element.getChildText("node_id"));
		node.setText(element.getChildText("node_name"));
		// leaf is sent as the string "true" or "false", and checked always starts false.
		node.setLeaf(element.getChildText("isleaf").equalsIgnoreCase("N") ? "false" : "true");
		node.setChecked(false);
		nodes.add(node);
	}

}
