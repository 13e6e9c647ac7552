/*
 * Wraps one content child with a pull-to-refresh header that it adds itself. Touch handling
 * changes offset, onLayout shifts header and content down by offset, and every change goes to
 * headerView.onPositionChange. state is PULL while dragging and LOADING after a release past
 * refreshHeight or autoRefresh. It becomes COMPLETE on refreshComplete and RESET once the header
 * has slid back. Only refreshComplete ends LOADING, and touches do nothing until then.
 */
package com.evvitia.android.app.common.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.evvitia.android.app.common.listener.CallBackDiy;
import com.evvitia.android.app.common.utils.AppUtils;

/**
 * 下拉刷新容器：头部为 RefreshHeaderImp，内容为布局中的子控件
 * 内容不能再向上滚动时下拉，超过刷新高度松手开始刷新，refreshComplete() 后收回
 */
public class RefreshLayout extends ViewGroup {

    public interface OnRefreshListener {
        void onRefresh();
    }

    /**
     * Added in the constructor before any inflated children, so it is child 0.
     */
    private final RefreshHeaderImp headerView;
    private View target;
    private OnRefreshListener refreshListener;
    /**
     * Set through setFingerFinsh.
     */
    private CallBackDiy fingerFinsh;

    private State state = State.RESET;
    private final int refreshHeight;//触发刷新的距离
    private final int touchSlop;
    private int offset;//内容下移的距离
    private float downY;
    private float lastY;
    private boolean dragging;
    /**
     * The current offset animation, kept so that a new animation can cancel it.
     */
    private ValueAnimator animator;

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 60 dp serves as both the header's height and the release threshold.
        refreshHeight = AppUtils.dip2px(context, 60);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerView = new RefreshHeaderImp(context);
        addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, refreshHeight));
        headerView.reset();
    }

    public void setRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    /**
     * 下拉手势结束(松手)的回调
     */
    public void setFingerFinsh(CallBackDiy callBack) {
        fingerFinsh = callBack;
    }

    /**
     * The first child that is not the header, cached after the first lookup, so later-added
     * children are never used as content.
     */
    private View getTarget() {
        if (target == null) {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) != headerView) {
                    target = getChildAt(i);
                    break;
                }
            }
        }
        return target;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This view's own size comes from the ViewGroup default; both children are then measured
        // explicitly.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        headerView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(refreshHeight, MeasureSpec.EXACTLY));
        View content = getTarget();
        if (content != null) {
            // The content gets exactly the padded inner size; max(…, 0) keeps the spec
            // non-negative when padding is larger than the view.
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(height, 0), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        // The header's bottom edge sits on the content's top. At offset 0 it lies wholly above the
        // top padding; at offset refreshHeight it is fully shown.
        headerView.layout(left, top + offset - refreshHeight, left + headerView.getMeasuredWidth(), top + offset);
        View content = getTarget();
        if (content != null) {
            content.layout(left, top + offset, left + content.getMeasuredWidth(), top + offset + content.getMeasuredHeight());
        }
    }

    private boolean canChildScrollUp() {
        View content = getTarget();
        return content != null && content.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // No interception while disabled, while loading, or while the content can still scroll up,
        // so the content's own scrolling comes first.
        if (!isEnabled() || state == State.LOADING || canChildScrollUp()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only downward movement past the touch slop starts a drag; resetting lastY keeps
                // the slop distance out of the first offset change.
                if (ev.getY() - downY > touchSlop) {
                    dragging = true;
                    lastY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || state == State.LOADING) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Finger movement is halved, so a 40 px pull moves the content 20 px.
                float dy = (ev.getY() - lastY) / 2;//阻尼
                lastY = ev.getY();
                dragging = true;
                state = State.PULL;
                // PULL is set before moveTo so the header receives it; the max with 0 stops an
                // upward pull from moving the content above its resting place.
                moveTo(Math.max(0, (int) (offset + dy)), true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // If refreshHeight is 120 px, a release at 130 px starts a refresh and a
                    // release at 100 px springs back.
                    if (offset >= refreshHeight) {
                        startRefresh();
                    } else {
                        animateTo(0, null);
                        state = State.RESET;
                    }
                    // Runs after every finished drag, whether or not a refresh started.
                    if (fingerFinsh != null) {
                        fingerFinsh.onSuccess(true, null);
                    }
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void moveTo(int newOffset, boolean touch) {
        int last = offset;
        offset = newOffset;
        headerView.onPositionChange(offset, last, refreshHeight, touch, state);
        // requestLayout makes onLayout run again and apply the new offset.
        requestLayout();
    }

    private void animateTo(int to, AnimatorListenerAdapter end) {
        if (animator != null) {
            // Cancelling stops an earlier animation from still writing offset; it also fires that
            // animation's end listener.
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(offset, to);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveTo((Integer) animation.getAnimatedValue(), false);
            }
        });
        if (end != null) {
            animator.addListener(end);
        }
        animator.start();
    }

    private void startRefresh() {
        state = State.LOADING;
        headerView.refreshing();
        // Settles at refreshHeight so the header stays visible through LOADING.
        animateTo(refreshHeight, null);
        if (refreshListener != null) {
            // Called synchronously; the listener later ends the refresh with refreshComplete.
            refreshListener.onRefresh();
        }
    }

    /**
     * 自动下拉刷新
     */
    public void autoRefresh() {
        // Ignored while LOADING; from any other state it takes the same path as a release past the
        // threshold.
        if (state == State.LOADING) {
            return;
        }
        startRefresh();
    }

    /**
     * 刷新结束，收回头部
     */
    public void refreshComplete() {
        if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) {
            // 子线程里结束刷新时转到主线程
            post(this::refreshComplete);
            return;
        }
        state = State.COMPLETE;
        headerView.complete();
        animateTo(0, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // A refresh started during the 200 ms slide cancels this animator and fires this
                // callback while state is LOADING; the check keeps that new refresh's header from
                // being reset.
                if (state == State.COMPLETE) {
                    state = State.RESET;
                    headerView.reset();
                }
            }
        });
    }
}
