/*
 * Cycles a set of caller-supplied views through a ViewFlipper, switching every 5000 ms with enter
 * and exit animations loaded at construction. An isReverse attribute selects the alternate
 * animation pair. setViews replaces the children, wires each one to report its index to the
 * registered item listener, and starts flipping.
 */
package com.selbevia.midunovel.common.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.selbevia.midunovel.ui.R;

import java.util.List;

public class UPMarqueeView extends ViewFlipper {
    private boolean customDuration = false; // 是否使用自定义的动画时长
    private int flipInterval = 5000; // marqueeView消息切换间隔时长
    private int animDuration = 500; // 动画时长（切换动画影响）
    private Context context;

    public UPMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    /**
     * 初始化动画和自定义参数
     *
     * @param context context
     * @param attrs   参数
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        this.context = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.UPMarqueeView);
        boolean isReverse = typedArray.getBoolean(R.styleable.UPMarqueeView_isReverse, false);
        typedArray.recycle();

        setFlipInterval(flipInterval);

        Animation animIn;
        Animation animOut;
        if (isReverse) {
            animIn = AnimationUtils.loadAnimation(this.context, R.anim.anim_marquee_in_2);
            animOut = AnimationUtils.loadAnimation(this.context, R.anim.anim_marquee_out_2);
        } else {
            animIn = AnimationUtils.loadAnimation(this.context, R.anim.anim_marquee_in);
            animOut = AnimationUtils.loadAnimation(this.context, R.anim.anim_marquee_out);
        }

        // customDuration is never set to true here, so the durations defined in the animation
        // resources are used.
        if (customDuration) {
            animIn.setDuration(animDuration);
        }
        setInAnimation(animIn);

        if (customDuration) {
            animOut.setDuration(animDuration);
        }
        setOutAnimation(animOut);
    }

    public void setViews(final List<View> views) {
        // Null or empty input returns early, leaving the current children and flipping state as
        // they were.
        if (views == null || views.size() == 0) {
            return;
        }
        removeAllViews();
        for (int i = 0; i < views.size(); i++) {
            // Copied into a final local so that each listener keeps its own index instead of the
            // loop variable.
            final int position = i;

            // 设置点击监听
            views.get(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so it can be registered after setViews.
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position, views.get(position));
                    }
                }
            });

            // 去掉i位置viewItem的父布局
            ViewGroup parent = (ViewGroup) views.get(i).getParent();
            if (parent != null) {
                parent.removeAllViews();
            }

            addView(views.get(i));
        }
        // Example: three views get positions 0, 1 and 2 and are shown in turn, one per flip
        // interval.
        startFlipping();
    }

    private OnItemClickListener itemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

}
