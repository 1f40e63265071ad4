/*
 * Percent-encodes a string for use as a download file name.
 */
package com.sysavio.helper;

import java.io.UnsupportedEncodingException;

/**
 * 下载文件名编码：ASCII字符保留，其余字符按UTF-8字节写为%XX
 */
public class UTF_8 {
	public static String toUtf8String(String s) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c < 128) {
				sb.append(c);
			} else {
				// Each character is encoded on its own, e.g. 中 becomes its three UTF-8 bytes
				// %E4%B8%AD.
				for (byte b : String.valueOf(c).getBytes("UTF-8")) {
					sb.append(String.format("%%%02X", b & 0xff));
				}
			}
		}
		return sb.toString();
	}
}
