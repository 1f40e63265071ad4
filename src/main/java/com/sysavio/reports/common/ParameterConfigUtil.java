/*
 * Loads the classpath resource parameter.properties once into a shared Properties object and
 * answers key lookups from it. Callers go through getInstance, which builds the single instance on
 * its first call and reuses it afterwards.
 */
package com.sysavio.reports.common;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ParameterConfigUtil {
	private Properties parameterConfig = null;
	private static ParameterConfigUtil config;

	private ParameterConfigUtil() {
		parameterConfig = new Properties();

		try {
			InputStream fis = getClass().getClassLoader().getResourceAsStream(
					"parameter.properties");
			
			// Load errors are only printed, so the instance still exists and its lookups return
			// null or the given default.
			parameterConfig.load(fis);

		} catch (FileNotFoundException fe) {
			fe.printStackTrace();
		} catch (IOException ie) {
			ie.printStackTrace();
		}
	}

	public static ParameterConfigUtil getInstance() {
		if (config == null) {
			config = new ParameterConfigUtil();
		}
		return config;
	}

	public String getProperty(String key) {
		return parameterConfig.getProperty(key);
	}

	public String getProperty(String key, String defaultValue) {
		String value = parameterConfig.getProperty(key);

		if (value == null) {
			value = defaultValue;
		}

		return value;
	}

}
