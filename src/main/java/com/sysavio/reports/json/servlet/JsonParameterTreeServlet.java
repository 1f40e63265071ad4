/*
 * Returns one level of a network node tree as JSON: for a parent id it lists the nodes the session
 * user can reach through role grants, plus PC and Unix servers attached to that node. doGet gets a
 * connection from the dbOper bean and runs two queries into row lists. It merges the second list
 * into the first without duplicate ids, closes the connection, turns each row into a JSONTreeNode
 * and writes {"id": parent id, "tl": nodes}. POST is forwarded to GET. generateJsonStringNode
 * builds a JsonNode tree from a flat row list by id length.
 */
package com.sysavio.reports.json.servlet;

import com.sysavio.bean.JSONTreeNode;
import com.sysavio.bean.Json;
import com.sysavio.bean.JsonNode;
import com.sysavio.ipnms.util.jdbc.CommonDBO;
import com.sysavio.reports.common.SpringUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;
import net.sf.json.util.JSONUtils;

import org.apache.log4j.Logger;

public class JsonParameterTreeServlet extends HttpServlet {

	private static final Logger logger = Logger.getLogger(JsonParameterTreeServlet.class);

	protected void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		
		// id, checked and nodeClassLength must all be present, because id is searched for quotes,
		// nodeClassLength is parsed as an int and checked is compared with "true"; a missing one
		// throws before any output is written.
		String id = request.getParameter("id");
		String username = (String) request.getSession().getAttribute("username");
		String checked = request.getParameter("checked");
		System.out.println(checked);
		String nodeClassLength = request.getParameter("nodeClassLength");
		
