/*
 * Describes one entry in an image or video picking grid: file path and name, its index in the
 * folder, whether it is the add button, video flags, server attachment fields, a drawable id and
 * an add time. Equality goes by path ignoring case, so the same file picked twice compares equal.
 */
package com.evvitia.android.app.home.model;

import java.io.Serializable;

/**
 * 图片信息实体
 */
public class ImageInfo implements Serializable{
    /**
     * A fixed serialVersionUID keeps serialized instances readable after compatible changes such
     * as added fields.
     */
    private static final long serialVersionUID = -2691996318422076210L;
    //图片真实路径
    private String path;
    //图片名称
    private String name;
    //图片的文件件坐标下标位置
    private int selectedIndex;
    //是否需要启用添加图片按钮
    private boolean isAddButton;
    private boolean isVideo;
    private String attachmentNo;
    private String videoPicture;
    private String businessAttributes;
    private int type;
    private String id;
    public boolean nativiePicture;//本地图片
    private int mipmapIdImg;
    public int getMipmapIdImg() {
        return mipmapIdImg;
    }

    public void setMipmapIdImg(int mipmapIdImg) {
        this.mipmapIdImg = mipmapIdImg;
    }
    public String getAttachmentNo() {
        return attachmentNo;
    }

    public void setAttachmentNo(String attachmentNo) {
        this.attachmentNo = attachmentNo;
    }

    public String getBusinessAttributes() {
        return businessAttributes;
    }

    public void setBusinessAttributes(String businessAttributes) {
        this.businessAttributes = businessAttributes;
    }

    public boolean isNativiePicture() {
        return nativiePicture;
    }

    public void setNativiePicture(boolean nativiePicture) {
        this.nativiePicture = nativiePicture;
    }

    public String getVideoPicture() {
        return videoPicture;
    }

    public void setVideoPicture(String videoPicture) {
        this.videoPicture = videoPicture;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Sets only path, name, index and the add-button flag; every other field keeps its default
     * (null, 0 or false) until its setter is called.
     */
    public ImageInfo(String path, String name, int selectedIndex, boolean isAddButton) {
        this.path = path;
        this.name = name;
        this.selectedIndex = selectedIndex;
        this.isAddButton = isAddButton;
    }

    /**
     * Public with no accessor, so callers read and write it directly.
     */
    public long time;//添加日期

    public ImageInfo() {

    }

    public boolean equals(Object o) {
        try {
            ImageInfo other = (ImageInfo) o;
            // When either path is null, the comparison falls back to identity, so two entries
            // without a path are equal only if they are the same object.
            if(path!=null&&other.path!=null){
                return path.equalsIgnoreCase(other.path);
            }else {
                return super.equals(o);
            }
        } catch (ClassCastException e) {
            // An argument of another class lands here; the trace is printed and the last line
            // again compares by identity.
            e.printStackTrace();
        }

        return super.equals(o);

    }
    /**
     * 图片真实路径
     *
     * @return
     */
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public boolean isAddButton() {
        return isAddButton;
    }

    public void setAddButton(boolean addButton) {
        isAddButton = addButton;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public void setVideo(boolean video) {
        isVideo = video;
    }
}
