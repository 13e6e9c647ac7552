/*
 * ListView that appends a loading footer and asks an ILoadListener for more rows when scrolling
 * stops at the end of the list. onScroll records positions, and onScrollStateChanged checks them
 * and sets isLoading before calling onLoad. The caller must then call loadCompleted,
 * loadDataFailure or loadNOData to clear isLoading, or no further load is requested. closeLoad and
 * openLoadMore turn requests off and on.
 */
package com.evvitia.android.app.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvitia.android.app.R;
import com.evvitia.android.app.common.utils.AppUtils;
import com.evvitia.android.app.common.utils.LogAppUtil;

public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

    private Context context;
    private View footerView;
    private LinearLayout loadMoreLayout;
    private ProgressBar loadMoreProgressBar;
    private TextView loadMoreTv;
    /**
     * True from the moment onLoad is requested until the caller reports a result; while true, it
     * blocks repeat requests.
     */
    private boolean isLoading;
    /**
     * Set by closeLoad to stop further load requests whatever the scroll position.
     */
    private boolean isCloseData;
    private int lastVisibleItem;
    private int totalItemCount;
    private ILoadListener listener;
    private boolean notScroll;
    public LoadMoreListView(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context);
    }

    public void setNotScroll(boolean notScroll) {
        this.notScroll = notScroll;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (notScroll) {
            // MeasureSpec keeps its mode in the top two bits, so Integer.MAX_VALUE >> 2
            // (536870911) is the largest size that fits. AT_MOST with this size lets every row be
            // measured at full height.
            int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                    MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec,expandSpec);
        }else {
            super.onMeasure(widthMeasureSpec,heightMeasureSpec);
        }

    }

    private void initView(Context context) {
        footerView = LayoutInflater.from(context).inflate(R.layout.layout_load_more, null);
        loadMoreLayout = (LinearLayout) footerView.findViewById(R.id.loading_more_layout);
        loadMoreProgressBar = (ProgressBar) footerView.findViewById(R.id.loading_more_progressbar);
        loadMoreTv = (TextView) footerView.findViewById(R.id.loading_more_content_tv);
        loadMoreTv.setText(R.string.loading);
        loadMoreProgressBar.setVisibility(VISIBLE);
        loadMoreLayout.setVisibility(GONE);
        this.addFooterView(footerView);
        setOnScrollListener(this);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        LogAppUtil.Show("onScrollStateChanged");
        if (canLoadMoreData(scrollState)) {
            // No request is made while one is pending, when no listener is set, or after
            // closeLoad.
            if (!isLoading && listener != null && !isCloseData) {
                isLoading = true;
                loadMoreLayout.setVisibility(VISIBLE);
                loadMoreLayout.setPadding(AppUtils.dip2px(context, 15), AppUtils.dip2px(context, 15), AppUtils.dip2px(context, 15), AppUtils.dip2px(context, 15));
                listener.onLoad();
            }
        }else {
            LogAppUtil.Show("AAAA");
        }
    }

    private boolean canLoadMoreData(int scrollState) {
        LogAppUtil.Show("全部="+totalItemCount + ";lastVisibleItem="+lastVisibleItem);
        // totalItemCount includes the footer, so this passes only when the footer is on screen.
        // For example, first=10 and visible=5 give lastVisibleItem 15; with total 15 this is
        // equal, and once the list is idle a load starts.
        if ((totalItemCount == lastVisibleItem) && (scrollState == SCROLL_STATE_IDLE)) {
            LogAppUtil.Show("可以");
            return true;
        } else {
            LogAppUtil.Show("不可以可以");
            return false;
        }
    }

    public void resetView() {
        loadMoreTv.setText(R.string.loading);
        loadMoreProgressBar.setVisibility(VISIBLE);
        loadMoreLayout.setVisibility(GONE);
    }

    /**
     * Only a false hasMore has any effect.
     */
    public void loadNOData(boolean hasMore) {
        if (!hasMore) {
            loadNOData();
        }
    }

    public void loadNOData() {
        // Leaves the footer layout as it is but hides the spinner; resetView brings the spinner
        // back.
        isLoading = false;
        loadMoreProgressBar.setVisibility(GONE);
    }

    public void closeLoad() {
        isCloseData = true;
    }

    public void openLoadMore() {
        isCloseData = false;
    }

    public void loadDataFailure() {
        isLoading = false;
        loadMoreLayout.setVisibility(GONE);
        loadMoreLayout.setPadding(0, -loadMoreLayout.getHeight(), 0, 0);
    }

    public void loadCompleted() {
        isLoading = false;
        loadMoreLayout.setVisibility(GONE);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Index just past the last visible row, compared with totalItemCount in canLoadMoreData.
        lastVisibleItem = firstVisibleItem + visibleItemCount ;
        this.totalItemCount = totalItemCount ;
    }

    public void setLoadListener(ILoadListener listener) {
        this.listener = listener;
    }

    public interface ILoadListener {
        public void onLoad();
    }
}
