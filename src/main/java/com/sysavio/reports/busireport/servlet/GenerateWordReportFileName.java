/*
 * Builds a name from the current local time as yyyyMMddHHmmss, padding each field below 10 with a
 * leading "0", then appends the username. For example, month 3 contributes "03" and minute 45
 * contributes "45". A null username appends "null".
 */
package com.sysavio.reports.busireport.servlet;

import java.util.Calendar;

public class GenerateWordReportFileName {
	public static String generateName(String username)
	{Calendar ca=Calendar.getInstance();
	StringBuilder sb=new StringBuilder();
	sb.append(ca.get(Calendar.YEAR))
	.append((ca.get(Calendar.MONTH)+1)>=10?(ca.get(Calendar.MONTH)+1):"0"+(ca.get(Calendar.MONTH)+1))
	.append(ca.get(Calendar.DAY_OF_MONTH)>=10?ca.get(Calendar.DAY_OF_MONTH):"0"+ca.get(Calendar.DAY_OF_MONTH))
	.append(ca.get(Calendar.HOUR_OF_DAY)>=10?ca.get(Calendar.HOUR_OF_DAY):"0"+ca.get(Calendar.HOUR_OF_DAY))
	.append(ca.get(Calendar.MINUTE)>=10?ca.get(Calendar.MINUTE):"0"+ca.get(Calendar.MINUTE))
	.append(ca.get(Calendar.SECOND)>=10?ca.get(Calendar.SECOND):"0"+ca.get(Calendar.SECOND))
	.append(username);
	return sb.toString();
}
}
