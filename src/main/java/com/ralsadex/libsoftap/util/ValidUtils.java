/*
 * Static checks for empty-looking values and for string formats. The String overload treats null,
 * blank text and the words null or undefined in any case as invalid; the other checks are
 * regular-expression tests or a per-char range test.
 */
package com.ralsadex.libsoftap.util;

import android.text.TextUtils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;

public class ValidUtils {

    /**
     * 判断传入的字符串数据是否有效
     * @param data 字符串数据
     * @return true，数据有效，false数据无效
     */
    public static boolean isValidData(String data) {
        if (data == null) {//如果传入的字符串数据为null，则数据无效
            return false;
        }
        // Trimming first makes "  null  " and whitespace-only input count as invalid.
        String mTempData = data.trim();//去除字符串前后的空格
        //如果字符串的值为空或者等于“NULL”、“null”、“undefined”，则数据无效
        return !"".equals(mTempData) && !"NULL".equalsIgnoreCase(mTempData)
                && !"null".equalsIgnoreCase(mTempData)
                && !"undefined".equalsIgnoreCase(mTempData);

    }

    /**
     * 判断传入的List的数据是否有效
     * @param mData List的数据
     * @return true，数据有效，false数据无效
     */
    public static boolean isValidData(List<? extends Object> mData) {
        if (mData == null) {//如果传入的List数据为null，则数据无效
            return false;
        } else {
            if (mData.size() > 0) {//如果List的数据大于零则数据有效
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * 判断传入的JSONArray是否有效
     * @param mJsonArray JSONArray数据
     * @return true，数据有效，false数据无效
     */
    public static boolean isValidData(JSONArray mJsonArray) {
        if (mJsonArray == null) {//如果传入的JSONArray数据为null，则数据无效
            return false;
        } else {
            return mJsonArray.length() > 0;//如果JSONArray的数据大于零则数据有效
        }
    }

    /**
     * 是否含有其他非法字符
     */
    public static boolean isExistIllegalChar(String strs) {
        // The leading and trailing .* with find() make this true as soon as any listed character
        // appears anywhere; space, dot, underscore and hyphen are in the set.
        String regEx = ".*" + "[`~!@#$%^&*()+=|{}':;',\\[\\]. <>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？\\\\•_€￡·\\-《》✘⊙﹏⊙√☞☜★♞♛☆]" + ".*";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(strs);
        return m.find();
    }

    /**
     * 是否只含合法字符（字母、数字、汉字）
     */
    public static boolean isLegalChar(String strs) {
        // Allows only ASCII letters, digits and the CJK range U+4E00 to U+9FA5; the + makes an
        // empty string return false.
        String regEx = "^[a-zA-Z0-9\\u4e00-\\u9fa5]+$";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(strs);
        return m.find();
    }

    /**
     * 是否含有emoji表情
     */
    public static boolean containsEmoji(String source) {
        int len = source.length();
        // Works on UTF-16 chars, so any surrogate half of a supplementary character, such as most
        // emoji, makes this return true, as do control characters other than tab, LF and CR.
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (!isEmojiCharacter(codePoint)) {
                //如果不能匹配,则该字符是Emoji表情
                return true;
            }
        }
        return false;
    }

    private static boolean isEmojiCharacter(char codePoint) {
        // Returns true for ordinary chars; surrogates 0xD800 to 0xDFFF, 0xFFFE, 0xFFFF and
        // controls below 0x20 other than tab, LF and CR return false.
        return (codePoint == 0x0) ||
                (codePoint == 0x9) ||
                (codePoint == 0xA) ||
                (codePoint == 0xD) ||
                ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) ||
                ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
    }


    //手机号码
    public static boolean isPhoneNO(String phoneNumber) {

        if (TextUtils.isEmpty(phoneNumber))
            return false;
        // Eleven digits: 1, then 3 to 9, then nine more; matches() needs the whole string to fit.
        String isMatch = "^1[3-9]\\d{9}$";
        Pattern pattern = Pattern.compile(isMatch);
        Matcher matcher = pattern.matcher(phoneNumber);
        return matcher.matches();
    }

    //税务号码
    public static boolean isTaxNumber(String taxNumber) {

        if (TextUtils.isEmpty(taxNumber))
            return false;
        // Exactly 15, 18 or 20 ASCII letters or digits, so e.g. 16 characters fail.
        String isMatch = "^[a-zA-Z0-9]{15}$|^[a-zA-Z0-9]{18}$|^[a-zA-Z0-9]{20}$";
        Pattern pattern = Pattern.compile(isMatch);
        Matcher matcher = pattern.matcher(taxNumber);
        return matcher.matches();
    }

    public static boolean isListEmpty(List<?> t) {
        // Gives the opposite of isValidData(List) for every input.
        if (t == null) {
            return true;
        } else {
            return t.isEmpty();
        }
    }

}
