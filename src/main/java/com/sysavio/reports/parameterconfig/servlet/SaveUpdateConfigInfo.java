/*
 * Saves an edited export task in three steps: it writes an audit row to LOG_REPORT through the
 * JDBC helper, then updates exportinfo.xml and finally parameterinfo.xml, both under the sysXMLDir
 * property. save receives the ExportInfo and Parameter list already built by the caller.
 */
package com.sysavio.reports.parameterconfig.servlet;

import com.sysavio.bean.ExportInfo;
import com.sysavio.bean.Parameter;
import com.sysavio.helper.CommonitJDBCListener;
import com.sysavio.helper.JdbcTemplateCareteSQL;
import com.sysavio.reports.common.DateUtil;
import com.sysavio.reports.common.SystemConfig;

import java.sql.Types;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.safehaus.uuid.UUID;
import org.safehaus.uuid.UUIDGenerator;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 修改配置信息：
 * 1.servlet中拼装好exportinfo的bean和parameter的list
 * 2.这边记录操作日志，并把bean和参数写入xml
 *
 */
public class SaveUpdateConfigInfo
{
	private static Logger logger = Logger.getLogger(SaveUpdateConfigInfo.class);
	
	/**
	 * test method
	 * @param args
	 */
	public static void main(String[] args)
	{

		System.out.println(DateUtil.getStringDate());

	}

	/**
	 * The boolean reflects only the two XML updates; the audit insert and the log lines do not
	 * change it. For example, if exportinfo.xml is updated and parameterinfo.xml is not, the
	 * result is still true.
	 */
	public static boolean save(final ExportInfo info, List<Parameter> list)
	{

		CommonitJDBCListener.submitSQL(
				new JdbcTemplateCareteSQL()
				{
					public void createSQL(JdbcTemplate jt)
					{
						// Maps the periodType code (day, week, month, season or year) to its
						// Chinese report name for the log message; any other code yields null,
						// which appears as "null" in the message.
						Map<String, String> map = new HashMap<String, String>();
						map.put("day", "日报");
						map.put("week", "周报");
						map.put("month", "月报");
						map.put("season", "季报");
						map.put("year", "年报");
						
						UUIDGenerator generator = UUIDGenerator.getInstance();
						// A random UUID string serves as the row's ID.
						UUID uid = generator.generateRandomBasedUUID();
						String msg = "修改了"+info.getExportType()+"-"+map.get(info.getPeriodType())+"的报表";
						String sql = "insert into LOG_REPORT(ID,USER_IIDD,OPERATE_TIME,OPERATE_CONTENT) values(?,?,?,?)";
						// The ID, creator, timestamp string and message bind in column order. All
						// four are bound as VARCHAR, so OPERATE_TIME receives the string form from
						// DateUtil.
						Object[] params = { uid.toString(),info.getCreateBy(),DateUtil.getStringDate(),msg};
						int[] types = { Types.VARCHAR,Types.VARCHAR,Types.VARCHAR,Types.VARCHAR};
						jt.update(sql, params, types);
						
						
					}
				});
		
		logger.info("修改人："+info.getCreateBy()+"修改时间："+info.getCreateTime() +"任务号："+info.getTaskID());
		
		SystemConfig sysConfig = SystemConfig.getSystemConfig();
		// Both XML paths are built from the same sysXMLDir property.
		String filePath = sysConfig.getProperty("sysXMLDir") + 
		"/exportinfo.xml";
		ExportInfoXML exportInfoXML = new ExportInfoXML(filePath);
		boolean isModifidExportInfo = exportInfoXML.modifyExportInfo(info, filePath);
		logger.info("导出任务参数配置成功");

		String paraPath = sysConfig.getProperty("sysXMLDir") + 
		"/parameterinfo.xml";
		ParameterInfoXML parameterInfoXML = new ParameterInfoXML(paraPath);
		boolean isModifiedParameter = parameterInfoXML.modifyParameterInfo(list, paraPath);
		logger.info("报表模板参数配置成功");

		if (isModifidExportInfo || isModifiedParameter)//至少有一个修改成功
		{
			return true;
		}
		else
		{
			return false;
		}
	}
}
