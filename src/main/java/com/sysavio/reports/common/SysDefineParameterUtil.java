/*
 * Reads sys.properties from the classpath once into a Properties object and answers key lookups
 * from it. The instance is built on the first getInstance call and reused afterwards.
 */
package com.sysavio.reports.common;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class SysDefineParameterUtil {
	private Properties parameterConfig = null;
	public static SysDefineParameterUtil sysDefineParameterUtil;

	private SysDefineParameterUtil() {
		parameterConfig = new Properties();

		try {
			InputStream fis = getClass().getClassLoader().getResourceAsStream(
					"sys.properties");
			
			parameterConfig.load(fis);

		} catch (FileNotFoundException fe) {
			fe.printStackTrace();
		} catch (IOException ie) {
			ie.printStackTrace();
		}
	}

	public static SysDefineParameterUtil getInstance() {
		if (sysDefineParameterUtil == null) {
			sysDefineParameterUtil = new SysDefineParameterUtil();
		}
		return sysDefineParameterUtil;
	}

	public String getProperty(String key) {
		return parameterConfig.getProperty(key);
	}

	public String getProperty(String key, String defaultValue) {
		String value = parameterConfig.getProperty(key);

		// A missing key yields defaultValue, so getProperty("x", "1") returns "1" when x is
		// absent. A key written as "x=" is not missing, so it returns an empty string.
		if (value == null) {
			value = defaultValue;
		}

		return value;
	}

}
