/*
 * Data holder for a bind code and its expiry time, built on BaseBean and read or written through
 * plain getters and setters.
 */
package com.ralsadex.libsoftap.bean;

public class BindCodeBean extends BaseBean{

    /**
     * expiryDate : 过期时间
     * bindCode : BD00000101
     */

    private String expiryDate;
    /**
     * Both fields are strings with no parsing or validation. toString prints both values verbatim.
     */
    private String bindCode;

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getBindCode() {
        return bindCode;
    }

    public void setBindCode(String bindCode) {
        this.bindCode = bindCode;
    }

    @Override
    public String toString() {
        return "BindCodeBean{" +
                "expiryDate='" + expiryDate + '\'' +
                ", bindCode='" + bindCode + '\'' +
                '}';
    }
}
