/*
 * Holds a RecyclerView item view and caches lookups of its child views by id, with setters that
 * write text, images and visibility to them.
 */
package com.evvitia.android.app.common.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvitia.android.app.common.utils.ImageUrlUtils;

/**
 * item 填充
 */
public class RecyclerViewHolder extends RecyclerView.ViewHolder {
 
    private SparseArray<View> mViews;
    private View mConvertView;
 
    public RecyclerViewHolder(Context context, View itemView) {
        super(itemView);
        this.mConvertView = itemView;
        // Lets code that only has the item view get its holder back.
        itemView.setTag(this);
        mViews = new SparseArray<>();
    }
 
    public View getConvertView() {
        return mConvertView;
    }
 
    /**
     * Each id is searched once per holder. The cast is unchecked, so a wrong type fails at the
     * caller.
     */
    public <T extends View> T getView(int viewId){
        View view = mViews.get(viewId);
        if (view == null){
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId,view);
        }
        return (T)view;
    }

    /**
     * The text and image setters return the view so it can be changed further; setVisibility and
     * setImageBitmap return the holder so calls can be chained.
     */
    public TextView setText(int viewId, String value){
        TextView view = getView(viewId);
        view.setText(value);
        return view;
    }

    public ImageView setImageView(int viewId, String value){
        ImageView view = getView(viewId);
        // Loading the image from the value is left to ImageUrlUtils.
        ImageUrlUtils.setImageUrl(value,view);
        return view;
    }

    public RecyclerViewHolder setVisibility(int viewId, int bVisible){
        View view = getView(viewId);
        view.setVisibility(bVisible);
        return this;
    }

    public RecyclerViewHolder setImageBitmap(int viewid, Bitmap btmap){
        ImageView img = getView(viewid);
        img.setImageBitmap(btmap);
        return this;
    }
}
