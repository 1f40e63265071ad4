/*
 * Returns tree nodes of the topology as JSON for one parent id. The nodeID parameter plus
 * classNumber single-character wildcards from the system configuration forms a LIKE pattern on
 * topo_net_node. Each matching row becomes a checked tree node. The reply has the form {"id":
 * nodeID, "tl": [nodes]}. Without nodeID, or when the query or write fails, nothing is written to
 * the body.
 */
package com.sysavio.reports.json.servlet;

import com.sysavio.bean.JSONTreeNode;
import com.sysavio.ipnms.util.jdbc.CommonDBO;
import com.sysavio.reports.common.SpringUtil;
import com.sysavio.reports.common.SystemConfig;

import java.io.IOException;
import java.io.PrintWriter;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedList;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;
import net.sf.json.util.JSONUtils;

public class JsonTopNetNodeTreeServlet extends HttpServlet {

	private static final long serialVersionUID = 198109692709184246L;

	protected void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		doPost(request, response);
	}

	protected void doPost(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {

		String nodeID = request.getParameter("nodeID");
		
		System.out.println(" get nodeid:"+ nodeID);
		if (nodeID != null) {
			
			// quotes are doubled so the parameter stays inside the SQL string literal
			String sql = "select t.node_id as id, t.user_label as name from topo_net_node t where t.node_id like '" + nodeID.replace("'", "''");
			SystemConfig sysConfig = SystemConfig.getSystemConfig();
			// Read on every request. A missing or non-numeric classNumber makes parseInt throw
			// outside the try block, so the exception leaves doPost.
			Integer classNumber = Integer.parseInt(sysConfig.getProperty("classNumber"));	
			// one single-character wildcard per level of the node hierarchy
			for (int i = 0; i < classNumber.intValue(); i++) {			
				sql += "_";	
			}		
			// Example: nodeID 0101 with classNumber 2 gives like '0101__', matching ids that start
			// with 0101 and are exactly two characters longer.
			sql += "'";
			SpringUtil springUtil = new SpringUtil(this.getServletContext()) ;
			CommonDBO dbOper = (CommonDBO) springUtil.getBean("dbOper");
			LinkedList<Object[]> dataList = new LinkedList<Object[]>();
			try {
				if (dbOper.executeConnect()) {
						// The returned connection is not kept; the query below is issued through
						// dbOper itself.
						dbOper.getJdbcConn();
				}  
				dbOper.executeQuery( sql , dataList ,null);
				ArrayList<JSONTreeNode> nodes = new ArrayList<JSONTreeNode>();
				JSONTreeNode node = null;
				for(Object[] obj : dataList){
					node = new JSONTreeNode();
					node.setId((String)obj[0]);
					node.setText((String)obj[1]);
					// Every returned node is marked checked.
					node.setChecked(true);
					nodes.add(node);
				}
				JSONArray ja = JSONArray.fromObject(nodes);	
				response.setCharacterEncoding("UTF-8");
				response.setContentType("application/json;charset=UTF-8");
			
				PrintWriter pw = response.getWriter();
				StringBuilder output = new StringBuilder();
				// JSONUtils.quote adds the surrounding quotes and escapes the id, so the reply
				// stays valid JSON for any nodeID.
				output.append("{\"id\":" + JSONUtils.quote(nodeID) + ",\"tl\":") ;
				output.append(ja.toString()) ;
				output.append("}");
				pw.write(output.toString());
				pw.flush();
				// Reached only after a successful write. Exceptions are only printed, leaving the
				// response without a body.
				return;
			} catch (SQLException e) {
				e.printStackTrace();
			} catch(Exception ex){
				ex.printStackTrace();
			}
		}
	}		
}
