/*
 * Byte helpers for the encrypted BLE path: hex encoding, zero-padding to the AES block size, and
 * stripping trailing zeros after decryption.
 */
package com.ralsadex.libsoftap.ble.encypt;

import java.util.Arrays;

/**
 * 字节处理工具
 */
public class ByteUtil {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * byte数组转16进制字符串
     */
    public static String bytesToHexString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 0x0f undoes sign extension, so byte -1 becomes "ff" rather than an
            // out-of-range index.
            sb.append(HEX[(b >> 4) & 0x0f]).append(HEX[b & 0x0f]);
        }
        return sb.toString();
    }

    /**
     * 末尾补0，长度补齐为16的整数倍（AES 分组长度）
     */
    public static byte[] bytesLengthTo16(byte[] bytes) {
        // Rounds up to a multiple of 16: 17 bytes become 32 and 16 stay 16. An empty array gives
        // 0, which max raises to 16.
        int length = (bytes.length + 15) / 16 * 16;
        return Arrays.copyOf(bytes, Math.max(length, 16));
    }

    /**
     * 去掉解密后末尾补的0，转成字符串
     */
    public static String bytesToStrNoZero(byte[] bytes) {
        int length = bytes.length;
        while (length > 0 && bytes[length - 1] == 0) {
            length--;
        }
        return new String(bytes, 0, length);
    }
}
