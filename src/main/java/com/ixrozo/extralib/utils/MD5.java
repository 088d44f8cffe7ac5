/*
 * Hashes a string's UTF-8 bytes with MD5 and writes the 16-byte digest as 32 lowercase hex
 * characters. md5WithKey appends WJT.KEY before hashing. A null input is hashed as an empty
 * string, and an exception gives an empty result.
 */
package com.ixrozo.extralib.utils;

import com.ixrozo.extralib.WJT;

import java.security.MessageDigest;

/**请求参数的MD5加密，null按空字符串处理*/
public class MD5 {

	private static final char[] HEX = { '0', '1', '2', '3', '4', '5', '6',
			'7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	/**32位小写MD5（UTF-8）*/
	public static String md5(String str) {
		if (str == null) {
			str = "";
		}
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(str.getBytes("UTF-8"));
			return toHex(digest);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**加上WJT.KEY后的MD5签名*/
	public static String md5WithKey(String str) {
		if (str == null) {
			str = "";
		}
		return md5(str + WJT.KEY);
	}

	/**
	 * Package-private so RC4 can reuse it for its output.
	 */
	static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// High nibble first, and the mask drops the sign bits the shift brings in; e.g. byte
			// -1 (0xff) gives "ff".
			sb.append(HEX[(b >> 4) & 0x0f]).append(HEX[b & 0x0f]);
		}
		return sb.toString();
	}
}
