/*
 * Looks up and holds the views of the circle detail layout and sets their initial state. inflate
 * sets the content view on the activity and then builds the holder from the window's decor view,
 * so the layout must contain every id looked up here. The constructor also turns off pull refresh
 * and load more on the refresh layout, wires the back button to finish the activity, and sets up
 * the bottom sheet so the title bar text shows only while the sheet is fully expanded.
 */
package com.selbevia.biz.home.ui.circle;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbevia.biz.home.R;
import com.norvarel.framework.core.utils.DisplayUtils;
import com.selbevia.midunovel.framework.ui.widget.JFTextView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class CircleDetailViews {
    public CircleHeaderHolder header;
    public SmartRefreshLayout refreshLayout;
    public RecyclerView recyclerView;

    public TextView titleText;
    public JFTextView rightText;
    public TextView newTab;
    public TextView hotTab;
    public ImageView newTabIcon;
    public ImageView hotTabIcon;
    public ImageView publishButton;
    public BottomSheetBehavior<View> sheetBehavior;

    public CircleDetailViews(Activity activity, View root) {
        header = new CircleHeaderHolder(root.findViewById(R.id.header_circle));
        refreshLayout = (SmartRefreshLayout) root.findViewById(R.id.refreshLayout);
        // With both gestures off, paging is driven by the activity's own scroll listener, which
        // still calls finishRefresh and finishLoadMore on this layout.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        recyclerView = (RecyclerView) root.findViewById(R.id.recyclerView);

        View leftButton = root.findViewById(R.id.imgbtn_titlebar_left);
        leftButton.setOnClickListener(v -> activity.finish());
        titleText = (TextView) root.findViewById(R.id.text_titlebar_title);
        rightText = (JFTextView) root.findViewById(R.id.text_titlebar_right);
        newTab = (TextView) root.findViewById(R.id.text_new);
        hotTab = (TextView) root.findViewById(R.id.text_hot);
        newTabIcon = (ImageView) root.findViewById(R.id.image_new);
        hotTabIcon = (ImageView) root.findViewById(R.id.image_hot);
        publishButton = (ImageView) root.findViewById(R.id.image_publish);
        sheetBehavior = BottomSheetBehavior.from(root.findViewById(R.id.con_behavior));
        // Peek height is screen height minus 320dp, e.g. 2160px at 3x density gives 2160 - 960 =
        // 1200px; the activity raises it to screen minus 232dp when a circle has no tags.
        int height = DisplayUtils.getScreenHeight(root.getContext()) - DisplayUtils.dip2px(root.getContext(), 320);
        sheetBehavior.setPeekHeight(height);
        // 初始状态不展开
        sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        sheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // The title and join text appear only in STATE_EXPANDED; any other state, such as
                // dragging, settling, collapsed or hidden, hides them.
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    titleText.setVisibility(View.VISIBLE);
                    rightText.setVisibility(View.VISIBLE);
                } else {
                    titleText.setVisibility(View.GONE);
                    rightText.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });

    }

    public static CircleDetailViews inflate(@NonNull Activity activity, int resId) {
        activity.setContentView(resId);
        // setContentView has to run first so that the ids can be found under the decor view.
        return new CircleDetailViews(activity, activity.getWindow().getDecorView());
    }
}
