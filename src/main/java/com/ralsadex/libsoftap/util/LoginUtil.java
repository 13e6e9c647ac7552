/*
 * Hashes a string with MD5 and returns the digest as 32 lowercase hex characters, or an empty
 * string if the MD5 algorithm cannot be obtained.
 */
package com.ralsadex.libsoftap.util;

import java.security.MessageDigest;

public class LoginUtil {

    public static String md5(String password) {
        MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
        }catch (Exception e){
            e.printStackTrace();
            return "";
        }
        char chars[] = password.toCharArray();
        byte bytes[] = new byte[chars.length];
        for (int i = 0; i < chars.length; i++) {
            // The cast keeps only the low eight bits of each char, so characters above U+00FF do
            // not hash as their UTF-8 bytes.
            bytes[i] = (byte) chars[i];
        }
        byte messageBytes[] = messageDigest.digest(bytes);
        StringBuffer md5pwd = new StringBuffer();
        String temp;
        int digital;
        for (int i = 0; i < messageBytes.length; i++) {
            digital = messageBytes[i] ;
            if (digital < 0) {
                digital += 256;
            }
            if (digital < 16) {
                md5pwd.append("0");
            }
            temp = Integer.toHexString(digital);
            md5pwd.append(temp);
        }
        return md5pwd.toString();
    }
}
