/*
 * Draws one fixed-size image as a MagicIndicator tab indicator and slides it under the tab titles
 * as the pager scrolls. onPositionDataProvide stores the title positions, and each onPageScrolled
 * call reads them to set the view's translation, so the indicator is placed by translation, not by
 * layout. onMeasure fixes the size at 22 by 10 dp whatever the parent asks for.
 */
package com.selbevia.biz.home.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import android.support.annotation.Nullable;

import com.selbevia.evan.common.R;
import com.norvarel.framework.core.utils.DisplayUtils;

import java.util.List;

import net.lucode.hackware.magicindicator.FragmentContainerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

/**
 * 剧目独立出来一排小指示器
 */
public class TheatrePagerIndicator extends AppCompatImageView implements IPagerIndicator {

    /**
     * Holds the edges of each title in the navigator; each onPositionDataProvide call replaces the
     * whole list.
     */
    private List<PositionData> positionDataList;

    private Interpolator interpolator = new LinearInterpolator();

    public TheatrePagerIndicator(Context context) {
        super(context);
        initImage();
    }

    public TheatrePagerIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initImage();
    }

    public TheatrePagerIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initImage();
    }

    private void initImage() {
        this.setImageResource(R.drawable.evan_tab_indicator);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Both specs are EXACTLY and the parent's specs are ignored, so after layout getWidth and
        // getHeight in onPageScrolled report 22 by 10 dp.
        int width = MeasureSpec.makeMeasureSpec(DisplayUtils.dp2px(getContext(), 22), MeasureSpec.EXACTLY);
        int height = MeasureSpec.makeMeasureSpec(DisplayUtils.dp2px(getContext(), 10), MeasureSpec.EXACTLY);

        super.onMeasure(width, height);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The indicator stays where it is until the position list has been delivered through
        // onPositionDataProvide.
        if (positionDataList == null || positionDataList.isEmpty()) {
            return;
        }
        int w = getWidth();
        int h = getHeight();

        PositionData current = FragmentContainerHelper.getImitativePositionData(positionDataList, position);
        // position + 1 is passed even on the last tab, leaving it to the helper to handle an index
        // past the end of the list.
        PositionData next = FragmentContainerHelper.getImitativePositionData(positionDataList, position + 1);

        // Centre the indicator under the tab, moving towards the next tab while scrolling
        float xOffset = current.mLeft + (current.width() - w) / 2;
        // width() and w are ints, so the halving truncates. Example: tab 0 at left 0 with width
        // 100, tab 1 at left 100 with width 80, and w 22 give xOffset 39 and nextXOffset 129. At
        // positionOffset 0.5 the linear interpolator returns 0.5, so leftX is 84.
        float nextXOffset = next.mLeft + (next.width() - w) / 2;
        float leftX = xOffset + (nextXOffset - xOffset) * interpolator.getInterpolation(positionOffset);

        // The top sits h plus 4dp above current.mBottom, leaving a 4dp gap.
        int positionTop = current.mBottom - h - DisplayUtils.dp2px(getContext(), 4);

        this.setTranslationY(positionTop);
        this.setTranslationX(leftX);
    }

    /**
     * Selection needs no handling here; the position comes entirely from onPageScrolled.
     */
    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        positionDataList = dataList;
    }
}
