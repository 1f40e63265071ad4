/*
 * Takes a form that schedules a recurring Word analysis report export, builds one
 * WordAnalyzeReportTemplateExport from it and stores it in anaylyzeReport.xml under the configured
 * sysXMLDir. Mail options are copied first, and the mail password goes through DESUtil before it
 * is stored. The job then gets a random UUID, a schedule taken from whichever period field was
 * posted, the session user and a creation stamp. WordAnalyzeReportExportXML is asked whether a
 * matching job already exists before saving, and either way the browser is redirected to book.jsp.
 * GET requests are handled exactly as POST.
 */
package com.sysavio.reports.busireport.servlet;

import com.sysavio.bean.DaylyExportCron;
import com.sysavio.bean.MonthlyExportCron;
import com.sysavio.bean.SeasonlyExportCron;
import com.sysavio.bean.WeeklyExportCron;
import com.sysavio.bean.WordAnalyzeReportTemplateExport;
import com.sysavio.bean.YearExportCron;
import com.sysavio.encrypt.DESUtil;
import com.sysavio.reports.common.SystemConfig;

import java.io.IOException;
import java.util.Calendar;
import java.util.Enumeration;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.safehaus.uuid.UUID;
import org.safehaus.uuid.UUIDGenerator;

public class BookWordReportServlet extends HttpServlet {

	private static final long serialVersionUID = -8959919384140585936L;
	private final Logger logger = Logger.getLogger(BookWordReportServlet.class) ;
	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		WordAnalyzeReportTemplateExport warte = new WordAnalyzeReportTemplateExport();
		DaylyExportCron dayCron = null ;
		WeeklyExportCron weekCron = null ;
		MonthlyExportCron monthCron = null ;
		SeasonlyExportCron seasonCron = null ;
		YearExportCron yearCron = null ;
		//是否邮件发送
		if(request.getParameter("isMail").equals("Y")){
			// Any exception in this block ends the request with 400 and saves no job, for example
			// a missing mailContent or mailSubject making getBytes fail, or a failing encryption.
			try{
				warte.setMail(true);
				warte.setMailServer(request.getParameter("mailServer"));
				warte.setMailBox(request.getParameter("mailBox"));
				warte.setMailUser(request.getParameter("mailUser"));
				warte.setMailCC(request.getParameter("mailCC"));
				warte.setMailBCC(request.getParameter("mailBCC"));
				warte.setMailTo(request.getParameter("mailTo"));
				// The container decodes parameters as ISO-8859-1, so re-reading those bytes as
				// UTF-8 restores multibyte text such as Chinese in the subject and body.
				warte.setContent(new String(request.getParameter("mailContent").getBytes("iso-8859-1"),"UTF-8"));
				warte.setSubject(new String(request.getParameter("mailSubject").getBytes("iso-8859-1"),"UTF-8"));
				//将邮件密码加密后保存
				DESUtil des = new DESUtil("DES_KEY_PLACEHOLDER") ;
				// Only the encrypted form of the password is kept in the job.
				warte.setMailPassword(des.encrypt(request.getParameter("mailPassword")));
			}catch(Exception e){
				logger.info(e.getMessage());
				e.printStackTrace();
				//邮件设置不全时不保存任务
				response.sendError(HttpServletResponse.SC_BAD_REQUEST);
				// The return is needed because sendError commits the response, and going on would
				// attempt a redirect on an already committed response.
				return;
			}
		}else{
			warte.setMail(false);
		}
		
