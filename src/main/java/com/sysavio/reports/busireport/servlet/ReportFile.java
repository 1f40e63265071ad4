/*
 * Builds a display file name for a day, week, month, season or year report. The name has a
 * bracketed Chinese label, then the previous period (yesterday, last week, last month, the quarter
 * three months back, or last year). The current time follows in parentheses, and the name ends in
 * ".doc". Only generalReportFile is public, and the constructor is private.
 */
package com.sysavio.reports.busireport.servlet;

import java.util.Calendar;

/**
 * 对日、周、月、年报表的时间进行预处理
 *  
 *
 */
public class ReportFile
{
	/**
	 * 报表的时间截取(日，周，月，年)
	 * @param type day---日  week---周 month---月  year---年
	 * @return
	 */
	public static String generalReportFile(String type)
	{
		String name="";
		// The type is trimmed before matching. Any unrecognised value returns an empty string, and
		// a null type throws.
		if(type.trim().equals("month"))
		{
			name="[月报]"+getReportFileName("month");
		}
		else if(type.trim().equals("day"))
		{
			name="[日报]"+getReportFileName("day");
		}
		else if(type.trim().equals("season"))
		{
			name="[季报]"+getReportFileName("season");
		}
		else if(type.trim().equals("year"))
		{
			name="[年报]"+getReportFileName("year");
		}
		else if(type.trim().equals("week"))
		{
			name="[周报]"+getReportFileName("week");
		}
		return name;
	}
	
	/**
	 * Private so the class is used only through its static method.
	 */
	private ReportFile()
	{
		
	}
	
	/**
	 * 报表的时间截取(日，周，月，季，年)默认是昨天,上周,上个月,上季度,去年
	 * @param type
	 * @return
	 */
	private static String getReportFileName(String type)
	{
		Calendar now=null;
		StringBuilder sb = new StringBuilder();
		if(type.equals("month"))
		{
			now=Calendar.getInstance();
			// Moving back one month also rolls the year back from January. The month shown is then
			// the previous December, with the previous year.
			now.add(Calendar.MONTH, -1);
			sb.append(now.get(Calendar.YEAR))
			  .append("年")
			  .append(now.get(Calendar.MONTH)+1)
			  .append("月");

		}
		else if(type.equals("day"))
		{
			now=Calendar.getInstance();
			now.add(Calendar.DAY_OF_MONTH, -1);
			sb.append(now.get(Calendar.YEAR))
			  .append("年")
			  .append(now.get(Calendar.MONTH)+1)
			  .append("月")
			  .append(now.get(Calendar.DAY_OF_MONTH))
			  .append("日");
		}
		else if(type.equals("week"))
		{
			now=Calendar.getInstance();
			// Week numbering follows the default locale's Calendar rules for the first day of the
			// week and week 1.
			now.add(Calendar.WEEK_OF_YEAR, -1);
	    	sb.append(now.get(Calendar.YEAR))
	    	  .append("年第")
	    	  .append(now.get(Calendar.WEEK_OF_YEAR))
	    	  .append("周");

		}
		else if(type.equals("season"))
		{
			now=Calendar.getInstance();
			// Three months back, then quarter = zero-based month / 3 + 1. For example, May (MONTH
			// 4) moves to February (MONTH 1), and 1/3+1 gives quarter 1.
			now.add(Calendar.MONTH, -3);
			sb.append(now.get(Calendar.YEAR))
			  .append("年第")
			  .append(now.get(Calendar.MONTH)/3+1)
			  .append("季度");
		}
		else if(type.equals("year"))
		{
			now=Calendar.getInstance();
			now.add(Calendar.YEAR, -1);
			sb.append(now.get(Calendar.YEAR))
			  .append("年");
		}
		// A fresh Calendar gives the generation time. Its fields are not zero-padded, so 9:05
		// appears as "9时5分".
		now=Calendar.getInstance();
		sb.append("(");
		sb.append(now.get(Calendar.YEAR))
		  .append("年")
		  .append(now.get(Calendar.MONTH)+1)
		  .append("月")
		  .append(now.get(Calendar.DAY_OF_MONTH))
		  .append("日")
		  .append(now.get(Calendar.HOUR_OF_DAY))
		  .append("时")
		  .append(now.get(Calendar.MINUTE))
		  .append("分");
		sb.append(").doc");
		return sb.toString();
	}
}
