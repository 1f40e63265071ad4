/*
 * Encrypts "admin" with a DESUtil built from a fixed key, then prints the ciphertext and the
 * result of decrypting a fresh encryption.
 */
package com.sysavio.test;

import com.sysavio.encrypt.DESUtil;

public class UUidTest {
	
	public static void main(String[] args) throws Exception {
		DESUtil des = new DESUtil("<DES_KEY>");
		System.out.println(des.encrypt("admin"));
		System.out.println(des.decrypt(des.encrypt("admin")));;
	}

}
