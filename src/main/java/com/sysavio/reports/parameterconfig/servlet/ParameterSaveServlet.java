/*
 * Saves a report's export task from the submitted form. It reloads the definition of the report
 * held in the session, turns each configured parameter into a pair of query template and resolved
 * value, and adds derived entries such as the sub-report directory, the quoted user name and a
 * performance table looked up in the database. The pairs become Parameter records that all share
 * one random task ID. The schedule, export type and mail fields are gathered into an ExportInfo
 * with that same ID. Both go to SaveConfigInfo.save, and the browser is sent to a result page, or
 * to the error page when no performance table matches.
 */
package com.sysavio.reports.parameterconfig.servlet;

import com.sysavio.bean.DaylyExportCron;
import com.sysavio.bean.ExportInfo;
import com.sysavio.bean.MonthlyExportCron;
import com.sysavio.bean.Parameter;
import com.sysavio.bean.ReportInfo;
import com.sysavio.bean.SeasonlyExportCron;
import com.sysavio.bean.WeeklyExportCron;
import com.sysavio.bean.YearExportCron;
import com.sysavio.encrypt.DESUtil;
import com.sysavio.ipnms.util.jdbc.CommonDBO;
import com.sysavio.reportbean.ReportDetail;
import com.sysavio.reportbean.ReportParameter;
import com.sysavio.reports.common.SpringUtil;
import com.sysavio.reports.common.SystemConfig;
import com.sysavio.reports.realtimeshow.servlet.ReportInfoXML;
import com.sysavio.reports.realtimeshow.servlet.ReportParameterDetails;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.safehaus.uuid.UUID;
import org.safehaus.uuid.UUIDGenerator;

/**
 * The only instance state is the logger, so each request builds all of its working data from
 * scratch.
 */
public class ParameterSaveServlet extends HttpServlet {

	private static final long serialVersionUID = -6770619751653908222L;

