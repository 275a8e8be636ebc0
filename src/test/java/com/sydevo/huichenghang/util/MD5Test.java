/*
 * Recomputes the salted password hash with MessageDigest and checks that MD5.Md5 gives the same
 * lowercase hex.
 */
package com.sydevo.huichenghang.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** The client's password hash: md5(salt + md5(password)), lowercase hex. */
public class MD5Test {

	private static String md5Hex(String s) throws Exception {
		byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
		StringBuilder sb = new StringBuilder();
		for (byte b : d) {
			// Formatter treats a negative byte as unsigned here, so -1 becomes ff, and the zero
			// padding turns 10 into 0a.
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}

	@Test
	public void saltedHashOfTheHash() throws Exception {
		String password = "密码pass1";
		String salt = "13800138000";
		assertEquals(md5Hex(salt + md5Hex(password)), MD5.Md5(password, salt));
	}
}
