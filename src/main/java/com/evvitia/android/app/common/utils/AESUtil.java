/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, carrying the ciphertext
 * as Base64 without line breaks, and hands out random lowercase-alphanumeric keys. The password's
 * UTF-8 bytes serve as both the key and the IV, so a 16-character key from getRandomKey or
 * getRandomText fits both. Keys from getRandomKey are cached for the life of the process: one
 * shared key for a null type, and one per type string otherwise.
 */
package com.evvitia.android.app.common.utils;

import android.util.Base64;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESUtil {
    private static final String KEY_ALGORITHM = "AES";
    /**
     * Key returned for a null type; it is created on the first such call and then reused.
     */
    private static String sKey;
    private static final String DEFAULT_CIPHER_ALGORITHM = "AES/CBC/PKCS5Padding";// 默认的加密算法

    /**
     * AES 加密操作
     *
     * @param content  待加密内容
     * @param password 密码
     * @return 返回Base64转码后的加密数据
     */
    public static String encryptAES(String content, String password) {
        try {
            // The same bytes become both the key and the IV, and an IV for AES/CBC must be 16
            // bytes, so any other password length makes init throw and the method returns null.
            byte[] keyBytes = password.getBytes("UTF-8");
            SecretKeySpec key = new SecretKeySpec(keyBytes, KEY_ALGORITHM);//key为密钥
            Cipher cipher = Cipher.getInstance(DEFAULT_CIPHER_ALGORITHM);// 创建密码器
            IvParameterSpec iv = new IvParameterSpec(keyBytes);
            cipher.init(Cipher.ENCRYPT_MODE, key, iv);// 初始化
            byte[] result = cipher.doFinal(content.getBytes("UTF-8"));

            return Base64.encodeToString(result, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when an exception was caught, so callers must check for null.
        return null;
    }

    /**
     * AES 解密操作
     *
     * @param content  待解密内容
     * @param password 解密密钥
     * @return 返回解密后的字符串
     */
    public static String decryptAES(String content, String password) {

        try {
            byte[] keyBytes = password.getBytes("UTF-8");
            SecretKeySpec key = new SecretKeySpec(keyBytes, KEY_ALGORITHM); // 密钥，与加密密钥一致
            Cipher cipher = Cipher.getInstance(DEFAULT_CIPHER_ALGORITHM);// 创建密码器
            IvParameterSpec iv = new IvParameterSpec(keyBytes);
            cipher.init(Cipher.DECRYPT_MODE, key, iv);// 初始化
            // Decodes Base64 without line breaks to match encryptAES; a bad Base64 string, a wrong
            // key or broken padding lands in the catch and yields null.
            byte[] encoderByte = Base64.decode(content, Base64.NO_WRAP);
            byte[] result = cipher.doFinal(encoderByte);
            return new String(result);
        } catch (Exception e) {
        }

        return null;
    }

    /**
     * Caches one generated key per type string, so repeated calls with the same type return the
     * same key.
     */
    private static Map<String, String> keyMap = new HashMap<>();

    public static String getRandomKey(String type) {
        if (type == null) {
            if (sKey == null) {
                sKey = getRandomText(16);
            }
            return sKey;
        }
        String key = keyMap.get(type);
        if (key == null) {
            key = getRandomText(16);
            keyMap.put(type, key);
        }
        return key;
    }

    //随机获取文字
    public static String getRandomText(int length) {
        String str = "abcdefghijklmnopqrstuvwxyz0123456789";
        Random random = new SecureRandom();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            // Picks an index from 0 to 35 over the 36-character alphabet; length 16 yields 16
            // characters, and zero or a negative length yields an empty string.
            int number = random.nextInt(str.length());
            char charAt = str.charAt(number);
            sb.append(charAt);
        }
        return sb.toString();
    }

    //随机获取数字
    public static String getRandomNumber(int length) {
        // Digits may repeat and may lead with zero, so length 4 can give "0427"; the result is a
        // string, not a number.
        String str = "0123456789";
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            int number = random.nextInt(str.length());
            char charAt = str.charAt(number);
            sb.append(charAt);
        }
        return sb.toString();
    }
}
