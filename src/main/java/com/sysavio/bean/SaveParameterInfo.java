/*
 * Inserts report parameters without an export task. Each parameter gets its own report_task_seq
 * value as task_id, and all inserts run in a single dbOper.execute call. Failures are printed
 * rather than rethrown, so callers cannot tell whether the rows were saved.
 */
package com.sysavio.bean;

import com.sysavio.ipnms.util.jdbc.CommonDBO;
import com.sysavio.reports.common.SpringUtil;

import java.sql.Connection;
import java.util.LinkedList;
import java.util.List;

import javax.servlet.ServletContext;

public class SaveParameterInfo {
    //转义SQL字符串中的单引号
    private static String escapeSql(Object value){
        return String.valueOf(value).replace("'", "''");
    }

    //将值写为SQL字符串字面量
    private static String sqlValue(Object value){
        return value == null ? "null" : "'" + escapeSql(value) + "'";
    }

    public static void save(ServletContext context ,List<Parameter> list){
    	
    	try {
		Connection conn=null;
		SpringUtil springUtil = new SpringUtil(context);
		CommonDBO dbOper = (CommonDBO) springUtil.getBean("dbOper");
		if (dbOper.executeConnect()) {
			conn = dbOper.getJdbcConn();
		}
		System.out.println(list);
		String[] sql = new String[list.size()];
		LinkedList<Object[]> listSeq = new LinkedList<Object[]>();
		for (int i = 0; i < list.size(); i++) {
			String sqlSeq="select report_task_seq.nextval from dual";
			// listSeq is created once outside the loop and never cleared here, so the inner loop
			// takes its last row as the current sequence value.
			dbOper.executeQuery(sqlSeq,listSeq,null);
						Object[] obj=null;
			for (int j = 0; j < listSeq.size(); j++) {
				obj=listSeq.get(j);
			}
			sql[i] = "insert into REPORT_PARA_INFO(task_id,REPORT_ID,PARA_NAME,para_type,PARA_VALUE,create_time) values (" + Integer.parseInt(obj[0].toString()) + "," +
			sqlValue(list.get(i).getReportID()) + ",'"+
			escapeSql(list.get(i).getName()) + "','"+
			escapeSql(list.get(i).getType()) + "','"+
			escapeSql(list.get(i).getValue()) + "',"+
			"to_date('"+escapeSql(list.get(i).getCreateTime())+"','yyyy-mm-dd hh24:mi:ss'))";
			System.out.println(sql[i]);
		}
		// This runs even for an empty list, passing a zero-length array.
		boolean result=dbOper.execute(sql);
		System.out.println("" +Boolean.toString(result));
		conn.close();
    	}catch(Exception ex){
    		ex.printStackTrace();
    	}	
    }

}
