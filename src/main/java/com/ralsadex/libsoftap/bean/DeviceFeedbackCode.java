/*
 * Interprets the (result, reason) pair a device reports after a Wi-Fi join attempt, through
 * predicates the caller can test in turn. Result 0 is success, and values of 300 and up mark
 * later-stage progress. Results 4, 13 and 59 combined with specific reasons identify particular
 * failures.
 */
package com.ralsadex.libsoftap.bean;

public class DeviceFeedbackCode {
    public static final int REASON_REASON_CODE_80211_SUCCESS = 0;

    public static final int REASON_2 = 2;
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_GET_TSL_SUCCESS = 310;
    public static final int RESULT_MQTT_CONNECT_SUCCESS = 320;
    public static final int RESULT_REGISTER_SUCCESS = 300;

    /**
     * 错误的密码 3
     */
    public static final int REASON_DISASSOCIATION_REASON_CODE_STATION_LEAVING_ESS = 3;
    /**
     * 错误的密码 4
     */
    public static final int RESULT_DISASSOCIATION_REASON_CODE_INACTIVITY = 4;
    /**
     * 错误的密码 15
     */
    public static final int REASON_DISASSOCIATION_REASON_CODE_4WAY_HANDSHAKE_TIMEOUT = 15;
    /**
     * 错误的密码 14
     */
    public static final int REASON_DISASSOCIATION_REASON_CODE_MIC_FAILURE = 14;
    /**
     * 错误的密码或者找不到wifi 13
     */
    public static final int RESULT_GENERIC_ERROR = 13;

    public static final int RESULT_NONE_NETWORK = 59;


    public static boolean isSuccess(int result, int reason) {
        // The reason is ignored, so result 0 is success whatever the reason.
        return result == RESULT_SUCCESS;
    }

    public static boolean canNotFindWifi(int result, int reason) {
        // Needs both result 59 and reason 0. Result 59 with any other reason matches none of the
        // predicates here.
        return result == RESULT_NONE_NETWORK && reason == REASON_REASON_CODE_80211_SUCCESS;
    }

    public static boolean pwdLengthError(int result, int reason) {
        // Result 4 counts only with reason 0.
        return result == RESULT_DISASSOCIATION_REASON_CODE_INACTIVITY
                && reason == REASON_REASON_CODE_80211_SUCCESS;
    }

    public static boolean isPwdError(int result, int reason) {
        // Result 13 with reason 2, 3, 14 or 15 is a password error. Result 13 with reason 0
        // matches otherError instead, so the two predicates never both hold.
        return result == RESULT_GENERIC_ERROR && (reason == REASON_DISASSOCIATION_REASON_CODE_STATION_LEAVING_ESS
                || reason == REASON_DISASSOCIATION_REASON_CODE_4WAY_HANDSHAKE_TIMEOUT
                || reason == REASON_DISASSOCIATION_REASON_CODE_MIC_FAILURE
                || reason == REASON_2);//REASON_2 assoc路由器密码错误
    }

    public static boolean otherError(int result, int reason) {
        //无线信号太弱
        return result == RESULT_GENERIC_ERROR && reason == REASON_REASON_CODE_80211_SUCCESS;
    }

    public static boolean isAtLeastSecondStage(int result) {
        // Any result of 300 or more passes, including undefined values. For example, 315 passes
        // here but fails isAtLeastSecondStageSuccess.
        return result >= RESULT_REGISTER_SUCCESS;
    }

    public static boolean isAtLeastSecondStageSuccess(int result) {
        // Requires an exact match on 300, 310 or 320.
        return result == RESULT_REGISTER_SUCCESS
                || result == RESULT_GET_TSL_SUCCESS
                || result == RESULT_MQTT_CONNECT_SUCCESS;
    }

}
