/*
 * Base for grid adapters whose items can be reordered by dragging. It keeps its own item list,
 * builds cells through ViewHolder, and leaves filling each cell to convert in subclasses.
 * DynamicGridView uses reorderItems, canReorder and getColumnCount through
 * DynamicGridAdapterInterface to move items and set the column count.
 */
package com.evvitia.android.app.ipad.dynamicgrid;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evvitia.android.app.common.ui.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 可拖动排序的网格适配器
 */
public abstract class BaseDynamicGridAdapter<T> extends BaseAdapter implements DynamicGridAdapterInterface {

    protected Context mContext;
    /**
     * The items passed to the constructor are copied into this list, so reordering never changes
     * the caller's list. getItems returns this internal list itself.
     */
    private List<T> mItems = new ArrayList<>();
    private int mColumnCount;
    private int mLayoutId;

    /**
     * A null item list is allowed and gives an empty grid.
     */
    public BaseDynamicGridAdapter(Context context, List<T> items, int columnCount, int layoutId) {
        mContext = context;
        mColumnCount = columnCount;
        mLayoutId = layoutId;
        if (items != null) {
            mItems.addAll(items);
        }
    }

    public List<T> getItems() {
        return mItems;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public T getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mLayoutId, position);
        // The position is written into the recycled holder so that convert code can tell which row
        // it is drawing.
        holder.setPostion(position);
        convert(holder, getItem(position));
        return holder.getConvertView();
    }

    public abstract void convert(ViewHolder holder, T item);

    /**
     * 把 originalPosition 的条目移到 newPosition
     */
    @Override
    public void reorderItems(int originalPosition, int newPosition) {
        if (newPosition < getCount()) {
            // The remove runs before the add. For example, with [A,B,C,D], moving 0 to 2 gives
            // [B,C,D] and then [B,C,A,D], so A ends at index 2.
            mItems.add(newPosition, mItems.remove(originalPosition));
            notifyDataSetChanged();
        }
    }

    @Override
    public boolean canReorder(int position) {
        // Every cell can move by default. Subclasses can override this to pin cells in place.
        return true;
    }

    @Override
    public int getColumnCount() {
        return mColumnCount;
    }
}