	private final Logger logger = Logger.getLogger(ParameterSaveServlet.class);

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		// GET requests take exactly the same path as POST, so both verbs accept the same form
		// fields.
		req.setCharacterEncoding("UTF-8");
		doPost(req, resp);

	}

	/**
	 * 添加报表参数配置
	 */
	@Override
	protected void doPost(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		logger.info("添加报表参数配置");
		// The encoding must be set before the first getParameter call, or it has no effect on how
		// the body is decoded.
		request.setCharacterEncoding("UTF-8");
		// The context path is the prefix for both the error redirect and the success redirect.
		String path = request.getContextPath();
		// This object collects the schedule, mail and audit fields across the whole method and is
		// saved at the end.
		ExportInfo info = new ExportInfo();
		ReportInfo reportInfo = null;
		ReportDetail reportDetail = null;
		UUIDGenerator generator = UUIDGenerator.getInstance();

		// A single UUID per request serves as the task ID of the ExportInfo and of every
		// Parameter, which links the records written to the two XML files.
		UUID uid = generator.generateRandomBasedUUID();// 生成uuid

		// Only the cron builder for the submitted period is created later; the others stay null.
		DaylyExportCron dayCron = null;
		WeeklyExportCron weekCron = null;
		MonthlyExportCron monthCron = null;
		SeasonlyExportCron seasonCron = null;
		YearExportCron yearCron = null;
		ReportInfoXML infoXml = null;

		SystemConfig config = SystemConfig.getSystemConfig();
		String sysXMLDir = config.getProperty("sysXMLDir");
		// The report list is read from generalinfo.xml in the configured sysXMLDir.
		infoXml = new ReportInfoXML(sysXMLDir + "/generalinfo.xml"); // 初始化获取生成的XML文件路径

		// The session must hold a ReportInfo under "reportInfo". Its ID keys both lookups and is
		// stored on every saved record.
		String reportID = ((ReportInfo) request.getSession().getAttribute("reportInfo")).getReportID();

		// The full report record is reloaded from the XML file rather than taken from the session
		// copy.
		reportInfo = infoXml.getReportInfo(reportID);// 根据ID获取基本报表信息 

		// 获取参数类--报表详情
		reportDetail = ReportParameterDetails.getReportParameterDetail(
				reportInfo, sysXMLDir + "/parameterconfig.xml");
		// When parameterconfig.xml has no detail for this report, the detail is built from the
		// Parameter list stored in the session as "paraList".
		if (reportDetail == null) {
			reportDetail = ReportParameterDetails.getReportParameterDetail((List<Parameter>) request.getSession().getAttribute("paraList"));
		}

		List<ReportParameter> parameters = reportDetail.getParameters(); // 报表参数列表

		logger.info("reportInfo = " + reportInfo);
		logger.info("report id = " + reportID + ", parameters size = "
				+ parameters.size());

		Map<String, String> map = new HashMap<String, String>();
		// Maps a parameter name to a two-element list: index 0 holds the configured query template
		// (it may be null or empty) and index 1 holds the resolved value. A later put for the same
		// name replaces the earlier entry.
		Map<String, List<String>> mapList = new HashMap<String, List<String>>();
		List<String> queryStringAndValue = null;

		// Each configured parameter produces at most one mapList entry, keyed by its name.
		for (int paraCount = 0; paraCount < parameters.size(); paraCount++) {

			ReportParameter paramObj = parameters.get(paraCount);
			logger.info("读取报表："+reportInfo.getReportName()+", 参数为：" + paramObj);
			
			// 搜索时间参数这里过滤掉
			if (paramObj.getName().equalsIgnoreCase("startTime")
					|| paramObj.getName().equalsIgnoreCase("endTime")) {
				// The search time range is not stored with the task.
				continue;
			}
			// Rendered parameters read the form field that has exactly the parameter's name; the
			// others take their value from the configuration.
			if (paramObj.getIsRenderNeeded().equalsIgnoreCase("Y")) {
				// 如果需要渲染，则从页面中取出参数的输入值
				// 再转换成数据库的参数字符串
				// 根据参数类型转换数据库查询时间字符串
				if (paramObj.getNullIsNeeded().equalsIgnoreCase("N")) {
					// 如果为空不需要（一定要填写）
					// 判断是否为空，如果为空就填入空值
					if ((request.getParameter(paramObj.getName()) == null)
							|| ("".equals(request.getParameter(paramObj
									.getName())))) {
						// 页面中没有填入参数值
						queryStringAndValue = new ArrayList<String>();
						// A required parameter left empty stores an empty value with the template
						// unchanged. The optional branch differs: it strips the placeholder from
						// the template instead.
						queryStringAndValue.add(0, paramObj.getQueryString());
						queryStringAndValue.add(1, "");
						mapList.put(paramObj.getName(), queryStringAndValue);
					} else {
						// 页面填入了参数
						// 再判断SQL语句中是否需要加单引号
						if (paramObj.getIsSQL().equalsIgnoreCase("N")) {
							// 不是SQL语句的参数
							// 再判断参数类型是否为字符需要加单引号
							if (paramObj.getIsQuatoNeeded().equalsIgnoreCase(
									"Y")) {
								// 如果需要加单号
								if ((paramObj.getQueryString() == null)
										|| ("".equals(paramObj.getQueryString()))) {
									// 查询参数字符串为空
									queryStringAndValue = new ArrayList<String>();
									// With no template, the value is the quoted input itself, so
									// the input O'Brien is stored as 'O''Brien'.
									queryStringAndValue.add(0, paramObj
											.getQueryString());
									queryStringAndValue.add(1,
											quote(request
															.getParameter(
																	paramObj
																			.getName())));
									mapList.put(paramObj.getName(),
											queryStringAndValue);
								} else {
									// 查询参数字符串不为空
									queryStringAndValue = new ArrayList<String>();
									queryStringAndValue.add(0, paramObj
											.getQueryString());
									// Every occurrence of "$" plus the name is replaced. For
									// example, the template "and area = $area" with input East
									// gives "and area = 'East'". Because the replacement is
									// literal substring matching, "$area" would also hit the start
									// of "$areaCode".
									queryStringAndValue
											.add(1,
													paramObj
															.getQueryString()
															.replace(
																	"$"
																			+ paramObj
																					.getName(),
																	quote(request
																							.getParameter(
																									paramObj
																											.getName()))));
									mapList.put(paramObj.getName(),
											queryStringAndValue);
								}
							} else {
								// 如果不需要加单号
								if ((paramObj.getQueryString() == null)
										|| ("".equals(paramObj.getQueryString()))) {
									// 查询参数字符串为空
									queryStringAndValue = new ArrayList<String>();
									queryStringAndValue.add(0, paramObj
											.getQueryString());
									// Without a template, the raw input is stored with no quoting
									// and no formatting.
									queryStringAndValue.add(1, request.getParameter(
													paramObj.getName()));
									mapList.put(paramObj.getName(),
											queryStringAndValue);
								} else {
									// 查询参数字符串不为空
									queryStringAndValue = new ArrayList<String>();
									queryStringAndValue.add(0, paramObj
											.getQueryString());
									// With a template, the unquoted input is first passed through
									// ReportParameterDetails.sqlValue, unlike the no-template case
									// just above.
									queryStringAndValue
											.add(1,
													paramObj
															.getQueryString()
															.replace(
																	"$"
																			+ paramObj
																					.getName(),
																	ReportParameterDetails.sqlValue(paramObj, request
																					.getParameter(
																							paramObj
																									.getName()))));
									mapList.put(paramObj.getName(),
											queryStringAndValue);
								}
							}
						} else {
							// 是SQL语句的参数
							if ((paramObj.getQueryString() == null)
									|| ("".equals(paramObj.getQueryString()))) {
								// 查询参数字符串为空
								queryStringAndValue = new ArrayList<String>();
								// SQL-type parameters always go through sqlValue, whether or not a
								// template exists.
								queryStringAndValue.add(0, paramObj
										.getQueryString());
								queryStringAndValue.add(1, ReportParameterDetails.sqlValue(paramObj, request
										.getParameter(paramObj.getName())));
								mapList.put(paramObj.getName(),
										queryStringAndValue);
							} else {
								// 查询参数字符串不为空
								queryStringAndValue = new ArrayList<String>();
								queryStringAndValue.add(0, paramObj
										.getQueryString());
								queryStringAndValue.add(1,
										paramObj.getQueryString().replace(
												"$" + paramObj.getName(),
												ReportParameterDetails.sqlValue(paramObj, request
														.getParameter(paramObj
																.getName()))));
								mapList.put(paramObj.getName(),
										queryStringAndValue);
							}
						}
					}
				} else {
					// 如果为空可以接受
					if ((request.getParameter(paramObj.getName()) == null)
							|| ("".equals(request.getParameter(paramObj
									.getName())))) {
						// 页面中没有填入参数值
						// 则设为空
						if ((paramObj.getQueryString() == null)
								|| ("".equals(paramObj.getQueryString()))) {
							// 查询参数字符串为空
							queryStringAndValue = new ArrayList<String>();
							// An optional parameter with no input and no template stores an empty
							// value.
							queryStringAndValue.add(0, paramObj
									.getQueryString());
							queryStringAndValue.add(1, "");
							mapList.put(paramObj.getName(),
									queryStringAndValue);
						} else {
							// 查询参数字符串不为空
							queryStringAndValue = new ArrayList<String>();
							queryStringAndValue.add(0, paramObj
									.getQueryString());
							// The placeholder is removed and the rest of the template is kept. For
							// example, "and area = $area" becomes "and area = ".
							queryStringAndValue.add(1,
									paramObj.getQueryString().replace(
											"$" + paramObj.getName(), ""));
							mapList.put(paramObj.getName(),
									queryStringAndValue);
						}

					} else {
						// 页面填入了参数
						// 再判断SQL语句中是否需要加单引号
						if (paramObj.getIsSQL().equalsIgnoreCase("N")) {
							// 不是SQL语句的参数
							// 再判断参数类型是否为字符需要加单引号
							if (paramObj.getIsQuatoNeeded().equalsIgnoreCase(
									"Y")) {
								// 如果需要加单号
								if ((paramObj.getQueryString() == null)
										|| ("".equals(paramObj.getQueryString()))) {
									// 查询参数字符串为空
									queryStringAndValue = new ArrayList<String>();
									// From here on, the optional branch mirrors the required one:
									// non-empty input is handled the same way whatever
									// nullIsNeeded says.
									queryStringAndValue.add(0, paramObj
											.getQueryString());
									queryStringAndValue.add(1,
											quote(request
															.getParameter(paramObj
																	.getName())));
									mapList.put(paramObj.getName(),
											queryStringAndValue);
								} else {
									// 查询参数字符串不为空
									queryStringAndValue = new ArrayList<String>();
									queryStringAndValue.add(0, paramObj
											.getQueryString());
									queryStringAndValue
											.add(1,
													paramObj
															.getQueryString()
															.replace(
																	"$"
																			+ paramObj
																					.getName(),
																	quote(request
																					.getParameter(paramObj
																							.getName()))));
									mapList.put(paramObj.getName(),
											queryStringAndValue);
								}
							} else {
								// 如果不需要加单号
								if ((paramObj.getQueryString() == null)
										|| ("".equals(paramObj.getQueryString()))) {
									// 查询参数字符串为空
									queryStringAndValue = new ArrayList<String>();
									queryStringAndValue.add(0, paramObj
											.getQueryString());
									queryStringAndValue
											.add(1, request
													.getParameter(paramObj
															.getName()));
									mapList.put(paramObj.getName(),
											queryStringAndValue);
								} else {
									// 查询参数字符串不为空
									queryStringAndValue = new ArrayList<String>();
									queryStringAndValue.add(0, paramObj
											.getQueryString());
									queryStringAndValue
											.add(1,
													paramObj
															.getQueryString()
															.replace(
																	"$"
																			+ paramObj
																					.getName(),
																	ReportParameterDetails.sqlValue(paramObj, request
																			.getParameter(paramObj
																					.getName()))));
									mapList.put(paramObj.getName(),
											queryStringAndValue);
								}
							}
						} else {
							// 是SQL语句的参数
							if ((paramObj.getQueryString() == null)
									|| ("".equals(paramObj.getQueryString()))) {
								// 查询参数字符串为空
								queryStringAndValue = new ArrayList<String>();
								queryStringAndValue.add(0, paramObj
										.getQueryString());
								queryStringAndValue.add(1, ReportParameterDetails.sqlValue(paramObj, request
										.getParameter(paramObj.getName())));
								mapList.put(paramObj.getName(),
										queryStringAndValue);
							} else {
								// 查询参数字符串不为空
								queryStringAndValue = new ArrayList<String>();
								queryStringAndValue.add(0, paramObj
										.getQueryString());
								queryStringAndValue
										.add(1,
												paramObj
														.getQueryString()
														.replace(
																"$"
																		+ paramObj
																				.getName(),
																ReportParameterDetails.sqlValue(paramObj,
																		request
																				.getParameter(paramObj
																						.getName()))));
								mapList.put(paramObj.getName(),
										queryStringAndValue);
							}

						}
					}
				}
			} else {
				// 如果不需要渲染，则直接将参数值放到参数Map中，供数据查询使用
				queryStringAndValue = new ArrayList<String>();
				// Non-rendered parameters keep their template, and their value comes from the
				// configuration or from the table-name logic below.
				queryStringAndValue.add(0, paramObj.getQueryString());
				// Both tableName and subTableName read the form's "tableName" field, so they
				// resolve to the same base name.
				if (paramObj.getName().equalsIgnoreCase("tableName")
						|| paramObj.getName().equalsIgnoreCase("subTableName")) {
					// 页面传入的表名只能由字母、数字和下划线组成
					String tableName = request.getParameter("tableName") != null && request.getParameter("tableName").matches("\\w+") ? request
							.getParameter("tableName") : paramObj
							.getDefaultValue();
					// periodType picks a suffix that is appended to the base table name.
					String reportType = request.getParameter("periodType");
					
					// "date" keeps the base name, "week" adds _W, "month" adds _M, "season" adds
					// _S and "year" adds _Y. For example, PERF_CPU with "month" becomes
					// PERF_CPU_M. Any other string leaves the name unchanged.
					switch(reportType){
						case "date":
							
							break;
						case "week":
							tableName += "_W";
							break;
						case "month":
							tableName += "_M";
							break;
						case "season":
							tableName += "_S";
							break;
						case "year":
							tableName += "_Y";
							break;
					}
					queryStringAndValue.add(1, tableName);
				} else {
					// Other non-rendered parameters store their configured default value.
					queryStringAndValue.add(1, paramObj.getDefaultValue());
				}

				mapList.put(paramObj.getName(), queryStringAndValue);
				continue;
			}

		}
		logger.info("mapList size = " + mapList.size() + ", detail = "
				+ mapList);
		
		// Reports with sub-reports receive a SUBREPORT_DIR entry pointing at the configured
		// uploadDir, with an empty template.
		if (reportDetail.getHasSubReport().equalsIgnoreCase("Y")) {
			queryStringAndValue = new ArrayList<String>();
			queryStringAndValue.add(0, "");
			queryStringAndValue.add(1, config.getProperty("uploadDir"));
			mapList.put("SUBREPORT_DIR", queryStringAndValue);
		}
		

		// The session user name is stored quoted, so admin becomes 'admin'. No entry is added when
		// the session has no user name.
		String userName = (String) request.getSession().getAttribute("username");
		if(userName!=null){
			queryStringAndValue = new ArrayList<String>();
			queryStringAndValue.add(0, "");
			queryStringAndValue.add(1, quote(userName));
			mapList.put("username", queryStringAndValue);
		}
		
		// This block runs only when the configuration produced a seriesDeviceType entry. Its
		// resolved value at index 1 becomes the resid used to look up the performance table. A
		// null value turns into the text "null" through String.valueOf.
		if(mapList.containsKey("seriesDeviceType")){
			queryStringAndValue = new ArrayList<String>();
			queryStringAndValue.add(0, "");
			// The display label sent with the device type is kept as its own entry with an empty
			// template.
			queryStringAndValue.add(1, request.getParameter("UserLabel*seriesDeviceType"));
			mapList.put("UserLabel*seriesDeviceType", queryStringAndValue);
			
			// 转义单引号，防止SQL注入
			String sql = "select distinct tablename from dic_resperfindex where resid ='"+ String.valueOf(mapList.get("seriesDeviceType").get(1)).replace("'", "''") +"'";
			System.out.println(sql);
		
			// The database helper is the "dbOper" bean taken from the Spring context of this
			// servlet.
			SpringUtil springUtil = new SpringUtil(this.getServletContext());
			CommonDBO dbOper = (CommonDBO) springUtil.getBean("dbOper");
			LinkedList<Object[]> reportObj = new LinkedList<Object[]>();
			try {
				// The query runs only if the connection succeeds. A SQLException is printed and
				// then handled the same way as an empty result.
				if (dbOper.executeConnect()) {
					dbOper.getJdbcConn();
					dbOper.executeQuery(sql, reportObj, null);
				}

			} catch (SQLException e) {
				e.printStackTrace();
			}

			// With no matching table, an error message is placed in the session and the user is
			// redirected to error.jsp. Nothing is saved.
			if (reportObj.isEmpty()) {
				request.getSession().removeAttribute("reportException");
				request.getSession().setAttribute("reportException", "资源类型没有对应的性能表");
				response.sendRedirect(path + "/error.jsp");
				return;
			}
			queryStringAndValue = new ArrayList<String>();
			queryStringAndValue.add(0, "");
			// Only the first column of the first row is used, even when several tables match.
			queryStringAndValue.add(1, reportObj.get(0)[0].toString());
			mapList.put("perfTableName", queryStringAndValue);
			System.out.println("perfTableName");
		}
		
		// The device-name label is copied into its own entry in the same way as the device-type
		// label.
		if(mapList.containsKey("seriesDeviceName")){
			queryStringAndValue = new ArrayList<String>();
			queryStringAndValue.add(0, "");
			queryStringAndValue.add(1, request.getParameter("UserLabel*seriesDeviceName"));
			mapList.put("UserLabel*seriesDeviceName", queryStringAndValue);
		}
		
		// The resource label is copied in the same way, but only when a seriesResource entry
		// exists.
		if(mapList.containsKey("seriesResource")){
			queryStringAndValue = new ArrayList<String>();
			queryStringAndValue.add(0, "");
			queryStringAndValue.add(1, request.getParameter("UserLabel*seriesResource"));
			mapList.put("UserLabel*seriesResource", queryStringAndValue);
		}

		logger.info("报表" + reportInfo.getAbsoluteFilePath() + " 参数:" + map);
		List<Parameter> paramInfoList = new ArrayList<Parameter>();

		String parameterUserLabelValue = null;
		// Each mapList entry becomes one Parameter. HashMap iteration order is unspecified, so the
		// order of the saved list is not fixed.
		Iterator iterator = mapList.keySet().iterator();
		while (iterator.hasNext()) {
			Object obj = iterator.next();
			Parameter parameterInfo = new Parameter();
			parameterInfo.setTaskID(uid.toString());
			parameterInfo.setName(obj.toString());
			parameterInfo.setQueryString(mapList.get(obj).get(0));
			// HTML-escaped angle brackets in the value are turned back into < and >.
			parameterInfo.setValue(mapList.get(obj).get(1).replaceAll("&lt;", "<").replaceAll("&gt;", ">"));
			parameterInfo.setReportID(reportID);
			// Every parameter is recorded with the type java.lang.String.
			parameterInfo.setType("java.lang.String");
			// A non-empty form field named "UserLabel*" plus the parameter name marks the
			// parameter as having a user label and supplies that label's text.
			parameterUserLabelValue = request.getParameter("UserLabel*"
					+ obj.toString());
			// 设置用户label
			if (parameterUserLabelValue != null
					&& !"".equals(parameterUserLabelValue)) {
				parameterInfo.setHasUserLabel(true);
				parameterInfo.setUserLabel("UserLabel*" + obj.toString());
				parameterInfo.setUserLabelValue(parameterUserLabelValue.replaceAll("&lt;", "<").replaceAll("&gt;", ">"));
			} else {
				parameterInfo.setHasUserLabel(false);
				parameterInfo.setUserLabel("");
				parameterInfo.setUserLabelValue("");
			}
			paramInfoList.add(parameterInfo);
		}

		
		// The schedule is chosen by which select*Time field was submitted. If several are present,
		// each match overwrites periodType and periodTime, so the last one enumerated wins.
		Enumeration enume = request.getParameterNames();

		// 【导出任务参数设置Info】
		// 格式设置 邮箱设置
		while (enume.hasMoreElements()) {
			String inputName = enume.nextElement().toString();
			// 保存时间信息
			if (inputName.equals("selectYearTime")) {
				// A yearly schedule combines the submitted day, month and hour.
				yearCron = new YearExportCron();
				yearCron.setDay(request.getParameter("selectYearDate"));
				yearCron.setMonth(request.getParameter("selectYearMonth"));
				yearCron.setHour(request.getParameter("selectYearTime"));
				info.setPeriodType("year");
				// periodTime stores the cron string that the builder produces from those fields.
				info.setPeriodTime(yearCron.ToCronString());
			} else if (inputName.equals("selectSeasonTime")) {
				// A quarterly schedule uses the same three fields under the Season names and sets
				// the period type to "season".
				seasonCron = new SeasonlyExportCron();
				seasonCron.setDay(request.getParameter("selectSeasonDate"));
				seasonCron.setMonth(request.getParameter("selectSeasonMonth"));
				seasonCron.setHour(request.getParameter("selectSeasonTime"));
				info.setPeriodType("season");
				info.setPeriodTime(seasonCron.ToCronString());
			} else if (inputName.equals("selectMonthTime")) {
				// A monthly schedule needs only the day and the hour.
				monthCron = new MonthlyExportCron();
				monthCron.setDay(request.getParameter("selectMonthDate"));
				monthCron.setHour(request.getParameter("selectMonthTime"));
				info.setPeriodType("month");
				info.setPeriodTime(monthCron.ToCronString());
			} else if (inputName.equals("selectWeekTime")) {
				// A weekly schedule uses the weekday and the hour.
				weekCron = new WeeklyExportCron();
				weekCron.setWeekDay(request.getParameter("selectWeekDate"));
				weekCron.setHour(request.getParameter("selectWeekTime"));
				info.setPeriodType("week");
				info.setPeriodTime(weekCron.ToCronString());
			} else if (inputName.equals("selectDayTime")) {
				// A daily schedule uses only the hour.
				dayCron = new DaylyExportCron();
				dayCron.setHour(request.getParameter("selectDayTime"));
				info.setPeriodType("day");
				info.setPeriodTime(dayCron.ToCronString());
			}

		}
		// 保存邮件信息
		if (request.getParameter("isMail").equals("Y")) {
			// 根据是否邮件发送 判空
			info.setMailServer(request.getParameter("mailServer"));
			// Server, mailbox and user are stored only when isMail is "Y".
			info.setMailBox(request.getParameter("mailBox"));
			info.setMailUser(request.getParameter("mailUser"));
			// 这里加密
			try {
				// The mail password is stored DES-encrypted. If encryption throws, the error is
				// logged, the password stays unset and the save still goes ahead.
				DESUtil des = new DESUtil("DES_KEY_PLACEHOLDER");// 自定义密钥
				info.setMailPassword(des.encrypt(request
						.getParameter("mailPassword")));
			} catch (Exception e) {
				logger.info(e.getMessage());
				e.printStackTrace();
			}

		}
		// These fields are set no matter which schedule or mail choice was made.
		info.setReportID(reportID);
		info.setExportType(request.getParameter("selectExportType"));
		info.setIsMail(request.getParameter("isMail"));
		info.setTaskID(uid.toString());

		// Recipients, subject and content are stored even when isMail is not "Y".
		info.setMailTo(request.getParameter("mailTo"));
		info.setMailCC(request.getParameter("mailCC"));
		info.setMailBCC(request.getParameter("mailBCC"));
		info.setMailSubject(request.getParameter("mailSubject"));
		info.setMailContent(request.getParameter("mailContent"));
		
		// The creator comes from the session and is null when no user is logged in.
		info.setCreateBy((String)request.getSession().getAttribute("username"));
		
		// The creation time is built as Y-M-D H:m:s without zero padding, so a minute value of 7
		// is written as 7, not 07.
		Calendar now = Calendar.getInstance();
		StringBuilder sb = new StringBuilder();
		sb.append(now.get(Calendar.YEAR));
		sb.append("-");
		// Calendar months start at 0, so 1 is added to give the usual month number.
		sb.append(now.get(Calendar.MONTH) + 1);
		sb.append("-");
		sb.append(now.get(Calendar.DAY_OF_MONTH));
		sb.append(" ");
		sb.append(now.get(Calendar.HOUR_OF_DAY));
		sb.append(":");
		sb.append(now.get(Calendar.MINUTE));
		sb.append(":");
		sb.append(now.get(Calendar.SECOND));
		info.setCreateTime(sb.toString());

		logger.info("paramInfoList = " + paramInfoList);
		// 保存后进入successSaved.jsp页面，显示是否保存成功
		boolean isSuccessSaved = SaveConfigInfo.save(info, paramInfoList);
		// The result page receives true or false in ismodified, taken from whether the export info
		// was written.
		response.sendRedirect(path
				+ "/parameterconfig/successSaved.jsp?ismodified="
				+ isSuccessSaved);

	}

	/**
	 * Doubles every single quote and then wraps the text in single quotes, so ab'c becomes
	 * 'ab''c'.
	 */
	static String quote(String value) {
		return "'" + value.replace("'", "''") + "'";
	}
}
