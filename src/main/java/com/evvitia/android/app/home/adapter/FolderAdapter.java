/*
 * Adapter for the album folder list, with one extra synthetic row at position 0 for "all images".
 * The real folders are shifted down by one. setData replaces the list, and setSelectIndex moves
 * the check mark. Both refresh the list through notifyDataSetChanged.
 */
package com.evvitia.android.app.home.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvitia.android.app.R;
import com.evvitia.android.app.common.utils.ImageUrlUtils;
import com.evvitia.android.app.home.model.FolderInfo;

import java.util.ArrayList;

/**
 * 相册文件夹列表, 第0项为"所有图片"
 */
public class FolderAdapter extends BaseAdapter {

    private Activity mContext;
    private LayoutInflater mInflater;
    private ArrayList<FolderInfo> mFolders = new ArrayList<>();
    /**
     * Uses adapter positions, so 0 means the "all images" row and n means folder n-1.
     */
    private int mSelectIndex = 0;

    public FolderAdapter(Activity context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public void setData(ArrayList<FolderInfo> folders) {
        // A null argument becomes an empty list, so getCount still returns 1 and getView never
        // iterates over null.
        mFolders = folders == null ? new ArrayList<FolderInfo>() : folders;
        notifyDataSetChanged();
    }

    /**
     * Calling with the current index returns early, which skips a needless refresh of the whole
     * list.
     */
    public void setSelectIndex(int index) {
        if (mSelectIndex == index) return;
        mSelectIndex = index;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The extra 1 is the "all images" row. For example, three folders give four rows.
        return mFolders.size() + 1;
    }

    @Override
    public FolderInfo getItem(int position) {
        // Returns null for the synthetic row, so callers must treat position 0 separately before
        // using the item.
        if (position == 0) return null;
        return mFolders.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = mInflater.inflate(R.layout.home_item_folder, parent, false);
        }
        ImageView ivCover = (ImageView) view.findViewById(R.id.iv_cover);
        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
        TextView tvCount = (TextView) view.findViewById(R.id.tv_count);
        if (position == 0) {
            tvName.setText(R.string.camerasdk_album_all);
            int total = 0;
            for (FolderInfo folder : mFolders) {
                // A folder with a null image list counts as 0. For example, folders with 5, null
                // and 3 images give "8张".
                total += folder.imageInfos == null ? 0 : folder.imageInfos.size();
            }
            tvCount.setText(total + "张");
            // The "all images" cover is taken from the first real folder's cover. It is left unset
            // when there are no folders or that cover is null.
            if (mFolders.size() > 0 && mFolders.get(0).cover != null) {
                ImageUrlUtils.displayFromSDCard(mFolders.get(0).cover.getPath(), ivCover);
            }
        } else {
            // Position 1 maps to mFolders index 0, and so on.
            FolderInfo folder = getItem(position);
            tvName.setText(folder.name);
            tvCount.setText((folder.imageInfos == null ? 0 : folder.imageInfos.size()) + "张");
            if (folder.cover != null) {
                ImageUrlUtils.displayFromSDCard(folder.cover.getPath(), ivCover);
            }
        }
        // Views are recycled, so the check mark is set for every row, not only the selected one.
        // Otherwise a reused view could keep a stale mark.
        view.findViewById(R.id.iv_select).setVisibility(mSelectIndex == position ? View.VISIBLE : View.INVISIBLE);
        return view;
    }
}
