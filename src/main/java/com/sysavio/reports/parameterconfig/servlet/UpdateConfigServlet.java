/*
 * Handles the form post that edits a scheduled report export task and passes the result to
 * SaveUpdateConfigInfo.save. doPost loads the report's parameter definitions from
 * parameterconfig.xml, or from the session list when the file has none. It resolves each submitted
 * value into a query-string fragment and turns each one into a Parameter stamped with the task ID.
 * It then turns the schedule fields into a cron string on an ExportInfo, adds mail settings when
 * mail is enabled, and records the session user and the current time. The session must already
 * hold reportInfo, and the browser is finally redirected to successUpdate.jsp with the save
 * result.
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
import com.sysavio.reportbean.ReportDetail;
import com.sysavio.reportbean.ReportParameter;
import com.sysavio.reports.common.SystemConfig;
import com.sysavio.reports.realtimeshow.servlet.ReportInfoXML;
import com.sysavio.reports.realtimeshow.servlet.ReportParameterDetails;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class UpdateConfigServlet extends HttpServlet
{

	private static final long serialVersionUID = 6813163774396351020L;

	private final Logger logger = Logger.getLogger(UpdateConfigServlet.class);

	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		// The context path is kept for the final redirect. The encoding is set before any
		// getParameter call so that submitted values decode as UTF-8.
		String path = request.getContextPath();
		request.setCharacterEncoding("UTF-8");

				
		ReportInfo reportInfo = null;
		ReportDetail reportDetail = null;
		DaylyExportCron dayCron = null;
		WeeklyExportCron weekCron = null;
		MonthlyExportCron monthCron = null;
		SeasonlyExportCron seasonCron = null;
		YearExportCron yearCron = null;
		ExportInfo info = new ExportInfo();
		List<Parameter> list = new ArrayList<Parameter>();
		

		// The session's reportInfo is required; its ID selects the report entry in generalinfo.xml
		// and is stamped on every saved Parameter.
		String reportID = ((ReportInfo) request.getSession().getAttribute("reportInfo")).getReportID();
		ReportInfoXML infoXml = null;
		SystemConfig config = SystemConfig.getSystemConfig();
		String sysXMLDir = config.getProperty("sysXMLDir");
		// 得到reportID对应的ReportInfo
		infoXml = new ReportInfoXML(sysXMLDir +
				"/generalinfo.xml");
	
		reportInfo = infoXml.getReportInfo(reportID);
		reportDetail = 
			ReportParameterDetails.getReportParameterDetail(reportInfo, 
					sysXMLDir +
					"/parameterconfig.xml");
		// When parameterconfig.xml yields no detail for this report, the definitions are rebuilt
		// from the paraList stored in the session.
		if (reportDetail == null)
		{
			reportDetail = ReportParameterDetails.getReportParameterDetail((List<Parameter>) request.getSession().getAttribute("paraList"));
		}

	
		List<ReportParameter> parameters = reportDetail.getParameters();
		Parameter parameter = null;
		// Each entry maps a parameter name to a two-element list: index 0 holds the definition's
		// raw query string and index 1 the resolved value. A repeated name replaces the earlier
		// entry.
		Map<String, List<String>> mapList = new HashMap<String, List<String>>();
		List<String> queryStringAndValue =null;
		for (int paraCount = 0; paraCount < parameters.size(); paraCount++)
		{
			// startTime and endTime are not stored with the task, so they get no entry.
			if (!parameters.get(paraCount).getName().equalsIgnoreCase("startTime") && !parameters.get(paraCount).getName().equalsIgnoreCase("endTime"))
			{
				// 如果参数要显示
				if (parameters.get(paraCount).getIsRenderNeeded().equalsIgnoreCase("Y"))
				{
					// 如果NullIsNeeded是N
					if (parameters.get(paraCount).getNullIsNeeded().equalsIgnoreCase("N"))
					{
						// 如果参数值为空
						if (request.getParameter(parameters.get(paraCount).getName()) == null || "".equals(request.getParameter(parameters.get(paraCount).getName())))
						{
							// A required parameter left blank is still stored, with an empty
							// value, so the task keeps an entry for it.
							queryStringAndValue = new ArrayList<String>();
							queryStringAndValue.add(0, parameters.get(paraCount).getQueryString());
							queryStringAndValue.add(1, "");
							mapList.put(parameters.get(paraCount).getName(), queryStringAndValue);
						}
						else
						{
							// 如果ISSQL是N
							if (parameters.get(paraCount).getIsSQL().equalsIgnoreCase("N"))
							{
								// 需要加引号
								if (parameters.get(paraCount).getIsQuatoNeeded().equalsIgnoreCase("Y"))
								{
									// 得到的查询条件不为空
									if (parameters.get(paraCount).getQueryString() != null && !"".equals(parameters.get(paraCount).getQueryString()))
									{
										queryStringAndValue = new ArrayList<String>();
										queryStringAndValue.add(0, parameters.get(paraCount).getQueryString());
										// The $name placeholder in the query string is replaced by
										// the quoted request value. For example, for name dept,
										// query "and DEPT = $dept" and input A, the result is "and
										// DEPT = " followed by whatever ParameterSaveServlet.quote
										// returns for A.
										queryStringAndValue.add(1, parameters.get(paraCount).getQueryString().replace("$" + parameters.get(paraCount).getName(), ParameterSaveServlet.quote(request.getParameter(parameters.get(paraCount).getName()))));
										mapList.put(parameters.get(paraCount).getName(), queryStringAndValue);
									}
									// 查询条件为空,泽设置查询参数
									else
									{
										queryStringAndValue = new ArrayList<String>();
										queryStringAndValue.add(0, parameters.get(paraCount).getQueryString());
										// Without a query string, the quoted value itself is
										// stored.
										queryStringAndValue.add(1, ParameterSaveServlet.quote(request.getParameter(parameters.get(paraCount).getName())));
										mapList.put(parameters.get(paraCount).getName(), queryStringAndValue);
									}

								}
								// 不需要加引号
								else
								{
									// 查询条件不为空,泽设置查询参数里的$NAME
									if (parameters.get(paraCount).getQueryString() != null && !"".equals(parameters.get(paraCount).getQueryString()))
									{
										queryStringAndValue = new ArrayList<String>();
										queryStringAndValue.add(0, parameters.get(paraCount).getQueryString());
										// Unquoted values pass through
										// ReportParameterDetails.sqlValue, which receives the
										// definition as well as the raw input, before
										// substitution.
										queryStringAndValue.add(1, parameters.get(paraCount).getQueryString().replace("$" + parameters.get(paraCount).getName(), ReportParameterDetails.sqlValue(parameters.get(paraCount), request.getParameter(parameters.get(paraCount).getName()))));

										mapList.put(parameters.get(paraCount).getName(), queryStringAndValue);
									}
									else
									// 否则查询条件为空，直接设为参数值
									{
										queryStringAndValue = new ArrayList<String>();
										queryStringAndValue.add(0, parameters.get(paraCount).getQueryString());
										// Here the raw request value is stored unchanged.
										queryStringAndValue.add(1, request.getParameter(parameters.get(paraCount).getName()));
										mapList.put(parameters.get(paraCount).getName(), queryStringAndValue);
									}
								}
							}
							// ISSQL不是N
							else
							{
								// 查询条件不为空,则设置查询参数
								if (parameters.get(paraCount).getQueryString() != null && !"".equals(parameters.get(paraCount).getQueryString()))
								{
									queryStringAndValue = new ArrayList<String>();
									queryStringAndValue.add(0, parameters.get(paraCount).getQueryString());
									// When isSQL is not N, the value is formatted with sqlValue in
									// both branches, whatever the quote flag says.
									queryStringAndValue.add(1, parameters.get(paraCount).getQueryString().replace("$" + parameters.get(paraCount).getName(), ReportParameterDetails.sqlValue(parameters.get(paraCount), request.getParameter(parameters.get(paraCount).getName()))));

									mapList.put(parameters.get(paraCount).getName(), queryStringAndValue);
								}
								// 否则查询条件为空，直接设为参数值request.getParameter(...)
								else
								{
									queryStringAndValue = new ArrayList<String>();
									queryStringAndValue.add(0, parameters.get(paraCount).getQueryString());
									queryStringAndValue.add(1, ReportParameterDetails.sqlValue(parameters.get(paraCount), request.getParameter(parameters.get(paraCount).getName())));
									mapList.put(parameters.get(paraCount).getName(), queryStringAndValue);
								}
							}

						}
					}
					else
					{
						// The optional path (NullIsNeeded not N) matches the required path when a
						// value is present; only the blank case differs.
						if (request.getParameter(parameters.get(paraCount).getName()) != null && !"".equals(request.getParameter(parameters.get(paraCount).getName())))
						{
							// 如果ISSQL是N
							if (parameters.get(paraCount).getIsSQL().equalsIgnoreCase("N"))
							{
								// 需要加引号
								if (parameters.get(paraCount).getIsQuatoNeeded().equalsIgnoreCase("Y"))
								{
									// 得到的查询条件不为空
									if (parameters.get(paraCount).getQueryString() != null && !"".equals(parameters.get(paraCount).getQueryString()))
									{
										queryStringAndValue = new ArrayList<String>();
										queryStringAndValue.add(0, parameters.get(paraCount).getQueryString());
										queryStringAndValue.add(1, parameters.get(paraCount).getQueryString().replace("$" + parameters.get(paraCount).getName(), ParameterSaveServlet.quote(request.getParameter(parameters.get(paraCount).getName()))));
										mapList.put(parameters.get(paraCount).getName(), queryStringAndValue);
									}
									// 否则查询条件为空,泽设置查询参数
									else
									{
										queryStringAndValue = new ArrayList<String>();
										queryStringAndValue.add(0, parameters.get(paraCount).getQueryString());

										queryStringAndValue.add(1, ParameterSaveServlet.quote(request.getParameter(parameters.get(paraCount).getName())));
										mapList.put(parameters.get(paraCount).getName(), queryStringAndValue);
									}

								}
								// 不需要加引号
								else
								{
									// 得到的查询条件不为空,则泽设置查询参数里的$PARAMETER_NAME
									if (parameters.get(paraCount).getQueryString() != null && !"".equals(parameters.get(paraCount).getQueryString()))
									{
										queryStringAndValue = new ArrayList<String>();
										queryStringAndValue.add(0, parameters.get(paraCount).getQueryString());
										queryStringAndValue.add(1, parameters.get(paraCount).getQueryString().replace("$" + parameters.get(paraCount).getName(), ReportParameterDetails.sqlValue(parameters.get(paraCount), request.getParameter(parameters.get(paraCount).getName()))));
										mapList.put(parameters.get(paraCount).getName(), queryStringAndValue);
									}
									// 否则查询条件为空,泽设置查询参数
									else
									{
										queryStringAndValue = new ArrayList<String>();
										queryStringAndValue.add(0, parameters.get(paraCount).getQueryString());

										queryStringAndValue.add(1, request.getParameter(parameters.get(paraCount).getName()));
										mapList.put(parameters.get(paraCount).getName(), queryStringAndValue);
									}

								}
							}
							// ISSQL不是N
							else
							{
								// 查询条件不为空,则设置查询参数
								if (parameters.get(paraCount).getQueryString() != null && !"".equals(parameters.get(paraCount).getQueryString()))
								{
									queryStringAndValue = new ArrayList<String>();
									queryStringAndValue.add(0, parameters.get(paraCount).getQueryString());

									queryStringAndValue.add(1, parameters.get(paraCount).getQueryString().replace("$" + parameters.get(paraCount).getName(), ReportParameterDetails.sqlValue(parameters.get(paraCount), request.getParameter(parameters.get(paraCount).getName()))));
									mapList.put(parameters.get(paraCount).getName(), queryStringAndValue);
								}

								// 否则查询条件为空泽设置查询参数
								else
								{
									queryStringAndValue = new ArrayList<String>();
									queryStringAndValue.add(0, parameters.get(paraCount).getQueryString());

									queryStringAndValue.add(1, ReportParameterDetails.sqlValue(parameters.get(paraCount), request.getParameter(parameters.get(paraCount).getName())));
									mapList.put(parameters.get(paraCount).getName(), queryStringAndValue);
								}

							}
						}
						else
						{
							if (parameters.get(paraCount).getQueryString() != null && !"".equals(parameters.get(paraCount).getQueryString()))
							{
								queryStringAndValue = new ArrayList<String>();
								queryStringAndValue.add(0, parameters.get(paraCount).getQueryString());
								// A blank optional value removes the $name placeholder and leaves
								// the rest of the query string in place.
								queryStringAndValue.add(1, parameters.get(paraCount).getQueryString().replace("$" + parameters.get(paraCount).getName(), ""));
								mapList.put(parameters.get(paraCount).getName(), queryStringAndValue);
							}

							// 否则查询条件为空,泽设置查询参数
							else
							{
								queryStringAndValue = new ArrayList<String>();
								queryStringAndValue.add(0, parameters.get(paraCount).getQueryString());

								queryStringAndValue.add(1, "");
								mapList.put(parameters.get(paraCount).getName(), queryStringAndValue);
							}
						}
					}
				}
				else
				{
					// Parameters not rendered on the form take the definition's default value
					// instead of request input.
					queryStringAndValue = new ArrayList<String>();
					queryStringAndValue.add(0, parameters.get(paraCount).getQueryString());
					queryStringAndValue.add(1, parameters.get(paraCount).getDefaultValue());
					mapList.put(parameters.get(paraCount).getName(), queryStringAndValue);
				}
			}
		}

		// Reports with sub-reports get an extra SUBREPORT_DIR entry with no query string, whose
		// value is the uploadDir property.
		if (reportDetail.getHasSubReport().equalsIgnoreCase("Y"))
		{
			queryStringAndValue = new ArrayList<String>();
			queryStringAndValue.add(0, "");
			queryStringAndValue.add(1, config.getProperty("uploadDir"));
			mapList.put("SUBREPORT_DIR", queryStringAndValue);
		}

		// The logged-in user name is saved as a quoted parameter named username; when the session
		// has no user, the entry is skipped.
		String userName =(String) request.getSession().getAttribute("username");
		if (userName != null)
		{
			queryStringAndValue = new ArrayList<String>();
			queryStringAndValue.add(0, "");
			queryStringAndValue.add(1, ParameterSaveServlet.quote(userName));
			mapList.put("username", queryStringAndValue);
		}

		String parameterUserLabelValue = null;
		// HashMap iteration order is unspecified, so the Parameter list does not follow the form
		// order.
		Iterator iterator = mapList.keySet().iterator();
		while (iterator.hasNext())
		{
			Object obj = iterator.next();
			parameter = new Parameter();
			
			// Every parameter gets the task ID from updateTaskID and the type java.lang.String.
			parameter.setTaskID(request.getParameter("updateTaskID"));
			parameter.setName(obj.toString());

			parameter.setQueryString(mapList.get(obj).get(0));
			// Turns the text &lt; and &gt; back into < and > so that comparison operators in
			// values are stored as characters.
			parameter.setValue(mapList.get(obj).get(1).replaceAll("&lt;", "<").replaceAll("&gt;", ">"));
			parameter.setReportID(reportID);
			parameter.setType("java.lang.String");

			// A user label comes from a field named "UserLabel*" plus the parameter name. When
			// that field is blank, hasUserLabel is false and both label fields are set empty.
			parameterUserLabelValue = request.getParameter("UserLabel*" + obj.toString());
			if (parameterUserLabelValue != null && !"".equals(parameterUserLabelValue))
			{
				parameter.setHasUserLabel(true);
				parameter.setUserLabel("UserLabel*" + obj.toString());
				parameter.setUserLabelValue(parameterUserLabelValue.replaceAll("&lt;", "<").replaceAll("&gt;", ">"));
			}
			else
			{
				parameter.setHasUserLabel(false);
				parameter.setUserLabel("");
				parameter.setUserLabelValue("");
			}
			
			list.add(parameter);
		}

		// Finds the schedule from whichever select*Time field was posted and builds its cron
		// string through the matching *ExportCron bean.
		Enumeration enume = request.getParameterNames();
		while (enume.hasMoreElements())
		{
			String inputName = enume.nextElement().toString();
				if (inputName.equals("selectYearTime"))
				{
					yearCron = new YearExportCron();
					yearCron.setDay(request.getParameter("selectYearDate"));
					yearCron.setMonth(request.getParameter("selectYearMonth"));
					yearCron.setHour(request.getParameter("selectYearTime"));

					info.setPeriodType("year");
					info.setPeriodTime(yearCron.ToCronString());
					// Only the year branch stops the scan. For the other kinds the scan continues,
					// so if several fields are posted, the last one enumerated decides periodType;
					// if none is posted, the period fields stay unset.
					break;
				}
				if (inputName.equals("selectSeasonTime"))
				{
					seasonCron = new SeasonlyExportCron();
					seasonCron.setDay(request.getParameter("selectSeasonDate"));
					seasonCron.setMonth(request.getParameter("selectSeasonMonth"));
					seasonCron.setHour(request.getParameter("selectSeasonTime"));

					info.setPeriodType("season");
					info.setPeriodTime(seasonCron.ToCronString());

				}
				else if (inputName.equals("selectMonthTime"))
				{
					monthCron = new MonthlyExportCron();
					monthCron.setDay(request.getParameter("selectMonthDate"));
					monthCron.setHour(request.getParameter("selectMonthTime"));

					info.setPeriodType("month");
					info.setPeriodTime(monthCron.ToCronString());
				}
				else if (inputName.equals("selectWeekTime"))
				{
					weekCron = new WeeklyExportCron();
					weekCron.setWeekDay(request.getParameter("selectWeekDate"));
					weekCron.setHour(request.getParameter("selectWeekTime"));

					info.setPeriodType("week");
					info.setPeriodTime(weekCron.ToCronString());
				}
				else if (inputName.equals("selectDayTime"))
				{
					dayCron = new DaylyExportCron();
					dayCron.setHour(request.getParameter("selectDayTime"));

					info.setPeriodType("day");
					info.setPeriodTime(dayCron.ToCronString());
				}

		}
		
		// The request must carry isMail; only the value Y sets the server, box, user and encrypted
		// password.
		if (request.getParameter("isMail").equals("Y"))
		{

			info.setMailServer(request.getParameter("mailServer"));
			info.setMailBox(request.getParameter("mailBox"));
			info.setMailUser(request.getParameter("mailUser"));
			try
			{
				// Any exception from encryption ends the request with status 400, before anything
				// is saved or logged to LOG_REPORT.
				DESUtil des = new DESUtil("DES_KEY_PLACEHOLDER");
				info.setMailPassword(des.encrypt(request.getParameter("mailPassword")));
			}
			catch (Exception e)
			{
                logger.info(e.getMessage());
                e.printStackTrace();
                // 没有邮件密码时不保存
                response.sendError(HttpServletResponse.SC_BAD_REQUEST);
                return;
			}
		}

		// These fields are copied whether or not mail is enabled.
		info.setExportType(request.getParameter("selectExportType"));
		info.setIsMail(request.getParameter("isMail"));
		info.setTaskID(request.getParameter("updateTaskID"));
		info.setMailTo(request.getParameter("mailTo"));
		info.setMailCC(request.getParameter("mailCC"));
		info.setMailBCC(request.getParameter("mailBCC"));
		info.setMailSubject(request.getParameter("mailSubject"));
		info.setMailContent(request.getParameter("mailContent"));

		// The creator is the session user, which save also writes to USER_IIDD in the audit row.
		info.setCreateBy((String)request.getSession().getAttribute("username"));
		Calendar now = Calendar.getInstance();
		StringBuilder sb = new StringBuilder();
		// Builds "year-month-day hour:minute:second" with no zero padding. Calendar months start
		// at 0, hence the +1: month index 2 is written as 3, and minute 5 as "5".
		sb.append(now.get(now.YEAR)).append("-").append(now.get(now.MONTH) + 1).append("-").append(now.get(now.DAY_OF_MONTH)).append(" ").append(now.get(now.HOUR_OF_DAY)).append(":").append(now.get(now.MINUTE)).append(":").append(now.get(now.SECOND));
		info.setCreateTime(sb.toString());
		// save returns true if either XML file was updated, and that flag is passed to the success
		// page as ismodified.
		boolean isModified = SaveUpdateConfigInfo.save(info, list);
		response.sendRedirect(path + "/parameterconfig/successUpdate.jsp?ismodified=" + isModified);

	}
	
	

}
