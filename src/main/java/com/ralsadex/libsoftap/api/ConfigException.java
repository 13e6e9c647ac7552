/*
 * Checked exception that carries a kind code (timeout, error, cancelled or interrupt) plus
 * optional action and reason numbers telling which step failed and why. The static factories
 * choose the code. Only the three-argument error factory sets action and reason; otherwise both
 * stay 0. getMessage replaces the stored text with a fixed label for every code except ERROR and
 * unknown codes.
 */
package com.ralsadex.libsoftap.api;

import com.ralsadex.libsoftap.util.TLogUtils;

public class ConfigException extends Exception {
    public static final int TIMEOUT = 1;
    public static final int ERROR = 2;
    public static final int CANCELLED = 3;
    public static final int INTERRUPT = 4;

    private final int code;

    //进入哪一个流程时出错
    private volatile int action;
    //失败原因码
    private volatile int reason;

    /**
     * Marker searched for in the message text to detect a device already bound elsewhere.
     */
    private static final String DEVICE_HAS_BIND = "10108";

    public ConfigException(String message, int code) {
        super(message);
        this.code = code;
    }

    public ConfigException(String message, int code, int action, int reason) {
        super(message);
        this.code = code;
        this.action = action;
        this.reason = reason;
    }

    /**
     * Searches the overridden getMessage, so only the bracketed form can match: error("bind
     * 10108") gives "[2, bind 10108]" and returns true, while timeout, cancel and interrupt labels
     * always return false.
     */
    public boolean isBindByElse() {
        return this.getMessage().contains(DEVICE_HAS_BIND);
    }

    public static ConfigException error(String message) {
        return new ConfigException(message, ERROR);
    }

    public static ConfigException error(String message, int action, int reason) {
        return new ConfigException(message, ERROR, action, reason);
    }

    public static ConfigException timeout() {
        return new ConfigException("超时", TIMEOUT);
    }

    public static ConfigException cancel(String message) {
        return new ConfigException(message, CANCELLED);
    }

    public static ConfigException interrupt(String message) {
        return new ConfigException(message, INTERRUPT);
    }

    public int getCode() {
        return code;
    }

    public int getAction() {
        // Every read is logged.
        TLogUtils.dTag("softap", "get action =" + action);
        return action;
    }

    public int getReason() {
        return reason;
    }

    @Override
    public String getMessage() {
        switch (code) {
            case TIMEOUT:
                return "超时";
            case CANCELLED:
                return "取消";
            case INTERRUPT:
                return "打断";
            default:
                // ERROR and any unlisted code land here; code 2 with text "x" gives "[2, x]", and
                // null text gives "[2, null]".
                return "[" + code + ", " + super.getMessage() + "]";
        }
    }
}
