/*
 * Persists an export task in order. The ExportInfo is written to exportinfo.xml under sysXMLDir.
 * Only if that write succeeds are the Parameter records written to parameterinfo.xml and an audit
 * row submitted for LOG_REPORT. The returned flag reflects only the first write; neither the
 * parameter write nor the audit insert changes it.
 */
package com.sysavio.reports.parameterconfig.servlet;

import com.sysavio.bean.ExportInfo;
import com.sysavio.bean.Parameter;
import com.sysavio.helper.CommonitJDBCListener;
import com.sysavio.helper.JdbcTemplateCareteSQL;
import com.sysavio.reports.common.DateUtil;
import com.sysavio.reports.common.SystemConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.safehaus.uuid.UUID;
import org.safehaus.uuid.UUIDGenerator;
import org.springframework.jdbc.core.JdbcTemplate;

public class SaveConfigInfo {
	private static Logger logger = Logger.getLogger(SaveConfigInfo.class);

	public static boolean save(ExportInfo info, List<Parameter> list) {
		SystemConfig sysConfig = SystemConfig.getSystemConfig();
	
		String filePath = sysConfig.getProperty("sysXMLDir")+"/exportinfo.xml";
		ExportInfoXML exportInfoXML = new ExportInfoXML(filePath);
		boolean successSaved = exportInfoXML.saveExportInfo(info, filePath);
		logger.info("导出任务参数配置成功");
		if (successSaved) {
			String paraPath = sysConfig.getProperty("sysXMLDir")+"/parameterinfo.xml";
			ParameterInfoXML parameterInfoXML = new ParameterInfoXML(paraPath);
			parameterInfoXML.saveParameterInfo(list, paraPath);
			logger.info("报表模板参数配置成功");
			
			logger.info("修改人："+info.getCreateBy()+"修改时间："+info.getCreateTime()+"任务号："+info.getTaskID());
			// The audit insert is passed as a callback that submitSQL invokes with a JdbcTemplate;
			// when it actually runs is decided by CommonitJDBCListener.
			CommonitJDBCListener.submitSQL(new JdbcTemplateCareteSQL() {
				
				@Override
				public void createSQL(JdbcTemplate jt) {
					
					// Maps the period code to a label for the log message. For example, export
					// type xls with period "month" gives 配置了xls-月报的报表, while an unknown or null
					// period puts the text "null" in the message.
					Map<String,String> map=new HashMap<String,String>();
					map.put("day", "日报");
					map.put("week", "周报");
					map.put("month", "月报");
					map.put("season", "季报");
					map.put("year", "年报");
					
					UUIDGenerator generator = UUIDGenerator.getInstance();
					// The log row gets its own random ID, separate from the task ID.
					UUID uid = generator.generateRandomBasedUUID();
					String msg="配置了"+info.getExportType()+"-"+map.get(info.getPeriodType())+"的报表";
					String sql="insert into LOG_REPORT(ID,USER_IIDD,OPERATE_TIME,OPERATE_CONTENT) values(?,?,?,?) ";  
					Object[] params={uid.toString(),info.getCreateBy(),DateUtil.getStringDate(),msg};
					// All four values, including the time string, are bound as VARCHAR.
					final int[] types = { java.sql.Types.VARCHAR,
				               java.sql.Types.VARCHAR, java.sql.Types.VARCHAR, java.sql.Types.VARCHAR };  
					jt.update(sql,params,types);
				}
			});
		}

		return successSaved;
	}

}
