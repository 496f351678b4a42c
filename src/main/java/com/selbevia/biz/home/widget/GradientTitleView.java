package com.selbevia.biz.home.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.view.Gravity;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class GradientTitleView extends SimplePagerTitleView {
    /**
     * 渐变色
     */
    private LinearGradient selectedGradient;
    private LinearGradient normalGradient;

    //最小缩放比例
    private float minScale = 0.90f;

    public GradientTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = UIUtil.dip2px(context, 18);
        int paddingV = UIUtil.dip2px(context, 6);
        setPadding(padding, paddingV, padding, paddingV);
        // Starts at the selected size of 20; onDeselected drops it to 18.
        setTextSize(20);
    }

    /**
     * 从右到左  进入  滑动的最大文字对象
     *
     * @param index             索引下标 同理 {@link com.selbevia.biz.home.widget.TabNavigatorAdapter#getTitleView(Context, int)} 里面的 position ，得到无法得到的 title 文字
     * @param totalCount        页签总个数
     * @param enterPercent
     * @param leftToRight       true 从左 到 右 false 从右到左
     */
    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        super.onEnter(index, totalCount, enterPercent, leftToRight);

        //放大
        setScaleX(minScale + (1.0f - minScale) * enterPercent);
        setScaleY(minScale + (1.0f - minScale) * enterPercent);

    }

    /**
     * 从右到左  离开  滑动的最大文字对象
     * @param index 索引下标 同理 {@link com.selbevia.biz.home.widget.TabNavigatorAdapter#getTitleView(Context, int)} 里面的 position ，得到无法得到的 title 文字
     * @param totalCount        页签总个数
     * @param leavePercent
     * @param leftToRight  true 从左 到 右 false 从右到左
     */
    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        //缩小
        super.onLeave(index, totalCount, leavePercent, leftToRight);
        // This mirrors the enter scale: leavePercent 0 gives 1.0 and leavePercent 1 gives 0.9.
        setScaleX((minScale - 1.0f) * leavePercent + 1.0f);
        setScaleY((minScale - 1.0f) * leavePercent + 1.0f);
    }

    /**
     * 滑动   左 静止的 文字对象
     *
     * @param index         索引下标 同理 {@link com.selbevia.biz.home.widget.TabNavigatorAdapter#getTitleView(Context, int)} 里面的 position ，得到无法得到的 title 文字
     * @param totalCount    页签总个数
     */
    @Override
    public void onSelected(int index, int totalCount) {
        super.onSelected(index, totalCount);
        //加粗
        setTextSize(20);
        // Building from the current typeface keeps its family. With no typeface set, the default
        // family is used.
        Typeface tf = this.getTypeface();
        if (tf != null) {
            setTypeface(Typeface.create(tf, Typeface.BOLD));
        } else {
            setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
        // Runs after the size and weight changes, so the shader is applied to the final text
        // settings.
        setTextViewWithGradient(true);
    }

    /**
     * 滑动  右 静止的 文字对象
     *
     * @param index     索引下标 同理 {@link com.selbevia.biz.home.widget.TabNavigatorAdapter#getTitleView(Context, int)} 里面的 position ，得到无法得到的 title 文字
     * @param totalCount 页签总个数
     */
    @Override
    public void onDeselected(int index, int totalCount) {
        super.onDeselected(index, totalCount);
        //缩小字号 去粗
        setTextSize(18);
        Typeface tf = this.getTypeface();
        if (tf != null) {
            setTypeface(Typeface.create(tf, Typeface.NORMAL));
        } else {
            setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
        setTextViewWithGradient(false);
    }

    /**
     * Each gradient is built once from the measured size at its first use and then reused, so
     * later size changes do not rebuild it.
     */
    private void setTextViewWithGradient(boolean is_selected) {

        if (is_selected) {

            if(selectedGradient == null){
                selectedGradient = new LinearGradient(
                        0,
                        0,
                        this.getMeasuredWidth(),
                        this.getMeasuredHeight(),
                        Color.parseColor("#FFFF785D"),
                        Color.parseColor("#FFFF5D8E"),
                        Shader.TileMode.CLAMP);
            }

            // The shader takes over text painting, and invalidate makes the change visible
            // straight away.
            this.getPaint().setShader(selectedGradient);
        } else {
            if(normalGradient == null){
                // Both ends use the same colour, so the normal state is a solid colour that
                // matches the adapter's normal colour.
                normalGradient = new LinearGradient(
                        0,
                        0,
                        this.getMeasuredWidth(),
                        this.getMeasuredHeight(),
                        Color.parseColor("#FF86807F"),
                        Color.parseColor("#FF86807F"),
                        Shader.TileMode.CLAMP);
            }

            this.getPaint().setShader(normalGradient);
        }
        this.invalidate();
    }
}
