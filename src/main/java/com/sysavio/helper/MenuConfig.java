/*
 * Holds one global, mutable string-to-string map shared by all callers.
 */
package com.sysavio.helper;

import java.util.HashMap;
import java.util.Map;

public class MenuConfig {

	public final static Map<String,String> TEMPCONFIG = new HashMap<>();
	
	
}
