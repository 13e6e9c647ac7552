/*
 * Holds the text, image, colour, link and extension strings for one reset-hint entry, twelve
 * strings in all, as a Parcelable so ManualNetwork can parcel a list of them. Values arrive only
 * through setters or the Parcel constructor, and nothing here reads or interprets them. The parcel
 * order differs from the field declaration order: successImage is declared first but written
 * seventh, after color. The reader mirrors that order, so a new field must be appended at the same
 * position in both writeToParcel and the Parcel constructor.
 */
package com.ralsadex.confignet.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class DevResetInfo implements Parcelable{
        /**
         * Declared first but carried in the seventh parcel slot, between color and networkHelp.
         */
        private String successImage;
        private String title;
        private String content;
        private String url;
        private String buttonText;
        private String confirmText;
        private String color;
        private String networkHelp;
        private String manageUrl;

        private String pageTitle;
        private String extensions;//扩展参数
        private String prodCopywrite;

    public String getSuccessImage() {
        return successImage;
    }

    public void setSuccessImage(String successImage) {
        this.successImage = successImage;
    }

    public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getButtonText() {
            return buttonText;
        }

        public void setButtonText(String buttonText) {
            this.buttonText = buttonText;
        }

        public String getConfirmText() {
            return confirmText;
        }

        public void setConfirmText(String confirmText) {
            this.confirmText = confirmText;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public String getNetworkHelp() {
            return networkHelp;
        }

        public void setNetworkHelp(String networkHelp) {
            this.networkHelp = networkHelp;
        }

        public String getManageUrl() {
            return manageUrl;
        }

        public void setManageUrl(String manageUrl) {
            this.manageUrl = manageUrl;
        }

        public String getPageTitle() {
            return pageTitle;
        }

        public void setPageTitle(String pageTitle) {
            this.pageTitle = pageTitle;
        }

        public String getExtensions() {
            return extensions;
        }

        public void setExtensions(String extensions) {
            this.extensions = extensions;
        }

        public String getProdCopywrite() {
            return prodCopywrite;
        }

        public void setProdCopywrite(String prodCopywrite) {
            this.prodCopywrite = prodCopywrite;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The wire order is title, content, url, buttonText, confirmText, color, successImage,
            // networkHelp, manageUrl, pageTitle, extensions, prodCopywrite.
            dest.writeString(this.title);
            dest.writeString(this.content);
            dest.writeString(this.url);
            dest.writeString(this.buttonText);
            dest.writeString(this.confirmText);
            dest.writeString(this.color);
            // successImage is read back at this same seventh slot. Moving it on only one side
            // would put the wrong string in it and in every field after it.
            dest.writeString(this.successImage);
            dest.writeString(this.networkHelp);
            dest.writeString(this.manageUrl);
            dest.writeString(this.pageTitle);
            dest.writeString(this.extensions);
            dest.writeString(this.prodCopywrite);
        }

        public DevResetInfo() {
        }

        /**
         * Reads the twelve strings in the writer's order; any null that was written comes back as
         * null.
         */
        protected DevResetInfo(Parcel in) {
            this.title = in.readString();
            this.content = in.readString();
            this.url = in.readString();
            this.buttonText = in.readString();
            this.confirmText = in.readString();
            this.color = in.readString();
            this.successImage = in.readString();
            this.networkHelp = in.readString();
            this.manageUrl = in.readString();
            this.pageTitle = in.readString();
            this.extensions = in.readString();
            this.prodCopywrite = in.readString();
        }

        /**
         * Creator is Parcelable.Creator, visible unqualified because the class implements
         * Parcelable. ManualNetwork passes this field to createTypedArrayList to rebuild
         * infoArray.
         */
        public static final Creator<DevResetInfo> CREATOR = new Creator<DevResetInfo>() {
            @Override
            public DevResetInfo createFromParcel(Parcel source) {
                return new DevResetInfo(source);
            }

            @Override
            public DevResetInfo[] newArray(int size) {
                return new DevResetInfo[size];
            }
        };
}
