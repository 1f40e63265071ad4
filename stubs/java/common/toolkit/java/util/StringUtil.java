/*
 * Stand-in for the outside toolkit class common.toolkit.java.util.StringUtil, which no public
 * registry serves. It holds only the two members this project calls: isBlank, and encrypt, a
 * one-way digest (MD5, lower-case hex) of a password, compared with SEC_USER.USER_PPWW.
 */
package common.toolkit.java.util;

import java.security.MessageDigest;

public class StringUtil {

	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static String encrypt(String str) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
