/*
 * A date axis whose tick-label pattern is set as a string. The default pattern is only stored; the
 * axis does not use it until setDateFormatStr runs.
 */
package com.sysavio.reports.chart.axis;

import java.text.SimpleDateFormat;

import org.jfree.chart.axis.DateAxis;

public class DateAxisAttribute extends DateAxis{

	private String dateFormatStr = "yyyy-MM-dd";
		
	public String getDateFormatStr() {
		return dateFormatStr;
	}

	public void setDateFormatStr(String dateFormatStr) {
		this.dateFormatStr = dateFormatStr;
		this.setDateFormatOverride(new SimpleDateFormat(dateFormatStr));
	}
	
	
	
}
