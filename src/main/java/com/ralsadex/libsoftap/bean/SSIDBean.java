/*
 * Parcelable pair of a network's SSID and BSSID. getBSSID returns a shortened form of a
 * colon-separated BSSID instead of the stored text.
 */
package com.ralsadex.libsoftap.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class SSIDBean implements Parcelable {
    private String SSID;
    private String BSSID;
    /**
     * Passed to String.split as a regex; a colon has no special meaning there, so it splits on
     * literal colons.
     */
    private String SPLIT =":";

    public SSIDBean() {

    }

    private SSIDBean(Parcel in) {
        readFromParcel(in);
    }

    /**
     * With exactly six colon-separated groups it joins the last three upper-cased, e.g.
     * "aa:bb:cc:dd:ee:ff" gives "DDEEFF". Any other colon form, or no colon, returns BSSID as
     * stored and not upper-cased. Null or empty gives the empty string.
     */
    public String getBSSID() {
        if(!TextUtils.isEmpty(BSSID)){
            if (BSSID.contains(SPLIT)) {
                String[] sLIT = BSSID.toUpperCase().split(SPLIT);
                if (sLIT.length == 6) {
                    String xW1 = sLIT[3];
                    String xW2 = sLIT[4];
                    String xW3 = sLIT[5];
                    return xW1 + xW2 + xW3;
                }
            }
            return BSSID;
        }
        return "";
    }

    public void setBSSID(String BSSID) {
        this.BSSID = BSSID;
    }

    public String getSSID() {
        return SSID;
    }

    public void setSSID(String SSID) {
        this.SSID = SSID;
    }

    @Override
    public int describeContents() {
        return 0;
    }

        @Override
    public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(SSID);
            dest.writeString(BSSID);
    }

    /**
     * Reads SSID then BSSID, matching writeToParcel; the private Parcel constructor relies on it.
     */
    public void readFromParcel(Parcel in) {
        SSID = in.readString();
        BSSID = in.readString();
    }

    public static final Creator<SSIDBean> CREATOR = new Creator<SSIDBean>() {
        @Override
        public SSIDBean createFromParcel(Parcel in) {
            return new SSIDBean(in);
        }

        @Override
        public SSIDBean[] newArray(int size) {
            return new SSIDBean[size];
        }
    };
}
