/*
 * A GridView that lets cells be dragged to new places. After startEditMode, touch moves over
 * another cell swap positions through the adapter's reorderItems, and the dragged cell is drawn at
 * half opacity. Lifting or cancelling the touch ends the drag. Reordering only works when the
 * adapter implements DynamicGridAdapterInterface, which also supplies the column count.
 */
package com.evvitia.android.app.ipad.dynamicgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * 长按进入编辑模式后，拖动条目到别的格子即调换顺序
 */
public class DynamicGridView extends GridView {

    private OnDragListener mDragListener;
    /**
     * Holds the adapter position of the cell being dragged, or INVALID_POSITION when no drag is
     * active. Touch handling and the alpha marking both read it.
     */
    private int mDragPosition = INVALID_POSITION;

    public DynamicGridView(Context context) {
        super(context);
    }

    public DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnDragListener {
        void onDragStarted(int position);

        void onDragPositionsChanged(int oldPosition, int newPosition);
    }

    public void setOnDragListener(OnDragListener dragListener) {
        mDragListener = dragListener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // The column count comes from the adapter whenever one is set, so the adapter and the
        // layout agree on the number of columns.
        if (adapter instanceof DynamicGridAdapterInterface) {
            setNumColumns(((DynamicGridAdapterInterface) adapter).getColumnCount());
        }
    }

    /**
     * 进入编辑模式，并从 position 开始拖动
     */
    public void startEditMode(int position) {
        // Does nothing for an invalid position, an adapter without the interface, or a cell that
        // cannot be reordered, so no drag state is left half set.
        if (position != INVALID_POSITION && getInterface() != null && getInterface().canReorder(position)) {
            mDragPosition = position;
            markDragView();
            if (mDragListener != null) {
                mDragListener.onDragStarted(position);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Outside a drag, touches behave like a normal GridView, including scrolling and clicks.
        if (mDragPosition == INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // The finger's point is mapped to the cell under it. Space between cells gives
                // INVALID_POSITION and is ignored.
                int target = pointToPosition((int) ev.getX(), (int) ev.getY());
                if (target != INVALID_POSITION && target != mDragPosition && getInterface().canReorder(target)) {
                    int old = mDragPosition;
                    // The item is moved one step at a time as the finger crosses cells. For
                    // example, dragging from 1 across 2 to 3 calls reorderItems(1,2) and then
                    // reorderItems(2,3).
                    getInterface().reorderItems(old, target);
                    mDragPosition = target;
                    if (mDragListener != null) {
                        mDragListener.onDragPositionsChanged(old, target);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The drag state is cleared before the alpha is reset, so every visible cell goes
                // back to full opacity.
                mDragPosition = INVALID_POSITION;
                markDragView();
                return super.onTouchEvent(ev);
        }
        // Move events are consumed during a drag, so the grid does not scroll while an item is
        // being moved.
        return true;
    }

    private DynamicGridAdapterInterface getInterface() {
        ListAdapter adapter = getAdapter();
        return adapter instanceof DynamicGridAdapterInterface ? (DynamicGridAdapterInterface) adapter : null;
    }

    @Override
    protected void layoutChildren() {
        // The alpha is reapplied after each layout because recycled views may now show a different
        // position.
        super.layoutChildren();
        markDragView();
    }

    //被拖动的格子半透明
    private void markDragView() {
        for (int i = 0; i < getChildCount(); i++) {
            // Child index i is converted to an adapter position by adding the first visible
            // position. For example, with first visible 4 and mDragPosition 6, child 2 is dimmed.
            getChildAt(i).setAlpha(getFirstVisiblePosition() + i == mDragPosition ? 0.5f : 1f);
        }
    }
}
