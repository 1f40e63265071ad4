/*
 * Lists the files in an export directory whose names begin with a given prefix and wraps each as a
 * FileInfo carrying the report ID and a period type. getFiles creates the directory when it is
 * absent, then passes each matching name to getReportType, which picks the type from a bracketed
 * marker inside the name.
 */
package com.sysavio.reports.history.servlet;

import com.sysavio.bean.FileInfo;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class GeneratorExportFiles {
	
	public static List<FileInfo> getFiles(String reportId, String dirName, String fileName){
		
		List<FileInfo> list = new ArrayList<FileInfo>();
		
		FileInfo fileInfo = null;
		
		File exportDir = new File(dirName);
		if(!exportDir.exists()){
			exportDir.mkdir();
		}
		String[] fileNames = exportDir.list();
		for (String name : fileNames) {
			
			// The prefix must sit at position 0 and the name must be strictly longer, so a file
			// named exactly fileName is skipped: prefix "r" matches "r[月报].xls" but not "r".
			if(name.indexOf(fileName) == 0 && name.length()>fileName.length() ){
				fileInfo = new FileInfo();
				fileInfo.setId(reportId);
				String downName = null;
				try {
					 downName = new String(name.getBytes("UTF-8"),"UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				fileInfo.setName(downName);
				fileInfo.setType(GeneratorExportFiles.getReportType(downName));
				
				list.add(fileInfo);
			}
		}
		
		return list;
	}
	
	public static String getReportType(String fileName){
		
		String type = null;
		String yearReport = null;
		String seasonReport = null;
		String monthReport = null;
		String weekReport = null;
		String dayReport = null;
		try {
			yearReport = new String("[年报]".getBytes("UTF-8"),"UTF-8");
			seasonReport = new String("[季报]".getBytes("UTF-8"),"UTF-8");
			monthReport = new String("[月报]".getBytes("UTF-8"),"UTF-8");
			weekReport = new String("[周报]".getBytes("UTF-8"),"UTF-8");
			dayReport = new String("[日报]".getBytes("UTF-8"),"UTF-8");
			
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		
		// indexOf > 0 means the marker must follow at least one character, so a name that starts
		// with the marker gets no type. The checks run year, season, week, day, month, and the
		// first hit wins. A name with no marker returns null.
		if(fileName.indexOf(yearReport)>0){
			type = "year";
		}else if(fileName.indexOf(seasonReport)>0){
			type = "season";
		}else if(fileName.indexOf(weekReport)>0){
			type = "week";
		}else if(fileName.indexOf(dayReport)>0){
			type = "day";
		}else if(fileName.indexOf(monthReport)>0){
			type = "month";
		}

		return type;
	}

	
}
