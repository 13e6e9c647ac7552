/*
 * Converts a command string to bytes, either as text in a named charset or as pairs of hexadecimal
 * digits.
 */
package com.evvitia.android.app.equipment.utils;

import java.io.UnsupportedEncodingException;

/**
 * 蓝牙指令解析
 */
public class Analysis {

    /**
     * 指令字符串转字节数组
     *
     * @param data        指令
     * @param charsetName 文本指令的编码
     * @param isHex       true：十六进制字符串（如 "6E 01 00 24 93"），false：按编码取文本字节
     */
    public static byte[] getBytes(String data, String charsetName, boolean isHex) {
        // Null yields an empty array instead of an exception.
        if (data == null) {
            return new byte[0];
        }
        if (!isHex) {
            try {
                return data.getBytes(charsetName);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                // Falls back to the platform default charset when the charset name is unknown.
                return data.getBytes();
            }
        }
        // Strips every whitespace character and every "0x" or "0X", so "0x6E 0x01" and "6E01"
        // produce the same bytes.
        String hex = data.replaceAll("\\s|0x|0X", "");
        if (hex.length() % 2 != 0) {
            // Pads odd lengths at the front, so "ABC" becomes "0ABC" and gives 0x0A, 0xBC.
            hex = "0" + hex;
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // Values above 0x7F wrap in the cast, so "FF" is stored as -1; a non-hex character
            // throws NumberFormatException.
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }
}
