/*
 * Computes MD5 digests of UTF-8 text as 32-character hex. The lowercase form formats each byte,
 * and the uppercase form converts that result.
 */
package com.galrovel.android.sdk.user.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Encrypter {

	/**
	 * 文本（UTF-8）的MD5，大写十六进制
	 */
	public static String doMD5EncodeWithUppercase(String text) {
		return doMD5EncodeWithLowercase(text).toUpperCase();
	}

	/**
	 * 文本（UTF-8）的MD5，小写十六进制
	 */
	public static String doMD5EncodeWithLowercase(String text) {
		try {
			// String.valueOf turns a null text into "null", so a null input hashes that
			// four-letter word instead of failing.
			byte[] digest = MessageDigest.getInstance("MD5").digest(
					String.valueOf(text).getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff removes the sign, so a byte of -1 prints as ff rather than ffffffff.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			// Both exceptions are wrapped as unchecked, since every Java platform must provide MD5
			// and UTF-8.
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
