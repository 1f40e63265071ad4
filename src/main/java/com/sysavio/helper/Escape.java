/*
 * escape keeps ASCII letters, digits and @*_+-./ unchanged and writes any other character as %XX
 * below 256 or %uXXXX above; unescape turns both forms back and copies everything else as is.
 */
package com.sysavio.helper;

/**
 * 与JavaScript的escape/unescape相同的编码：%XX 和 %uXXXX
 */
public class Escape {
	private static final String UNESCAPED = "@*_+-./";

	public static String escape(String src) {
		// Sized for the worst case of six output characters (%uXXXX) per input character.
		StringBuilder sb = new StringBuilder(src.length() * 6);
		for (int i = 0; i < src.length(); i++) {
			char c = src.charAt(i);
			// The c < 128 test keeps non-ASCII letters out of the pass-through branch, so é (0xE9)
			// becomes %E9.
			if (Character.isLetterOrDigit(c) && c < 128 || UNESCAPED.indexOf(c) >= 0) {
				sb.append(c);
			} else if (c < 256) {
				sb.append(String.format("%%%02X", (int) c));
			} else {
				sb.append(String.format("%%u%04X", (int) c));
			}
		}
		return sb.toString();
	}

	public static String unescape(String src) {
		if (src == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(src.length());
		int i = 0;
		while (i < src.length()) {
			char c = src.charAt(i);
			if (c == '%' && i + 1 < src.length() && src.charAt(i + 1) == 'u' && isHex(src, i + 2, 4)) {
				sb.append((char) Integer.parseInt(src.substring(i + 2, i + 6), 16));
				i += 6;
			} else if (c == '%' && isHex(src, i + 1, 2)) {
				sb.append((char) Integer.parseInt(src.substring(i + 1, i + 3), 16));
				i += 3;
			} else {
				sb.append(c);
				i++;
			}
		}
		return sb.toString();
	}

	private static boolean isHex(String src, int start, int length) {
		// Returns false when the text ends too soon, so a cut-off "%u4E" is copied unchanged.
		if (start + length > src.length()) {
			return false;
		}
		for (int i = start; i < start + length; i++) {
			if (Character.digit(src.charAt(i), 16) < 0) {
				return false;
			}
		}
		return true;
	}
}
