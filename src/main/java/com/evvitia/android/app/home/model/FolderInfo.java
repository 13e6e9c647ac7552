/*
 * Groups images under one folder path with a cover; equals compares paths ignoring case and, when
 * the cast fails, falls back to identity.
 */
package com.evvitia.android.app.home.model;

import java.util.List;

public class FolderInfo {

    public ImageInfo cover;

    public List<ImageInfo> imageInfos;

    public String path;

    public String name;


    @Override
    public boolean equals(Object o) {
        try {
            FolderInfo other = (FolderInfo) o;
            return this.path.equalsIgnoreCase(other.path);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return super.equals(o);

    }
}
