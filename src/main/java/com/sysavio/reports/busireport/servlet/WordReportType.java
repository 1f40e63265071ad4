/*
 * Turns a report file name into a WordReport bean whose type comes from a bracketed tag at the
 * very start of the name. getWordReport asks getReportType for the type and stores the name
 * unchanged beside it.
 */
package com.sysavio.reports.busireport.servlet;

import com.sysavio.bean.WordReport;

import java.io.UnsupportedEncodingException;

public class WordReportType {
	
	public static WordReport getWordReport(String fileName){
		WordReport wr = new WordReport();
		// The type stays null when the name starts with none of the known tags.
		wr.setType(WordReportType.getReportType(fileName));
		wr.setName(fileName);
		return wr;
	}
	
	/**
	 * Tags are tried in the order year, season, week, day, month, and only a match at index 0
	 * counts, so a tag later in the name is ignored. A null fileName throws NullPointerException.
	 */
	public static String getReportType(String fileName){
		String s = null;
		// 调用getBytes时指定编码格式，否则默认为平台编码格式
		String year = null, season = null,month=null, week = null, day = null;
		try {
			year = new String("[年报]".getBytes("UTF-8"),"UTF-8");
			season = new String("[季报]".getBytes("UTF-8"),"UTF-8");
			month = new String("[月报]".getBytes("UTF-8"),"UTF-8");
			week = new String("[周报]".getBytes("UTF-8"),"UTF-8");
			day = new String("[日报]".getBytes("UTF-8"),"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// 返回-1的时候，就是没有包含在这个字符串中
		if (fileName.indexOf(year)==0)
        {
			s="year";
        }
        else if (fileName.indexOf(season)==0)
        {
        	s="season";
        }
        else if (fileName.indexOf(week)==0)
        {
        	s="week";
        }
        else if (fileName.indexOf(day)==0)
        {
        	s="day";
        }
        else if (fileName.indexOf(month)==0)
        {
        	s="month";
        }
		// Returns null if no branch matched.
		return s;
	}
}
