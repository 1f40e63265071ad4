/*
 * Answers whether a path exists, and is true for a directory as well as a file.
 */
package com.sysavio.reports.busireport.servlet;

import java.io.File;

/**
 * 检测文件是否已经存在
 */
public class CheckFileHasExist {
	public static boolean check(String path) {
		return new File(path).exists();
	}
}
