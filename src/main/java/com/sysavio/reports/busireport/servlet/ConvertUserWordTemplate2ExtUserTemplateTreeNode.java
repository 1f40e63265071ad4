/*
 * Turns template and user records into ExtUserTemplateTreeNode lists for a tree display. The first
 * convert makes one leaf per template file, with delete and modify icon ids built from the file
 * name. The second keeps only the user whose name equals currentUser and makes a branch node for
 * that user marked with addIcon. That user's files hang under it as leaves built the same way.
 */
package com.sysavio.reports.busireport.servlet;

import com.sysavio.bean.ExtUserTemplateTreeNode;
import com.sysavio.bean.TemplateFile;
import com.sysavio.bean.User;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 转换类
 *
 */
public class ConvertUserWordTemplate2ExtUserTemplateTreeNode {
	
	public List<ExtUserTemplateTreeNode> convert(List<TemplateFile> templates){
		
		List<ExtUserTemplateTreeNode> nodes = new  LinkedList<ExtUserTemplateTreeNode>();
		
		ExtUserTemplateTreeNode node = null ;
		
		Iterator<TemplateFile> iterator = templates.iterator() ;
		
		TemplateFile templateFile = null ;
		
		while(iterator.hasNext()){
			templateFile = iterator.next() ;
			node = new ExtUserTemplateTreeNode() ;
			// The icon ids are a fixed prefix plus the file name, so file report1 gives
			// deleteInco_report1 and modifyInco_report1, and each file's buttons can be told
			// apart.
			node.setDeleteIcon("deleteInco_" + templateFile.getFileName()) ;
			node.setModifyIcon("modifyInco_" + templateFile.getFileName()) ;
			node.setName(templateFile.getFileName());
			node.setUiProvider("col");
			node.setLeaf("true");
			nodes.add(node) ; 
		}
		return nodes ;
	}
	
	@SuppressWarnings("unchecked")
	//转换成树型结构的用户模板树节点
	public List<ExtUserTemplateTreeNode> convert(List<User> users,String currentUser){
		List<ExtUserTemplateTreeNode> nodes = new  LinkedList<ExtUserTemplateTreeNode>();
		ExtUserTemplateTreeNode node = null ;
		ExtUserTemplateTreeNode templateFile = null ;
		Iterator<User> iterator = users.iterator() ;
		List<TemplateFile>  files = null ;
		Iterator<TemplateFile> file = null ;
		
		while(iterator.hasNext()){
			User user = iterator.next() ;
			//只处理当前用户
			if(!user.getName().equals(currentUser)){
				continue ;
			}
			node = new ExtUserTemplateTreeNode() ;
			node.setName(user.getName()) ;
			node.setUiProvider("col");
			node.setDeleteIcon("addIcon") ;
			node.setModifyIcon("addIcon") ;
			
			List<ExtUserTemplateTreeNode> userNodes = new  LinkedList<ExtUserTemplateTreeNode>();
			files = user.getFiles() ;
			// getFiles must return a list; an empty list gives a user node with no children.
			file = files.iterator() ;
			while(file.hasNext()){
				templateFile = new ExtUserTemplateTreeNode() ;
				TemplateFile f = file.next() ;
				templateFile.setName(f.getFileName());
				templateFile.setUiProvider("col");
				if(user.getName().equals(currentUser)){
					templateFile.setDeleteIcon("deleteInco_" + f.getFileName()) ;
					templateFile.setModifyIcon("modifyInco_" + f.getFileName()) ;
				}else{
					templateFile.setDeleteIcon("") ;
					templateFile.setModifyIcon("") ;
				}
				templateFile.setLeaf("true");
				userNodes.add(templateFile) ;
			}
			node.setChildren(userNodes) ;
			nodes.add(node) ; 
		}
		return nodes;
	}

}
