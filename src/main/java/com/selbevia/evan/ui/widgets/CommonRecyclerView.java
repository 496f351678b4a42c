/*
 * SmartRefreshLayout that inflates its own content: a RecyclerView, a loading overlay with a
 * looping Lottie animation, a network-error panel with a reconnect button, and a load-more footer.
 * Callers switch between the list and the error panel with setNetworkErrorVisible. They show or
 * hide the loading overlay separately from both. Reconnect clicks are forwarded to the registered
 * ReconnectListener.
 */
package com.selbevia.evan.ui.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.selbevia.evan.common.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * 带加载中、网络异常状态的 SmartRefreshLayout
 * 内含 RecyclerView
 */
public class CommonRecyclerView extends SmartRefreshLayout {

    private ConstraintLayout loadingLayout;
    private LottieAnimationView loadingAnim;

    private RecyclerView recyclerView;
    private ConstraintLayout networkErrorLayout;
    private TextView reconnectButton;
    private ReconnectListener reconnectListener;
    private CommonLoadMoreFooter loadMoreFooter;

    public CommonRecyclerView(Context context) {
        this(context, null);
    }

    public CommonRecyclerView(Context context, AttributeSet attrs) {
        // Every other method dereferences the views found in initView, so the widget is usable
        // only after construction completes.
        super(context, attrs);
        initView(context);
    }

    public void setFooterVisible(boolean visible) {
        loadMoreFooter.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * The overlay is hidden 5000 ms later whether or not loading has finished. If a second call
     * comes 3 s after the first, the first delayed hide still removes the overlay at the 5 s mark,
     * 2 s into the new window.
     */
    public void showLoadingBriefly() {
        setLoadingVisible(true);
        loadingLayout.postDelayed(() -> setLoadingVisible(false), 5000L);
    }

    /**
     * 设置是否需要显示网络异常状态
     *
     * @param isNetworkError 是否是网络异常
     */
    public void setNetworkErrorVisible(boolean isNetworkError) {
        // The two are set opposite each other, so afterwards exactly one of the list and the error
        // panel is visible.
        networkErrorLayout.setVisibility(isNetworkError ? VISIBLE : GONE);
        recyclerView.setVisibility(isNetworkError ? GONE : VISIBLE);
    }

    private void initView(Context context) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(R.layout.common_recycler_view, this, true);

        loadingLayout = (ConstraintLayout) rootView.findViewById(R.id.clLoading);
        loadingAnim = (LottieAnimationView) rootView.findViewById(R.id.lottieLoading);
        loadingAnim.setRepeatCount(ValueAnimator.INFINITE);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.m_recycler_view);

        networkErrorLayout = (ConstraintLayout) rootView.findViewById(R.id.clNetworkError);
        reconnectButton = (TextView) rootView.findViewById(R.id.tvReconnect);
        // The listener is read at click time, so setReconnectListener may be called at any point.
        // With no listener set, the click is ignored.
        reconnectButton.setOnClickListener(v -> {
            //通知重新请求
            if (reconnectListener != null) reconnectListener.onReconnect();
        });
        // The cast requires the layout's loadMoreFooter view to be a CommonLoadMoreFooter.
        loadMoreFooter = (CommonLoadMoreFooter) rootView.findViewById(R.id.loadMoreFooter);

    }

    public void setTopPadding(int topPadding) {
        // Replaces all four paddings, so any left, right or bottom padding is reset to 0. Setting
        // clipToPadding to false lets items scroll through the top padding area.
        recyclerView.setPadding(0, topPadding, 0, 0);
        recyclerView.setClipToPadding(false);
    }

    public void hideLoading() {
        setLoadingVisible(false);
    }

    private void setLoadingVisible(boolean visible) {
        if (visible) {
            loadingLayout.setVisibility(VISIBLE);
            loadingAnim.playAnimation();
        } else {
            loadingAnim.cancelAnimation();
            loadingLayout.setVisibility(GONE);
        }
    }


    public void setReconnectListener(ReconnectListener listener) {
        reconnectListener = listener;
    }

    /**
     * 点击重新请求接口的监听器
     */
    public interface ReconnectListener {
        void onReconnect();
    }

}
