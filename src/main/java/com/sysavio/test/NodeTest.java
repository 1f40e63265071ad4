/*
 * Builds a two-item list of NodeBean objects, the first holding one child node, and prints the
 * list serialized as a JSON array by json-lib.
 */
package com.sysavio.test;

import java.util.ArrayList;

import net.sf.json.JSONArray;

public class NodeTest {
	public static void main(String[] args) {
		ArrayList<NodeBean> list = new ArrayList<NodeBean>();
		ArrayList<NodeBean> list2 = new ArrayList<NodeBean>();
		NodeBean node = new NodeBean();
		NodeBean node2 = new NodeBean();
		node.setId("1");
		node.setName("1name");
		node2.setId("1son");
		node2.setName("1sonname");
		list2.add(node2);
		node.setNodes(list2);
		list.add(node);
		
		// Reassigning node leaves the first bean unchanged, because list already holds it.
		node = new NodeBean();
		node.setId("2");
		node.setName("2name");
		list.add(node);
		JSONArray ja = JSONArray.fromObject(list);
		System.out.println(ja.toString());
	}

}
