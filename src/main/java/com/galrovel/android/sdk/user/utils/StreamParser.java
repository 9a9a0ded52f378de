/*
 * Drains an InputStream into memory in 4096-byte chunks and decodes it as UTF-8, closing the
 * stream in every case.
 */
package com.galrovel.android.sdk.user.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamParser {

	/**
	 * 读完并关闭流，返回其UTF-8文本；读取失败时为null
	 */
	public static String parseStream(InputStream in) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			// Decoding happens only after every byte is read, so a multi-byte character split
			// across two chunks still decodes correctly.
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			// null signals a failed read; TaskHandler, for one, checks for it.
			return null;
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
