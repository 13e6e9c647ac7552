/*
 * RecyclerView adapter base that holds a list of items and several item layouts, choosing a layout
 * by each item's type. getItemViewType casts each item to BaseModel, and its getItemType value
 * indexes the layout array given to the constructor. onBindViewHolder hands each item to the
 * subclass's convert. The add, remove and reset helpers change the caller's list in place and
 * notify RecyclerView.
 */
package com.evvitia.android.app.common.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

/**
 * Recyclerview
 * 适配器
 *
 */

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {

    protected final String TAG = getClass().getSimpleName();

    public Context mContext;
    protected List<T> mDataList;
    protected final LayoutInflater mLayoutInflater;

    private int[] mLayoutData;

    /**
     * Stores data by reference, so changes the caller makes show up in the adapter. Most methods
     * need data to be non-null. Example: with layouts R.layout.a and R.layout.b, an item whose
     * type is 1 inflates R.layout.b.
     */
    public BaseRecyclerAdapter(Context context, List<T> data, int... itemLayoutId) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mLayoutData = itemLayoutId;
        mDataList = data;
    }

    public List<T> getDataList() {
        return mDataList;
    }

    public T getItemData(int position) {
        // Returns null for positions at or past the end; a negative position throws.
        return (mDataList.size() > position) ? mDataList.get(position) : null;
    }

    public void removeItem(int postion) {
        // Positions at or beyond the size are ignored.
        if (mDataList.size() > postion) {
            mDataList.remove(postion);
            notifyItemRemoved(postion);
        }
    }

    public void addItem(T item, int postion) {
        // A position equal to the size appends the item at the end.
        if (postion <= mDataList.size()) {
            mDataList.add(postion, item);
            notifyItemInserted(postion);
        }
    }

    public void clearItems() {
        if (mDataList.size() > 0) {
            mDataList.clear();
        }
    }

    public void addItems(List<T> items, int postion) {
        if (postion <= mDataList.size() && items != null && items.size() > 0) {
            mDataList.addAll(postion, items);
            notifyItemRangeChanged(postion, items.size());
            notifyDataSetChanged();

        }
    }

    public void addItems(List<T> items) {
        if (items == null || items.size() == 0) {
            return;
        }
        addItems(items, mDataList.size());
    }
    public void addItems(T item) {
        if (mDataList != null) {
            mDataList.add(item);
            notifyDataSetChanged();
        }
    }

    /**
     * Null or empty input clears the list. Otherwise the list is cleared and refilled by appending
     * the items from position 0.
     */
    public void resetItems(List<T> items) {
        if (items == null || items.size() == 0) {
            if (mDataList != null) {
                mDataList.clear();
                notifyDataSetChanged();
            }
            return;
        }
        clearItems();
        addItems(items);
        notifyDataSetChanged();
    }

    public abstract void convert(RecyclerViewHolder holder, T t, int position);

    @Override
    public int getItemViewType(int postion) {
        // Every item must be a BaseModel, and its type must be a valid index into the layout
        // array; otherwise the cast or the array lookup throws.
        BaseModel baseModel = (BaseModel) mDataList.get(postion);
        return baseModel.getItemType();
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerViewHolder(mContext, mLayoutInflater.inflate(mLayoutData[viewType], parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        convert(holder, mDataList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

}