		//生成任务的ID
		UUIDGenerator generator = UUIDGenerator.getInstance();
		UUID uid = generator.generateRandomBasedUUID() ;
		//取出模板的名称    
		String templateParam = request.getParameter("txtBookTemplate");
		// A missing template parameter leaves fileName null, and an empty or null name means
		// setFileName is never called below.
		String fileName = templateParam == null ? null : new String(templateParam.getBytes("iso-8859-1"),"UTF-8");
		// Each period is recognised by the presence of its time field. If the form posts several,
		// every matching branch overwrites periodType and periodTime, so the last one in the
		// container's enumeration order wins. If none is posted, both period fields stay unset.
		Enumeration enume = request.getParameterNames() ;
		while(enume.hasMoreElements()){
			String inputName = enume.nextElement().toString() ;
			if(inputName.equals("selectYearTime")){
				yearCron = new YearExportCron() ;
				yearCron.setDay(request.getParameter("selectYearDate"));
				yearCron.setMonth(request.getParameter("selectYearMonth")) ;
				yearCron.setHour(request.getParameter("selectYearTime"));
				warte.setPeriodType("year");	
				warte.setPeriodTime(yearCron.ToCronString());
			}else if(inputName.equals("selectSeasonTime")){
				seasonCron = new SeasonlyExportCron() ;
				seasonCron.setDay(request.getParameter("selectSeasonDate"));
				seasonCron.setMonth(request.getParameter("selectSeasonMonth")) ;
				seasonCron.setHour(request.getParameter("selectSeasonTime"));
				warte.setPeriodType("season");				
				warte.setPeriodTime(seasonCron.ToCronString());
			}else if(inputName.equals("selectMonthTime")){
				monthCron = new MonthlyExportCron() ;
				monthCron.setDay(request.getParameter("selectMonthDate"));
				monthCron.setHour(request.getParameter("selectMonthTime"));
				warte.setPeriodType("month");
				warte.setPeriodTime(monthCron.ToCronString());
			}else if(inputName.equals("selectWeekTime")){
				weekCron = new WeeklyExportCron() ;
				weekCron.setWeekDay(request.getParameter("selectWeekDate"));
				weekCron.setHour(request.getParameter("selectWeekTime"));
				warte.setPeriodType("week");
				warte.setPeriodTime(weekCron.ToCronString());
			}else if(inputName.equals("selectDayTime")){
				dayCron = new DaylyExportCron() ;
				dayCron.setHour(request.getParameter("selectDayTime"));
				warte.setPeriodType("day");
				warte.setPeriodTime(dayCron.ToCronString());
			}
		}
		
		warte.setAnaylyzeId(uid.toString());//给模板任务创建ID
		if(fileName != null && !"".equals(fileName)){
			warte.setFileName(fileName);
		}
		// This is null when the session has no username attribute.
		warte.setCreateBy((String)request.getSession().getAttribute("username"));
		//记录创建时间
		Calendar ca = Calendar.getInstance() ;
		StringBuffer sb = new StringBuffer() ;
		// Calendar months start at 0, hence the +1. No field is zero-padded, so month index 2, day
		// 7 at 9:05 becomes "-3-7 9:5" after the year.
		sb.append(ca.get(Calendar.YEAR)).append("-").append(ca.get(Calendar.MONTH)+1)
		  .append("-").append(ca.get(Calendar.DAY_OF_MONTH)).append(" ").append(ca.get(Calendar.HOUR_OF_DAY))
		  .append(":").append(ca.get(Calendar.MINUTE)) ;
		warte.setCreateTime(sb.toString());
		SystemConfig sysConfig =  SystemConfig.getSystemConfig();
		String xmlDir = sysConfig.getProperty("sysXMLDir") ;
		
		// The same XML path is used both to open the job list and, below, to save into it.
		WordAnalyzeReportExportXML wareXMl = new WordAnalyzeReportExportXML(xmlDir + "/anaylyzeReport.xml") ;
		// 判断定时导出是否存在，如果不存在则创建，否则不创建
		boolean flag = wareXMl.isSameFileJobHasExists(warte) ;
		// A duplicate job is dropped without any message, and the user gets the same redirect as
		// after a successful save.
		if(!flag){
        	wareXMl.saveJob(warte,xmlDir + "/anaylyzeReport.xml");
        	response.sendRedirect("../busireport/book.jsp");
        }else{
        	response.sendRedirect("../busireport/book.jsp");
        }
	}

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		doPost(request,response) ;
	}
	
	

}
