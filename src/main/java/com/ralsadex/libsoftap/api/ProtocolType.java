/*
 * Holds protocol type strings with a null-tolerant XMPP check; its XMPP value equals
 * ProtocolParam.XMPP, so both isXmpp methods agree.
 */
package com.ralsadex.libsoftap.api;

import android.text.TextUtils;

public class ProtocolType {
    public static final String XMPP = "XMPP";
    public static final String MQTTV1 = "MQTTV1";


    public static boolean isXmpp(String protocolType) {
        return TextUtils.equals(XMPP, protocolType);
    }
}
