/*
 * A load-more footer view that inflates its own layout with a text label and progress bar. It
 * keeps two flags: loadMore marks a load in progress, and canLoadMore, true at start, records
 * whether loading more is allowed. showLoadMore sets loadMore and shows or hides both views
 * together. complete only clears loadMore and does not hide the views.
 */
package com.evvitia.android.app.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvitia.android.app.R;
import com.evvitia.android.app.common.utils.LogAppUtil;

public class RefreshBottom extends FrameLayout {
    private TextView tvBottom;
    private ProgressBar progressBar;
    private boolean loadMore;
    private boolean canLoadMore = true;

    public RefreshBottom(Context context) {
        this(context, null);
    }

    public RefreshBottom(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.layout_load_more, this);
        tvBottom = findViewById(R.id.loading_more_content_tv);
        progressBar = findViewById(R.id.loading_more_progressbar);
        tvBottom.setText("加载更多");
    }

    private void showLoadMore(boolean show) {
        if (show) {
            loadMore = true;
            tvBottom.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            loadMore = false;
            tvBottom.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Logs whether the footer's window became visible or hidden; it does not change either flag.
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == View.VISIBLE) {
            LogAppUtil.ShowE("显示");
        } else {
            LogAppUtil.ShowE("隐藏");
        }
    }

    public void complete() {
        LogAppUtil.ShowE("下一页结束");
        loadMore = false;
    }

    /**
     * Only changes canLoadMore; loadMore and the visibility of the views are left as they are.
     */
    public void closeLoadMore() {
        canLoadMore = false;
    }

    public void openLoadMore() {
        canLoadMore = true;
    }
}
