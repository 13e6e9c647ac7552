/*
 * Builds a String from the first n bytes, where n counts all non-zero bytes in the array.
 */
package com.oblatix.videotalk.utils;

public class StringUtils {
	public static String bytes2String(byte[] bytes) {
		int stringLength = 0;
		for (int i = 0; i < bytes.length; i++) {
			if (bytes[i] != 0) {
				stringLength++;
			}
		}
		return new String(bytes, 0, stringLength);
	}
}
