/*
 * Contract for encoding a file name when a file is exported.
 */
package com.sysavio.helper;

public interface EncodeFileName {
	/**
	 * 导出文件对文件名称进行编码
	 */
	public String EncodeFile(String f);
}
