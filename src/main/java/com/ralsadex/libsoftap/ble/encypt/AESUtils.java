/*
 * Provides AES-CBC encryption and decryption without padding, plus a process-wide holder for the
 * common key from which the IV is derived. Callers set the key first; until then getVector returns
 * null.
 */
package com.ralsadex.libsoftap.ble.encypt;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 蓝牙配网数据 AES 加解密（CBC，数据已由调用方补齐为16字节整数倍）
 * 公共密钥为 ECDH 协商出的共享密钥，向量取公共密钥的前16字节，APP 与固件各自计算
 */
public class AESUtils {

    /**
     * With NoPadding the data length must be a multiple of 16 or doFinal throws;
     * ByteUtil.bytesLengthTo16 produces such lengths.
     */
    private static final String TRANSFORMATION = "AES/CBC/NoPadding";
    private static volatile byte[] sCommonKey;

    public static void setCommonKey(byte[] key) {
        sCommonKey = key;
    }

    public static byte[] getCommonKey() {
        return sCommonKey;
    }

    public static byte[] getVector() {
        byte[] key = sCommonKey;
        // The IV is the first 16 bytes of the key. Arrays.copyOf zero-fills it if the key is
        // shorter than 16 bytes.
        return key == null ? null : Arrays.copyOf(key, 16);
    }

    public static byte[] encrypt(byte[] data, byte[] key, byte[] vector) {
        try {
            return doFinal(Cipher.ENCRYPT_MODE, data, key, vector);
        } catch (Exception e) {
            e.printStackTrace();
            // Encryption failures are printed and returned as an empty array rather than thrown.
            // decrypt, by contrast, passes exceptions on to its caller.
            return new byte[0];
        }
    }

    public static byte[] decrypt(byte[] data, byte[] key, byte[] vector) throws Exception {
        return doFinal(Cipher.DECRYPT_MODE, data, key, vector);
    }

    private static byte[] doFinal(int mode, byte[] data, byte[] key, byte[] vector) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(vector));
        return cipher.doFinal(data);
    }
}
