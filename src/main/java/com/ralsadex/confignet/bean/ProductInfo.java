/*
 * Carries a product key and name between Android components as a Parcelable. writeToParcel writes
 * the key and then the name, and the Parcel constructor reads them back in that order. CREATOR is
 * the static hook the platform calls to rebuild instances and arrays.
 */
package com.ralsadex.confignet.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 手动配网的产品信息
 */
public class ProductInfo implements Parcelable {
    private String productKey;
    private String productName;

    public String getProductKey() {
        return productKey;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order matters: the Parcel constructor reads productKey first and productName second, so
        // reordering either side swaps the two values on the receiving end.
        dest.writeString(this.productKey);
        dest.writeString(this.productName);
    }

    public ProductInfo() {
    }

    protected ProductInfo(Parcel in) {
        this.productKey = in.readString();
        this.productName = in.readString();
    }

    public static final Parcelable.Creator<ProductInfo> CREATOR = new Parcelable.Creator<ProductInfo>() {
        @Override
        public ProductInfo createFromParcel(Parcel source) {
            return new ProductInfo(source);
        }

        @Override
        public ProductInfo[] newArray(int size) {
            return new ProductInfo[size];
        }
    };
}
