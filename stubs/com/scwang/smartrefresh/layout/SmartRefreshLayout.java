package com.scwang.smartrefresh.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ScrollView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.selbevia.evan.R;

/**
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.SmartRefreshLayout, not
 * served). Holds a header (a RefreshHeader or other RefreshInternal child), a footer (RefreshFooter
 * child) and content (every other child, stacked like a FrameLayout). Pulling down at the top of
 * the content past the header height refreshes, pulling up at its end (or scrolling a RecyclerView
 * to its end) loads more; the listeners are called and the finish calls close the header/footer.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static final float DRAG_RATE = 0.5f;
    private static final float MAX_DRAG_RATE = 2.5f;
    private static final int DEFAULT_EXTENT_DP = 60;
    private static final int ANIMATION_MS = 250;

    /**
     * How far the content is moved: positive while the header shows, negative while the footer
     * shows.
     */
    protected int mSpinner;

    private RefreshInternal mHeader;
    private RefreshFooter mFooter;
    private RefreshState mState = RefreshState.None;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;

    private boolean mEnableRefresh;
    private boolean mEnableLoadMore;
    private boolean mManualLoadMore;
    private boolean mEnableOverScrollDrag = false;
    private boolean mFooterFollowWhenNoMoreData = false;
    private boolean mNoMoreData = false;

    private final int mTouchSlop;
    private float mTouchY;
    private int mDragStartSpinner;
    private boolean mDragging;
    private int mDragDirection;
    private ValueAnimator mAnimator;
    private RecyclerView mWatchedList;

    private final RecyclerView.OnScrollListener mEndWatcher = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            onContentScrolled(dy);
        }
    };

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Only srlEnableRefresh and srlEnableLoadMore are read here, so other srl attributes set
        // in XML, such as srlEnableOverScrollDrag, have no effect, unlike the library, which reads
        // them.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SmartRefreshLayout);
        mEnableRefresh = a.getBoolean(R.styleable.SmartRefreshLayout_srlEnableRefresh, true);
        mManualLoadMore = a.hasValue(R.styleable.SmartRefreshLayout_srlEnableLoadMore);
        mEnableLoadMore = a.getBoolean(R.styleable.SmartRefreshLayout_srlEnableLoadMore, false);
        a.recycle();
    }

    // ---------------------------------------------------------------- settings

    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    /**
     * Turns loading more on, unless setEnableLoadMore or the layout attribute decided it.
     */
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        if (!mManualLoadMore) {
            mEnableLoadMore = listener != null;
        }
        return this;
    }

    public RefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        return this;
    }

    public RefreshLayout setEnableLoadMore(boolean enabled) {
        mManualLoadMore = true;
        mEnableLoadMore = enabled;
        return this;
    }

    /**
     * Lets the content be pulled past its edges (and spring back) even where refresh or load more
     * is off.
     */
    public RefreshLayout setEnableOverScrollDrag(boolean enabled) {
        mEnableOverScrollDrag = enabled;
        return this;
    }

    /**
     * With no more data, keeps the footer showing below the content once the content is at its end.
     */
    public RefreshLayout setEnableFooterFollowWhenNoMoreData(boolean enabled) {
        mFooterFollowWhenNoMoreData = enabled;
        return this;
    }

    @Override
    public RefreshLayout setNoMoreData(boolean noMoreData) {
        mNoMoreData = noMoreData;
        if (mFooter != null) {
            mFooter.setNoMoreData(noMoreData);
        }
        if (mState == RefreshState.None && mSpinner != restingSpinner()) {
            animateSpinner(restingSpinner(), null);
        }
        return this;
    }

    // ---------------------------------------------------------------- actions

    @Override
    public boolean autoRefresh() {
        if (mState != RefreshState.None || !mEnableRefresh) {
            return false;
        }
        startRefresh();
        return true;
    }

    @Override
    public RefreshLayout finishRefresh() {
        if (mState == RefreshState.Refreshing) {
            int delay = mHeader != null ? mHeader.onFinish(this, true) : 0;
            setState(RefreshState.RefreshFinish);
            // a finished refresh starts the list anew, so loading more is allowed again
            setNoMoreData(false);
            postDelayed(() -> animateSpinner(restingSpinner(), () -> setState(RefreshState.None)), delay);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        if (mState == RefreshState.Loading) {
            int delay = mFooter != null ? mFooter.onFinish(this, true) : 0;
            setState(RefreshState.LoadFinish);
            postDelayed(() -> animateSpinner(restingSpinner(), () -> setState(RefreshState.None)), delay);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        finishLoadMore();
        setNoMoreData(true);
        return this;
    }

    private void startRefresh() {
        setState(RefreshState.RefreshReleased);
        animateSpinner(headerExtent(), () -> {
            setState(RefreshState.Refreshing);
            if (mRefreshListener != null) {
                mRefreshListener.onRefresh(this);
            } else {
                finishRefresh();
            }
        });
    }

    private void startLoadMore() {
        setState(RefreshState.LoadReleased);
        animateSpinner(-footerExtent(), () -> {
            setState(RefreshState.Loading);
            if (mLoadMoreListener != null) {
                mLoadMoreListener.onLoadMore(this);
            } else {
                finishLoadMore();
            }
        });
    }

    private void setState(RefreshState state) {
        RefreshState old = mState;
        if (old == state) {
            return;
        }
        mState = state;
        if (mHeader != null) {
            mHeader.onStateChanged(this, old, state);
        }
        if (mFooter != null) {
            mFooter.onStateChanged(this, old, state);
        }
    }

    /**
     * Where the content rests when nothing runs: moved up by the footer when the footer follows the
     * ended content, that is when the list has been scrolled to its end (it can't scroll down but can scroll up).
     */
    private int restingSpinner() {
        if (mNoMoreData && mFooterFollowWhenNoMoreData && mFooter != null && !canContentScroll(1)
                && canContentScroll(-1)) {
            return -footerExtent();
        }
        return 0;
    }

    // ---------------------------------------------------------------- movement

    private void animateSpinner(int target, Runnable onEnd) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        ValueAnimator animator = ValueAnimator.ofInt(mSpinner, target);
        animator.setDuration(mSpinner == target ? 0 : ANIMATION_MS);
        animator.addUpdateListener(a -> moveSpinner((Integer) a.getAnimatedValue(), false));
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mAnimator == animation) {
                    mAnimator = null;
                }
                if (!cancelled) {
                    moveSpinner(target, false);
                    if (onEnd != null) {
                        onEnd.run();
                    }
                }
            }
        });
        mAnimator = animator;
        animator.start();
    }

    private void moveSpinner(int spinner, boolean dragging) {
        mSpinner = spinner;
        applySpinner();
        if (mHeader != null && spinner >= 0) {
            int extent = headerExtent();
            mHeader.onMoving(dragging, spinner / (float) extent, spinner, extent, (int) (extent * MAX_DRAG_RATE));
        }
        if (mFooter != null && spinner <= 0) {
            int extent = footerExtent();
            mFooter.onMoving(dragging, -spinner / (float) extent, -spinner, extent, (int) (extent * MAX_DRAG_RATE));
        }
    }

    private void applySpinner() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(mSpinner);
        }
    }

    private int defaultExtent() {
        return (int) (DEFAULT_EXTENT_DP * getResources().getDisplayMetrics().density + 0.5f);
    }

    private int headerExtent() {
        View header = (View) mHeader;
        return header != null && header.getMeasuredHeight() > 0 ? header.getMeasuredHeight() : defaultExtent();
    }

    private int footerExtent() {
        View footer = (View) mFooter;
        return footer != null && footer.getMeasuredHeight() > 0 ? footer.getMeasuredHeight() : defaultExtent();
    }

    // ---------------------------------------------------------------- content

    private void findParts() {
        // Only children that implement the interfaces become header or footer, and none is made
        // when no such child exists, whereas the library supplies a default header and footer of
        // its own.
        mHeader = null;
        mFooter = null;
        // Any number of children is accepted and every extra one is laid out as content, whereas
        // the library throws when it is given more than three children.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshFooter && mFooter == null) {
                mFooter = (RefreshFooter) child;
            } else if (child instanceof RefreshInternal && !(child instanceof RefreshFooter) && mHeader == null) {
                mHeader = (RefreshInternal) child;
            }
        }
    }

    private boolean isPart(View child) {
        return child == mHeader || child == mFooter;
    }

    /**
     * The first visible scrolling view among the content (searched breadth first).
     */
    private View findScrollTarget() {
        java.util.ArrayDeque<View> queue = new java.util.ArrayDeque<>();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!isPart(child) && child.getVisibility() == VISIBLE) {
                queue.add(child);
            }
        }
        while (!queue.isEmpty()) {
            View view = queue.poll();
            if (view instanceof RecyclerView || view instanceof AbsListView || view instanceof ScrollView
                    || view instanceof NestedScrollView || view instanceof WebView) {
                return view;
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    if (group.getChildAt(i).getVisibility() == VISIBLE) {
                        queue.add(group.getChildAt(i));
                    }
                }
            }
        }
        return null;
    }

    private boolean canContentScroll(int direction) {
        View target = findScrollTarget();
        return target != null && target.canScrollVertically(direction);
    }

    private void watchListEnd() {
        View target = findScrollTarget();
        RecyclerView list = target instanceof RecyclerView ? (RecyclerView) target : null;
        if (list != mWatchedList) {
            if (mWatchedList != null) {
                mWatchedList.removeOnScrollListener(mEndWatcher);
            }
            mWatchedList = list;
            if (list != null) {
                list.addOnScrollListener(mEndWatcher);
            }
        }
    }

    /**
     * The list scrolled: at its end it loads more by itself, or shows the following footer when
     * there is no more data; scrolled back up, the following footer hides again.
     */
    private void onContentScrolled(int dy) {
        if (mState != RefreshState.None || mDragging) {
            return;
        }
        if (dy > 0 && !canContentScroll(1)) {
            if (mEnableLoadMore && !mNoMoreData && mLoadMoreListener != null) {
                startLoadMore();
            } else if (mSpinner != restingSpinner()) {
                animateSpinner(restingSpinner(), null);
            }
        } else if (dy < 0 && mSpinner < 0) {
            animateSpinner(0, null);
        }
    }

    // ---------------------------------------------------------------- touch

    private boolean canPullDown() {
        return (mEnableRefresh || mEnableOverScrollDrag) && !canContentScroll(-1);
    }

    private boolean canPullUp() {
        return (mEnableLoadMore || mEnableOverScrollDrag) && !canContentScroll(1);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // Pulls are taken from raw touches only, and this stub takes no part in nested scrolling,
        // unlike the library, which implements NestedScrollingParent so that a nested scrolling
        // child can hand its overscroll to the layout.
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchY = e.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE: {
                float dy = e.getY() - mTouchY;
                if (!mDragging && mState == RefreshState.None && Math.abs(dy) > mTouchSlop
                        && (dy > 0 ? canPullDown() : canPullUp())) {
                    mDragging = true;
                    mDragDirection = dy > 0 ? 1 : -1;
                    mDragStartSpinner = mSpinner;
                    mTouchY = e.getY();
                    if (mAnimator != null) {
                        mAnimator.cancel();
                    }
                    MotionEvent cancel = MotionEvent.obtain(e);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mDragging) {
                    onDrag(e.getY() - mTouchY);
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    onRelease();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(e);
    }

    private void onDrag(float dy) {
        int spinner = mDragStartSpinner + (int) (dy * DRAG_RATE);
        if (mDragDirection > 0) {
            int extent = headerExtent();
            spinner = Math.max(0, Math.min(spinner, (int) (extent * MAX_DRAG_RATE)));
            if (mEnableRefresh) {
                setState(spinner >= extent ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
            }
        } else {
            int extent = footerExtent();
            spinner = Math.min(0, Math.max(spinner, -(int) (extent * MAX_DRAG_RATE)));
            if (mEnableLoadMore && !mNoMoreData) {
                setState(-spinner >= extent ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
            }
        }
        moveSpinner(spinner, true);
    }

    private void onRelease() {
        if (mState == RefreshState.ReleaseToRefresh) {
            startRefresh();
        } else if (mState == RefreshState.ReleaseToLoad) {
            startLoadMore();
        } else {
            animateSpinner(restingSpinner(), () -> setState(RefreshState.None));
        }
    }

    // ---------------------------------------------------------------- layout

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        findParts();
        int maxWidth = 0;
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            if (!isPart(child)) {
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                maxWidth = Math.max(maxWidth, child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
                maxHeight = Math.max(maxHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
            }
        }
        maxWidth += getPaddingLeft() + getPaddingRight();
        maxHeight += getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(maxWidth, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(maxHeight, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int left = getPaddingLeft() + lp.leftMargin;
            int top;
            if (child == mHeader) {
                top = getPaddingTop() - child.getMeasuredHeight() - lp.bottomMargin;
            } else if (child == mFooter) {
                top = height - getPaddingBottom() + lp.topMargin;
            } else {
                top = getPaddingTop() + lp.topMargin;
            }
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
        applySpinner();
        watchListEnd();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }
}
