/*
 * Single-field bean holding one product key, set through its setter after default construction.
 */
package com.ralsadex.confignet.bean;

/**
 * 第三方 productKey 对应的 TCL productKey
 */
public class TCLProductKeyInfo {

    private String productKey;

    public String getProductKey() {
        return productKey;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }
}
