/*
 * Prints whether a hard-coded Windows path to a report template file exists.
 */
package com.sysavio.test;

import java.io.File;

public class FileTest {
	public static void main(String[] args) {
		String path = "D:\\develop\\ReportTemplate\\perforacle.jrxml";
		File f = new File(path);
		System.out.println(f.exists());
	}
}
