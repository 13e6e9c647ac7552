/*
 * Bundles three lists into one Parcelable: reset-hint entries, access-point entries and product
 * entries. Each list is written with writeTypedList and rebuilt with createTypedArrayList and its
 * element type's CREATOR, always in the order infoArray, apArray, productInfo.
 */
package com.ralsadex.confignet.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ManualNetwork implements Parcelable {
        private List<DevResetInfo> infoArray;//重置提示页信息
        private List<ConfigAp> apArray;
        private List<ProductInfo> productInfo;

    public List<DevResetInfo> getInfoArray() {
        return infoArray;
    }

    public void setInfoArray(List<DevResetInfo> infoArray) {
        this.infoArray = infoArray;
    }

    public List<ConfigAp> getApArray() {
            return apArray;
        }

        public void setApArray(List<ConfigAp> apArray) {
            this.apArray = apArray;
        }

        public List<ProductInfo> getProductInfo() {
            return productInfo;
        }

        public void setProductInfo(List<ProductInfo> productInfo) {
            this.productInfo = productInfo;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeTypedList writes a length of -1 for a null list, and createTypedArrayList turns
            // that back into null. An unset list therefore stays null after the round trip instead
            // of becoming empty.
            dest.writeTypedList(this.infoArray);
            dest.writeTypedList(this.apArray);
            dest.writeTypedList(this.productInfo);
        }

        public ManualNetwork() {
        }

        protected ManualNetwork(Parcel in) {
            // The reads must follow the write order. Swapping two lines would decode one list's
            // bytes with another type's CREATOR. Non-null lists come back as new ArrayList
            // instances built from the parceled elements.
            this.infoArray = in.createTypedArrayList(DevResetInfo.CREATOR);
            this.apArray = in.createTypedArrayList(ConfigAp.CREATOR);
            this.productInfo = in.createTypedArrayList(ProductInfo.CREATOR);
        }

        public static final Parcelable.Creator<ManualNetwork> CREATOR = new Parcelable.Creator<ManualNetwork>() {
            @Override
            public ManualNetwork createFromParcel(Parcel source) {
                return new ManualNetwork(source);
            }

            @Override
            public ManualNetwork[] newArray(int size) {
                return new ManualNetwork[size];
            }
        };
}
