/*
 * Supplies a MagicIndicator CommonNavigator with two tab titles and one indicator, and links each
 * title to the ViewPager page with the same index.
 */
package com.selbevia.biz.home.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class TabNavigatorAdapter extends CommonNavigatorAdapter {

    private ViewPager viewPager;

    public TabNavigatorAdapter(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    @Override
    public int getCount() {
        // The count is fixed at two. getTitleView gives index 0 the first title and any other
        // index the second.
        return 2;
    }

    @Override
    public IPagerTitleView getTitleView(Context context, int index) {
        GradientTitleView titleView = new GradientTitleView(context);
        // These are the same colours as the first gradient stop that GradientTitleView applies
        // when a tab is selected or deselected.
        titleView.setSelectedColor(
                Color.parseColor("#FFFF785D"));
        titleView.setNormalColor(Color.parseColor("#FF86807F"));
        String title = (index == 0) ? "推荐" : "关注";
        titleView.setText(title);
        // Tapping a title moves the pager to that title's index.
        titleView.setOnClickListener(v -> viewPager.setCurrentItem(index));
        return titleView;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {

        TheatrePagerIndicator indicator = new TheatrePagerIndicator(context);

        return indicator;
    }
}
