/*
 * Formats the current time as text; a new SimpleDateFormat per call means no formatter is shared
 * between threads.
 */
package com.sysavio.reports.common;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

	/**
	 * 当前时间，格式 yyyy-MM-dd HH:mm:ss
	 */
	public static String getStringDate() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
