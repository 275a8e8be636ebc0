/*
 * Computes hex MD5 digests of UTF-8 strings in three forms: a plain hash, a salted double hash,
 * and a hash of the source between two affixes. Each form writes the 16 digest bytes as 32
 * lowercase hex characters. Each returns "" if MD5 or UTF-8 is unavailable.
 */
package com.sydevo.huichenghang.util;

import android.annotation.SuppressLint;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

@SuppressLint("DefaultLocale")
public class MD5 {
	/**
	 * A null source throws NullPointerException from getBytes, which is not caught.
	 */
	public static String onceMd5(String source){//md5加密初级 
		StringBuffer sbonce = new StringBuffer();
		 String s = "";
		MessageDigest md5;
		try {
			md5 = MessageDigest.getInstance("MD5");
			md5.update(source.getBytes("UTF-8"));
			byte[] encryption= md5.digest();
			// Masking with 0xff turns a signed byte into 0 to 255, so toHexString shows no sign
			// extension. For example, byte -1 becomes 255, giving "ff". Byte 10 gives "a", which
			// is padded to "0a" so every byte takes two characters.
			for (int i = 0; i < encryption.length; i++) {  
	            if (Integer.toHexString(0xff & encryption[i]).length() == 1) {  
	            	sbonce.append("0").append(  
	            		Integer.toHexString(0xff & encryption[i]));  
	            } else {  
	            	sbonce.append(Integer.toHexString(0xff & encryption[i]));  
	            }  
	        }  
			return sbonce.toString();
		} catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {} 
	       return s;
	}
	
	/**
	 * Result is md5hex(salt + md5hex(source)). The salt is prepended to the 32-character hex text
	 * of the first digest, not to its raw bytes.
	 */
	public static String Md5(String source,String salt){//md5加密 名称加盐
		StringBuffer sbonce = new StringBuffer();
		StringBuffer sbtwice = new StringBuffer();
		 String s = "";
		 int i;
		  
		MessageDigest md5;
		try {
			md5 = MessageDigest.getInstance("MD5");
			md5.update(source.getBytes("UTF-8"));
			byte[] encryption= md5.digest();
			for (i = 0; i < encryption.length; i++) {  
	            if (Integer.toHexString(0xff & encryption[i]).length() == 1) {  
	            	sbonce.append("0").append(  
	            		Integer.toHexString(0xff & encryption[i]));  
	            } else {  
	            	sbonce.append(Integer.toHexString(0xff & encryption[i]));  
	            }  
	        }   
			source = sbonce.toString();
			md5 = MessageDigest.getInstance("MD5");
			md5.update((salt + source).getBytes("UTF-8"));
			encryption= md5.digest();
			for (i = 0; i < encryption.length; i++) {  
				if (Integer.toHexString(0xff & encryption[i]).length() == 1) {  
					sbtwice.append("0").append(  
							Integer.toHexString(0xff & encryption[i]));  
				} else {  
					sbtwice.append(Integer.toHexString(0xff & encryption[i]));  
				}  
			} 
			return sbtwice.toString(); 
		} catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {} 
	     return s;
	}
	
	/**
	 * A single pass over once + source + twice, concatenated in that order.
	 */
	public static String Md5(String source,String once,String twice){//生成md5测试值
		StringBuffer sbonce = new StringBuffer();
		 String s = "";		 
		MessageDigest md5;
		try {
			md5 = MessageDigest.getInstance("MD5");
			md5.update((once + source + twice).getBytes("UTF-8"));
			byte[] encryption= md5.digest();
			for (int i = 0; i < encryption.length; i++) {  
	            if (Integer.toHexString(0xff & encryption[i]).length() == 1) {  
	            	sbonce.append("0").append(  
	            		Integer.toHexString(0xff & encryption[i]));  
	            } else {  
	            	sbonce.append(Integer.toHexString(0xff & encryption[i]));  
	            }  
	        }   
			return sbonce.toString();
		} catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {} 
	     return s;
	}
}
