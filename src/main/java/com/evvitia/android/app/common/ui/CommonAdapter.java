/*
 * ListView adapter base with one item layout. Each row gets a ViewHolder stored in its view's tag
 * and is filled by the subclass's convert. getView asks ViewHolder.get to inflate or reuse the
 * row, updates the holder's position, then calls convert. The data methods change the list in
 * place and refresh the list view.
 */
package com.evvitia.android.app.common.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class CommonAdapter<T> extends BaseAdapter {
    public Activity mContext;
    protected LayoutInflater mInflater;
    protected List<T> mDatas;
    protected final int mItemLayoutId;
    /**
     * Starts at 0. This class only stores the value, through the getter and setter.
     */
    private Integer selectPosition = 0;

    /**
     * A null list becomes an empty ArrayList; otherwise the caller's list is kept, not copied.
     */
    public CommonAdapter(Activity context, List<T> mDatas, int itemLayoutId) {
        mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
        if (mDatas == null) {
            this.mDatas = new ArrayList<T>();
        } else {
            this.mDatas = mDatas;
        }
        this.mItemLayoutId = itemLayoutId;

    }

    public List<T> getmDatas() {
        return mDatas;
    }

    public void resetDatas(List<T> mDatas) {
        // The list is cleared before copying, so passing the adapter's own list (as returned by
        // getmDatas) leaves it empty.
        this.mDatas.clear();
        if (mDatas != null) {
            this.mDatas.addAll(mDatas);
        }
        notifyDataSetChanged();
    }

    public void addDatas(List<T> mDatas) {
        if (mDatas != null) {
            this.mDatas.addAll(mDatas);
        }
        notifyDataSetChanged();
    }

    public void addData(T t) {
        // Null items are skipped, but the view is still refreshed.
        if (t != null) {
            this.mDatas.add(t);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas == null ? null : mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder = getViewHolder(position, convertView,
                parent);
        // A reused holder still carries the position it was first built for, so the position is
        // updated before convert.
        viewHolder.setPostion(position);
        convert(viewHolder, getItem(position));
        return viewHolder.getConvertView();
    }

    private ViewHolder getViewHolder(int position, View convertView,
                                     ViewGroup parent) {
        return ViewHolder.get(mContext, convertView, parent, mItemLayoutId, position);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Callback passed to ViewHolder.getView to adjust a view each time it is fetched.
     */
    public interface InitChangeView {
        void initChangeView(View view);
    }

    public abstract void convert(ViewHolder helper, T item);

    public Integer getSelectPosition() {
        return selectPosition;
    }

    public void setSelectPosition(Integer selectPosition) {
        this.selectPosition = selectPosition;
    }
}
