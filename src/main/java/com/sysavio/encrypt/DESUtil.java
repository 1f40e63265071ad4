/*
 * Encrypts strings to lowercase hex text and decrypts such text back, using DES in ECB mode with
 * PKCS5 padding under a key built from a string.
 */
package com.sysavio.encrypt;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES加密解密，密钥取自定义字符串的前8个字节；相同的明文和密钥得到相同的密文(十六进制字符串)
 */
public class DESUtil {
	private Cipher encryptCipher = null;
	private Cipher decryptCipher = null;

	/**
	 * Both ciphers are set up once here and reused by every call; Cipher objects keep state, so
	 * one instance should not be used from several threads at once.
	 */
	public DESUtil(String strKey) throws Exception {
		// DESKeySpec throws if the key string has fewer than 8 UTF-8 bytes.
		Key key = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(strKey.getBytes("UTF-8")));
		encryptCipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		encryptCipher.init(Cipher.ENCRYPT_MODE, key);
		decryptCipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		decryptCipher.init(Cipher.DECRYPT_MODE, key);
	}

	public String encrypt(String strIn) throws Exception {
		StringBuilder sb = new StringBuilder();
		// Padding rounds up to whole 8-byte blocks, so a 5-byte input gives 8 bytes and 16 hex
		// characters, and an 8-byte input gives 16 bytes.
		for (byte b : encryptCipher.doFinal(strIn.getBytes("UTF-8"))) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	public String decrypt(String strIn) throws Exception {
		// Each pair of hex characters becomes one byte, so the byte count is half the text length.
		byte[] bytes = new byte[strIn.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(strIn.substring(2 * i, 2 * i + 2), 16);
		}
		return new String(decryptCipher.doFinal(bytes), "UTF-8");
	}
}
