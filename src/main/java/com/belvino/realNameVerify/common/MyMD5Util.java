/*
 * Hashes a string with MD5 and returns the digest as 32 lowercase hex characters, or an empty
 * string on any exception.
 */
package com.belvino.realNameVerify.common;

import java.security.MessageDigest;

public class MyMD5Util {
	public static String encode(String str) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(str.getBytes());
			byte[] byteArray = digest.digest();
			StringBuffer md5StrBuff = new StringBuffer("");
			for (int i = 0; i < byteArray.length; i++) {
				int nTemp = byteArray[i];
				// Java bytes are signed, so -1 becomes 255 and prints as ff; values under 16 get a
				// leading 0, so 5 gives 05.
				if (nTemp < 0)
					nTemp += 256;
				if (nTemp < 16)
					md5StrBuff.append("0");
				md5StrBuff.append(Integer.toHexString(nTemp));
			}
			return md5StrBuff.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
