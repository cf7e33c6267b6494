// Stand-in for the unserved library com.scwang.smartrefresh:SmartRefreshLayout 1.x (SmartRefreshLayout):
// a ViewGroup around its one content child (from XML). Dragging down when the content under the finger
// is at its top moves the content down over a spinner; released past the threshold it stays open and
// calls onRefresh until finishRefresh(). Dragging up when the content is at its end does the same with
// onLoadMore and finishLoadMore(). autoRefresh() opens the header and calls onRefresh.
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.core.view.ScrollingView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private static final int IDLE = 0, PULLING_DOWN = 1, PULLING_UP = 2, REFRESHING = 3, LOADING = 4;

    private final ProgressBar mHeader;
    private final ProgressBar mFooter;
    private final int mTouchSlop;
    private final float mThreshold;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private View mContent;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mEnableLoadMore;
    private boolean mManualLoadMore;
    private boolean mEnableNestedScroll;
    private int mState = IDLE;
    private float mOffset;
    private float mDownX, mDownY;
    private ValueAnimator mAnimator;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mThreshold = 60 * getResources().getDisplayMetrics().density;
        // The header and footer are bare ProgressBar spinners with no pulling, released or
        // finished states, unlike the library's default header and footer views.
        mHeader = new ProgressBar(context);
        mFooter = new ProgressBar(context);
        mHeader.setVisibility(INVISIBLE);
        mFooter.setVisibility(INVISIBLE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            // Only the first child becomes the content, and any further XML children are laid out
            // at the top-left like the content; the library instead takes up to three children as
            // header, content and footer.
            mContent = getChildAt(0);
        }
        int size = (int) (mThreshold * 0.6f);
        addView(mHeader, 0, new LayoutParams(size, size));
        addView(mFooter, 0, new LayoutParams(size, size));
    }

    // ---- RefreshLayout ----

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        if (!mManualLoadMore) {
            mEnableLoadMore = listener != null;
        }
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        mManualLoadMore = true;
        mEnableLoadMore = enabled;
        return this;
    }

    /** Whether this layout takes part in nested scrolling; the pull itself works by touch interception either way. */
    @Override
    public RefreshLayout setEnableNestedScroll(boolean enabled) {
        mEnableNestedScroll = enabled;
        setNestedScrollingEnabled(enabled);
        return this;
    }

    @Override
    public boolean autoRefresh() {
        if (mState != IDLE) {
            return false;
        }
        mState = REFRESHING;
        animateOffset(mThreshold);
        // Called once the layout has settled, as the header opens, so a listener set later in the same pass still gets it.
        mHandler.post(() -> {
            if (mState == REFRESHING) {
                notifyRefresh();
            }
        });
        return true;
    }

    @Override
    public RefreshLayout finishRefresh() {
        if (mState == REFRESHING || mState == PULLING_DOWN) {
            // The header closes at once here; the library's finishRefresh() first keeps it open
            // for a short minimum time and shows its finished state.
            mState = IDLE;
            animateOffset(0);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        if (mState == LOADING || mState == PULLING_UP) {
            mState = IDLE;
            animateOffset(0);
        }
        return this;
    }

    private void notifyRefresh() {
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        } else {
            finishRefresh();
        }
    }

    private void notifyLoadMore() {
        if (mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore(this);
        } else {
            finishLoadMore();
        }
    }

    // ---- touch ----

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mContent == null || mState != IDLE) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                return startPull(ev);
            default:
                return false;
        }
    }

    /** Begins a pull when the move is vertical past the slop and the content can't scroll that way. */
    private boolean startPull(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        if (Math.abs(dy) <= mTouchSlop || Math.abs(dy) <= Math.abs(dx)) {
            return false;
        }
        if (dy > 0 && !contentCanScroll(-1)) {
            mState = PULLING_DOWN;
        } else if (dy < 0 && mEnableLoadMore && !contentCanScroll(1)) {
            mState = PULLING_UP;
        } else {
            return false;
        }
        mDownY = ev.getY();
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                return mContent != null;
            case MotionEvent.ACTION_MOVE:
                if (mState == IDLE) {
                    startPull(ev);
                } else if (mState == PULLING_DOWN) {
                    setOffset(Math.max(0, (ev.getY() - mDownY) / 2));
                } else if (mState == PULLING_UP) {
                    setOffset(Math.min(0, (ev.getY() - mDownY) / 2));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mState == PULLING_DOWN && mOffset >= mThreshold) {
                    mState = REFRESHING;
                    animateOffset(mThreshold);
                    notifyRefresh();
                } else if (mState == PULLING_UP && -mOffset >= mThreshold) {
                    mState = LOADING;
                    animateOffset(-mThreshold);
                    notifyLoadMore();
                } else if (mState == PULLING_DOWN || mState == PULLING_UP) {
                    mState = IDLE;
                    animateOffset(0);
                }
                return true;
            default:
                return true;
        }
    }

    private boolean contentCanScroll(int direction) {
        View target = scrollableAt(mContent, mDownX - mContent.getLeft(), mDownY - mContent.getTop());
        if (target == null) {
            target = firstScrollable(mContent);
        }
        return (target != null ? target : mContent).canScrollVertically(direction);
    }

    private static boolean isScrollable(View view) {
        return view instanceof AbsListView || view instanceof ScrollView
                || view instanceof ScrollingView || view instanceof WebView;
    }

    /** The innermost list or scroll view under the point (in view's coordinates), or null. */
    private static View scrollableAt(View view, float x, float y) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                float cx = x + group.getScrollX() - child.getLeft() - child.getTranslationX();
                float cy = y + group.getScrollY() - child.getTop() - child.getTranslationY();
                if (child.getVisibility() == VISIBLE && cx >= 0 && cy >= 0
                        && cx < child.getWidth() && cy < child.getHeight()) {
                    View found = scrollableAt(child, cx, cy);
                    if (found != null) {
                        return found;
                    }
                }
            }
        }
        return isScrollable(view) ? view : null;
    }

    private static View firstScrollable(View view) {
        if (isScrollable(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = firstScrollable(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // ---- offset ----

    private void setOffset(float offset) {
        mOffset = offset;
        if (mContent != null) {
            mContent.setTranslationY(offset);
        }
        mHeader.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
        mFooter.setVisibility(offset < 0 ? VISIBLE : INVISIBLE);
    }

    private void animateOffset(float to) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(mOffset, to).setDuration(200);
        mAnimator.addUpdateListener(a -> setOffset((Float) a.getAnimatedValue()));
        mAnimator.start();
    }

    // ---- layout ----

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0, height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            if (child == mContent) {
                width = child.getMeasuredWidth();
                height = child.getMeasuredHeight();
            }
        }
        setMeasuredDimension(
                resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int width = r - l;
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            if (child == mHeader) {
                int y = top + (int) (mThreshold - ch) / 2;
                child.layout((width - cw) / 2, y, (width + cw) / 2, y + ch);
            } else if (child == mFooter) {
                int y = height - getPaddingBottom() - (int) (mThreshold + ch) / 2;
                child.layout((width - cw) / 2, y, (width + cw) / 2, y + ch);
            } else {
                child.layout(left, top, left + cw, top + ch);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
