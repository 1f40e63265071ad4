/*
 * Reversible XOR masking of strings. xorEncrypt and xorDecrypt both encode text as UTF-16LE, XOR
 * each byte with a fixed key's UTF-16LE bytes repeated cyclically, and decode the result as
 * UTF-16LE, so decrypting applies the same operation a second time. acsii2string rebuilds text
 * from semicolon-separated character codes, and main runs an encrypt, dump and decrypt round trip.
 */
package com.sysavio.encrypt;

import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * 加密/解密API
 */
public class OneTimePadUtil {

    /**
     * 将字符串转为字节数组再与密钥异或进行加密
     * @param password
     * @return
     */
    public static String xorEncrypt(String password){
        // Null or empty input returns null instead of an empty cipher text.
        if(password==null || password.length()==0){
            return null;
        }
        // UTF-16LE gives two bytes per char with no byte-order mark, so a 3-char password yields 6
        // bytes to mask.
        String charset = "UTF-16LE";
        String cipher_key = "";
        // 变量 bytes 存储了被加密的字符串的字节
        byte[] bytes = null;
        try {
            bytes = password.getBytes(charset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }    
        
        // 变量 keyBytes 存储本次加密使用的密钥的字节
        // 密钥的长度必须和被加密的字符串长度相等，因此我们利用如下方式，构造一个和bytes长度相等的字符串
        byte[] keyBytes= new byte[bytes.length];
        String key = "changeitchangeitchangeitchangeitchangeitchangeitchangeit";
        byte[] allkeyBytes = null;
        try {
            allkeyBytes = key.getBytes(charset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // 截取allkey中和bytes长度相等的部分给到keyBytes里面，比密钥长时重复使用密钥
        int i;
        // The 56-char key gives 112 key bytes, and byte i uses key byte i % 112: a 60-char
        // password (120 bytes) masks byte 115 with key byte 3.
        for(i=0;i<bytes.length;i++){
            keyBytes[i] = allkeyBytes[i % allkeyBytes.length];
        }
        System.out.println(keyBytes.length);
        
        // 定义一个新的字节数组用来存储加密后的结果
        byte[] resultBytes= new byte[bytes.length];
        // 将字节数组bytes和keyBytes中的数据进行异或
        int j;
        for(j=0;j<resultBytes.length;j++){
            // The cast keeps the low 8 bits of the int that ^ produces; XORing again with the same
            // key byte restores the original, since (b ^ k) ^ k == b.
            resultBytes[j]=(byte) (keyBytes[j]^bytes[j]);
        }
        // 利用new String的方式，将异或结果转为字符串
        try {
            cipher_key = new String(resultBytes,charset);
           } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        
        System.out.println(cipher_key);
        return cipher_key;
    }
    
    /**
     * 解密
     * @param encrypted_pwd
     * @return
     */
    public static String xorDecrypt(String encrypted_pwd){
        // Repeats the encryption steps exactly, because XOR with the same key bytes undoes itself.
        // The key cycle lines up only if the cipher text has the same UTF-16LE byte length as the
        // encrypted bytes.
        String pwd = null;
        String charset = "UTF-16LE";
        byte[] bytes = null;    //被加密的字符串的字节
        try {
            bytes = encrypted_pwd.getBytes(charset);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        
        byte[] keyBytes= new byte[bytes.length];
        String key = "changeitchangeitchangeitchangeitchangeitchangeitchangeit";    //decrypt_key
        byte[] allkeyBytes = null;
        try {
            allkeyBytes = key.getBytes(charset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        int i;
        for(i=0;i<bytes.length;i++){
            keyBytes[i] = allkeyBytes[i % allkeyBytes.length];
        }
        // 判断长度是否相等，若不相等，退出
        if(bytes.length!=keyBytes.length){
            System.err.println("");
            return null;
        }
        
        // 定义一个新的字节数组用来存储解密后的结果
        byte[] resultBytes= new byte[bytes.length];
        int j;
        for(j=0;j<resultBytes.length;j++){
            resultBytes[j]=(byte) (keyBytes[j]^bytes[j]);
        }
        try {
            pwd = new String(resultBytes,charset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return pwd;
    }
    
    //将密码的Ascii转换成String 
    public static String acsii2string(String password)
    {
        // Splits on semicolons, so 104;105; gives 104 and 105, because String.split drops the
        // trailing empty piece, and returns hi. A non-numeric piece throws NumberFormatException.
        String temp[] = password.split("[;]");
        StringBuffer pas = new StringBuffer();
        for (int i = 0; i < temp.length; i++)
        {
            int o = Integer.parseInt(temp[i]);
            char p = (char) o;              
            pas.append(p);
        }
        password = pas.toString();
        return password;
    }
    
    /**
     * Encrypts, writes the cipher text's default-charset bytes to a file as semicolon-terminated
     * numbers, then decrypts and prints the result.
     */
    public static void main(String [] args){
        String plainText = "";
        String s = "";
        s = xorEncrypt(plainText);
        
        byte[] test = s.getBytes();
        String temp = "";
        try {
            for (int i = 0; i < test.length; i++) {
                temp += test[i] + ";";
            }
            FileWriter fr = new FileWriter("d:\\test.text");
            fr.write(temp);
            fr.close();
        } catch (IOException e){
            e.printStackTrace();
        }
        
        String pwd = xorDecrypt(s);
        System.out.println(pwd);
    }
}
