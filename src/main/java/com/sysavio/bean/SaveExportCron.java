/*
 * Saves a scheduled export task, using one sequence value as the task id shared by the export row
 * and by one row per report parameter. saveCron gets the dbOper bean through Spring from the
 * servlet context and reads report_task_seq. It then builds literal SQL inserts with quotes
 * escaped, runs the parameter inserts before the export insert, and closes the connection.
 */
package com.sysavio.bean;

import com.sysavio.ipnms.util.jdbc.CommonDBO;
import com.sysavio.reports.common.SpringUtil;

import java.sql.Connection;
import java.util.LinkedList;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServlet;

import org.springframework.jdbc.support.JdbcUtils;

public class SaveExportCron extends HttpServlet {
	
	private static final long serialVersionUID = 3813292540206019438L;

    //转义SQL字符串中的单引号
    private static String escapeSql(Object value){
        // Doubles each single quote, so it's becomes it''s; a null value turns into the text null,
        // which callers then wrap in quotes.
        return String.valueOf(value).replace("'", "''");
    }

    //将值写为SQL字符串字面量
    private static String sqlValue(Object value){
        // Unlike escapeSql on its own, a null value gives the bare keyword null, so the column
        // gets NULL rather than the string 'null'.
        return value == null ? "null" : "'" + escapeSql(value) + "'";
    }

    public static void saveCron(ServletContext context,ReportInfo info,IExportCron cron, String periodType,String type, String time,String userName,MailInfo mailInfo,List<Parameter> paraList){
        if(cron==null)
            return;
        System.out.println(cron.ToCronString()+"    "+type);
	
	Connection conn=null;
	try {	
		System.out.println(context.toString());
		SpringUtil springUtil = new SpringUtil(context);
		CommonDBO dbOper = (CommonDBO) springUtil.getBean("dbOper");
		if (dbOper.executeConnect()) {
			conn = dbOper.getJdbcConn();
		}
		LinkedList<Object[]> listSeq = new LinkedList<Object[]>();
		String sqlSeq="select report_task_seq.nextval from dual";
		dbOper.executeQuery(sqlSeq,listSeq,null);
		Object[] obj=null;
		// Keeps only the last row returned; obj[0] holds the sequence value that Integer.parseInt
		// turns into the task id for every insert.
		for (int j = 0; j < listSeq.size(); j++) {
			obj=listSeq.get(j);
		}
		// The cron text goes into period_time, for example 0 0 8 * * ? * for a daily export at
		// hour 8; time must match yyyy-mm-dd hh24:mi:ss for to_date.
		String sqlExport = "insert into Report_export_info" +
		"(task_id,report_id,period_time,period_type,Export_type,create_time,create_by,mail_box,mail_server,mail_user,mail_password," +
		"mail_to,mail_cc,mail_bcc,mail_subject,mail_content) " +
		"values(" + Integer.parseInt(obj[0].toString()) + "," +sqlValue(info.getReportID())+",'"+escapeSql(cron.ToCronString())+"','"+escapeSql(periodType)+"','"+escapeSql(type)+"',"
		+ "to_date('"+escapeSql(time)+"','yyyy-mm-dd hh24:mi:ss'),'"+escapeSql(userName)+"'," +
		"'"+escapeSql(mailInfo.getMailBox())+"','"+escapeSql(mailInfo.getMailServer())+"','"+escapeSql(mailInfo.getMailUser())+"','"+escapeSql(mailInfo.getMailPassword())+"'," +
				"'"+escapeSql(mailInfo.getMailTo())+"','"+escapeSql(mailInfo.getMailCC())+"','"+escapeSql(mailInfo.getMailBCC())+"','"+escapeSql(mailInfo.getSubject())+"','"+escapeSql(mailInfo.getContent())+"') ";
		//输出时隐藏邮箱密码
		System.out.println(sqlExport.replace("'"+escapeSql(mailInfo.getMailPassword())+"'", "'******'"));
		String[] sql = new String[paraList.size()];

		for (int i = 0; i < paraList.size(); i++) {
			// Each parameter row reuses the export row's task id, which links them; createTime
			// must match the same to_date format.
			sql[i] = "insert into REPORT_PARA_INFO(task_id,REPORT_ID,PARA_NAME,para_type,PARA_VALUE,create_time) values (" + Integer.parseInt(obj[0].toString()) + "," +
			sqlValue(paraList.get(i).getReportID()) + ",'"+ escapeSql(paraList.get(i).getName()) + "','"+
			escapeSql(paraList.get(i).getType()) + "','"+
			escapeSql(paraList.get(i).getValue()) + "',"+
			"to_date('"+escapeSql(paraList.get(i).getCreateTime())+"','yyyy-mm-dd hh24:mi:ss'))";
			System.out.println(sql[i]);

		}
		// An empty paraList skips this call; otherwise the parameter rows go in before the export
		// row.
		if(sql.length>0){
			boolean resultPara = dbOper.execute(sql);
			System.out.println("" + Boolean.toString(resultPara));
		}
		boolean result = dbOper.execute(sqlExport);
		System.out.println(cron.ToCronString() + Boolean.toString(result));
		conn.close();
	} catch (Exception ex) {
		// Any failure, including an empty sequence result, is rethrown as an unchecked exception
		// that keeps the cause.
		throw new IllegalStateException("保存导出任务失败", ex);
	} finally {
		// Spring's JdbcUtils.closeConnection ignores a null connection and swallows close errors,
		// so this also covers the path where connecting failed.
		JdbcUtils.closeConnection(conn);
	}
    }

}
