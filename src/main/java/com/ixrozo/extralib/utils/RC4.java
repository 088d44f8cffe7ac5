/*
 * Encrypts a string's UTF-8 bytes with the RC4 stream cipher, keyed by the UTF-8 bytes of WJT.KEY,
 * and returns lowercase hex through MD5.toHex.
 */
package com.ixrozo.extralib.utils;

import com.ixrozo.extralib.WJT;

/**以WJT.KEY为密钥的RC4加密，输出小写十六进制，null按空字符串处理*/
public class RC4 {

	public static String rc4toHexWithKey(String str) {
		if (str == null) {
			str = "";
		}
		try {
			byte[] data = str.getBytes("UTF-8");
			byte[] key = WJT.KEY.getBytes("UTF-8");
			return MD5.toHex(rc4(data, key));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	private static byte[] rc4(byte[] data, byte[] key) {
		int[] s = new int[256];
		// Key scheduling: the 256-entry permutation is shuffled by the key bytes, which repeat
		// cyclically.
		for (int i = 0; i < 256; i++) {
			s[i] = i;
		}
		int j = 0;
		for (int i = 0; i < 256; i++) {
			j = (j + s[i] + (key[i % key.length] & 0xff)) & 0xff;
			int t = s[i];
			s[i] = s[j];
			s[j] = t;
		}
		byte[] out = new byte[data.length];
		int i = 0;
		j = 0;
		// Each output byte is the input byte XOR the next keystream byte, so the output is as long
		// as the input and the same call on it decrypts it.
		for (int n = 0; n < data.length; n++) {
			i = (i + 1) & 0xff;
			j = (j + s[i]) & 0xff;
			int t = s[i];
			s[i] = s[j];
			s[j] = t;
			out[n] = (byte) (data[n] ^ s[(s[i] + s[j]) & 0xff]);
		}
		return out;
	}
}
