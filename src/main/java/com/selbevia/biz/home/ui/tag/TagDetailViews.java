/*
 * Binds the tag page's widgets once and sets up their fixed behavior: pull-to-refresh is off, the
 * back button finishes the activity, and the feed sits in a bottom sheet. The sheet starts
 * collapsed at a peek height based on the screen height. The title bar text appears only while the
 * sheet is fully expanded.
 */
package com.selbevia.biz.home.ui.tag;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbevia.biz.home.R;
import com.norvarel.framework.core.utils.DisplayUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class TagDetailViews {
    // ui
    public TextView titleView;
    public TextView tagsNumView;
    public TextView tagsDescView;
    public SmartRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public TextView titleBarTitle;
    public TextView newTab;
    public TextView hotTab;
    public ImageView newImage;
    public ImageView hotImage;
    public BottomSheetBehavior<View> sheetBehavior;

    public TagDetailViews(Activity context, View view) {
        titleView = view.findViewById(R.id.text_title);
        tagsNumView = view.findViewById(R.id.text_tags_num);
        tagsDescView = view.findViewById(R.id.text_tags_desc);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        // Pull-to-refresh is turned off, so new feed data arrives only through load-more or a sort
        // change.
        refreshLayout.setEnableRefresh(false);
        recyclerView = view.findViewById(R.id.recyclerView);

        View btnBack = view.findViewById(R.id.imgbtn_titlebar_left);
        btnBack.setOnClickListener(v -> context.finish());

        titleBarTitle = view.findViewById(R.id.text_titlebar_title);
        newTab = view.findViewById(R.id.text_new);
        hotTab = view.findViewById(R.id.text_hot);
        newImage = view.findViewById(R.id.image_new);
        hotImage = view.findViewById(R.id.image_hot);
        // BottomSheetBehavior.from throws IllegalArgumentException unless con_behavior's layout
        // params carry a BottomSheetBehavior.
        sheetBehavior = BottomSheetBehavior.from(view.findViewById(R.id.con_behavior));

        Context activity = view.getContext();
        // The peek height leaves 190 dp at the top of the screen. On a 1920 px screen where 190 dp
        // is 570 px, the sheet peeks 1350 px.
        int height = DisplayUtils.getScreenHeight(activity) - DisplayUtils.dpToPx(activity, 190.0F);
        sheetBehavior.setPeekHeight(height);
        sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        sheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // The title bar text shows only when the sheet is fully expanded. Every other
                // state, including dragging and collapsed, hides it.
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    titleBarTitle.setVisibility(View.VISIBLE);
                } else {
                    titleBarTitle.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });
    }

    /**
     * The content view is set first so that lookups from the decor view find this layout's
     * widgets.
     */
    public static TagDetailViews create(@NonNull Activity context, int res) {
        context.setContentView(res);
        return new TagDetailViews(context, context.getWindow().getDecorView());
    }
}
