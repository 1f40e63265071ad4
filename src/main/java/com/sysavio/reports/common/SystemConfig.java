/*
 * Loads env.properties from the classpath into one lazily created instance, reached through
 * getSystemConfig, whose getProperty methods read that loaded set.
 */
package com.sysavio.reports.common;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class SystemConfig {
	private static SystemConfig systemConfig = null;
	private Properties sysConfig = null;

	private SystemConfig() {
		sysConfig = new Properties();

		try {
			InputStream fis = getClass().getClassLoader().getResourceAsStream(
					"env.properties");
			
			// Read failures are printed and swallowed, so the set may be empty or partial, and
			// lookups then return null or the default.
			sysConfig.load(fis);

		} catch (FileNotFoundException fe) {
			fe.printStackTrace();
		} catch (IOException ie) {
			ie.printStackTrace();
		}
	}

	public static SystemConfig getSystemConfig() {
		if (systemConfig == null) {
			systemConfig = new SystemConfig();
		}
		return systemConfig;
	}

	public String getProperty(String key) {
		return sysConfig.getProperty(key);
	}

	public String getProperty(String key, String defaultValue) {
		String value = sysConfig.getProperty(key);

		if (value == null) {
			value = defaultValue;
		}

		return value;
	}

}
