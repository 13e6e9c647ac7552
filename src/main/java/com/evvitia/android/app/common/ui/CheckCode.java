/*
 * isMobileNO accepts exactly 11 digits starting with 1 and then 3 to 9, such as 13812345678, and
 * rejects null or empty input.
 */
package com.evvitia.android.app.common.ui;

import android.text.TextUtils;

/**
 * 输入校验
 */
public class CheckCode {

    /**
     * 是否是手机号(1开头的11位数字)
     */
    public static boolean isMobileNO(String mobiles) {
        if (TextUtils.isEmpty(mobiles)) {
            return false;
        }
        return mobiles.matches("^1[3-9]\\d{9}$");
    }
}
