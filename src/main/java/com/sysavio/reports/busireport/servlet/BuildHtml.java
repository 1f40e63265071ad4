/*
 * Only holds a shared public log4j logger registered under this class name.
 */
package com.sysavio.reports.busireport.servlet;

import org.apache.log4j.Logger;

public class BuildHtml {
	public static Logger _log = Logger.getLogger(BuildHtml.class);
}
