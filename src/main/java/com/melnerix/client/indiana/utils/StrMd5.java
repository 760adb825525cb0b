/*
 * Hex-encodes the MD5 of the string's UTF-8 bytes.
 */
package com.melnerix.client.indiana.utils;

import java.security.MessageDigest;

/**
 * MD5 (32 位小写十六进制)
 */
public class StrMd5 {

	public static String md5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking stops sign extension, so byte -1 prints as ff rather than ffffffff. The
				// 16 digest bytes give 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// Any failure, including a null input, is rethrown unchecked.
			throw new RuntimeException(e);
		}
	}
}