		SpringUtil springUtil = new SpringUtil(getServletContext());
		CommonDBO dbOper = (CommonDBO)springUtil.getBean("dbOper");
		// conn is kept only so it can be closed once both queries have run.
		Connection conn = null;
		try {
			if (dbOper.executeConnect()) {
				conn = dbOper.getJdbcConn();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
        // An id with at least two single quotes, such as the quoted ids this servlet emits, loses
        // its first and last characters: "'010203'" becomes "010203".
        if (id.indexOf("\'") < id.lastIndexOf("\'")) {
            id = id.substring(1, id.length() - 1);
        }
        // the id and the user name are bound as parameters
        String sql = "select node_id id ,user_label name from topo_net_node t where t.node_id like ?"
        		      +" and t.node_id in ( select  distinct a.node_id from sec_role_node a join sec_role_user b on a.role_id = b.role_id and b.user_iidd=?)"
        		      +" "
        		      +" union all select s.id,s.user_label from topo_net_node t,conf_pc_server s where  s.property=t.node_id and property=?"
        		      +" and s.user_label not like '%测试%' and s.property in ( select  distinct a.node_id from sec_role_node a join sec_role_user b on a.role_id = b.role_id and b.user_iidd=?)"
        		      +" "
        		      +" union all select s.id,s.user_label from topo_net_node t,conf_unix_server s where  s.property=t.node_id and property=?"
        		      +" and s.user_label not like '%测试%' and s.property in ( select  distinct a.node_id from sec_role_node a join sec_role_user b on a.role_id = b.role_id and b.user_iidd=?)";
        		      
        String sql2 = "select distinct substr(t.node_id,1,9) id ,s.user_label name from topo_net_node t,topo_net_node s where  substr(t.node_id,1,9)=s.node_id and t.node_id like ?"
        		      +" and t.node_id in ( select  distinct a.node_id from sec_role_node a join sec_role_user b on a.role_id = b.role_id and b.user_iidd=?)";
		logger.info("sql" + sql);
		logger.info("节点长度：" + Integer.parseInt(nodeClassLength));

		@SuppressWarnings("rawtypes")
		LinkedList dataList = null;
		@SuppressWarnings("rawtypes")
		LinkedList dataList2 = null;
		
		try {
			dataList = new LinkedList();
			dataList2 = new LinkedList();
			// Each '_' in LIKE matches exactly one character, so id + "___" matches only node ids
			// three characters longer than id. Parameters bind in order: pattern and user for the
			// node part, then id and user for the PC-server part and again for the Unix-server
			// part, whose rows are servers whose property equals id.
			dbOper.executeQuery(sql, dataList, id + "___", username, id, username, id, username);

			// Matches ids six characters longer than id and returns, once per id/name pair, the
			// node whose id is the first nine characters of such an id; for a six-character id
			// that is the child holding a granted grandchild.
			dbOper.executeQuery(sql2, dataList2, id + "______", username);
			int i = 0;

			// prepend the rows of the second query whose id is not yet in the list
			for (Object[] list2 : (LinkedList<Object[]>) dataList2) {
				i = 0;

				for (Object[] list : (LinkedList<Object[]>) dataList) {
					if (!list[0].toString().equals(list2[0].toString())) i++;
				}

				if (i == (dataList.size())) {
					dataList.addFirst(list2);
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		closeConnection(conn);
		
		List<Json> jsonList = new ArrayList<Json>();
		Json json = null;
		for(Object[] objs : (LinkedList<Object[]>)dataList){
			json = new Json();
			json.setId(objs[0].toString());
			json.setName(objs[1].toString());
			jsonList.add(json);
		}
		
		ArrayList<JSONTreeNode> nodes = new ArrayList<JSONTreeNode>();
	    JSONTreeNode node = null;
		for(Object[] obj : (LinkedList<Object[]>)dataList){
			node = new JSONTreeNode();
			// Ids are sent wrapped in single quotes, and the cast requires column 0 to hold a
			// String.
			node.setId("'" + (String)obj[0] + "'");
			node.setText((String)obj[1]);
			// All nodes share one checked state: exactly "true" checks every node, and any other
			// value clears all of them.
			if(checked.equals("true"))
				node.setChecked(true);
			else
				node.setChecked(false);
			// A node becomes a leaf when its raw id has at least nodeClassLength characters; with
			// 9, "010203004" is a leaf while "010203" keeps the default leaf value.
			if(((String)obj[0]).length() >= Integer.parseInt(nodeClassLength)){
				node.setLeaf("true");
			}
			nodes.add(node);
		}
		
		JSONArray ja = null;
		try {
            ja = JSONArray.fromObject(nodes);
            logger.info("json" + ja.toString());
            response.setCharacterEncoding("UTF-8");
            response.setContentType("application/json;charset=UTF-8");
            PrintWriter pw = response.getWriter();
            StringBuilder output = new StringBuilder();
            // JSONUtils.quote turns id into a quoted, escaped JSON string, and the node array
            // follows under "tl".
            output.append("{\"id\":" + JSONUtils.quote(id) + ",\"tl\":");
            output.append(ja.toString());
            output.append("}");
            pw.write(new String(output.toString().getBytes("UTF-8"), "UTF-8"));
            pw.flush();
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Adds to parent every row whose id is exactly three characters longer than the parent's id,
	 * then recurses on each new node; rows are matched by length alone, not by prefix. The leaf
	 * flag is false when the next row's id is three characters longer and true otherwise, and the
	 * last row in the list gets no leaf value.
	 */
	private void generateJsonStringNode(JsonNode parent, @SuppressWarnings("rawtypes") LinkedList dataList){
		JsonNode node = null;
		for(int i = 0; i < dataList.size(); i++){
			if(((String)((Object[])dataList.get(i))[0]).length() == (parent.getId().length() + 3)){
				node = new JsonNode();
				node.setId(((Object[])dataList.get(i))[0].toString());
				node.setText(((Object[])dataList.get(i))[1].toString());
				if(i < dataList.size() - 1){
					if(((String)((Object[])dataList.get(i))[0]).length() == ((String)((Object[])dataList.get(i + 1))[0]).length() - 3){
						node.setLeaf("false");
					}else{
						node.setLeaf("true");
					}
				}
				node.setChecked(false);
				generateJsonStringNode(node, dataList);
				parent.getChildren().add(node);
			}
		}
	}
	
	/**
	 * Closes the connection if one was opened; failures are only printed.
	 */
	private void closeConnection(Connection conn){
		try {
		    if (conn != null) conn.close();
	    }catch (SQLException e){
		    e.printStackTrace();
	    }
	}
	
	/**
	 * POST requests are handled exactly like GET.
	 */
	protected void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		doGet(request, response);
	}
}
