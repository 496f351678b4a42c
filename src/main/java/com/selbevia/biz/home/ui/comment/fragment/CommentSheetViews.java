/*
 * Holds the views of the comment sheet layout and sizes the bottom sheet that shows them. create
 * inflates the layout and bindViews looks up the list, refresh layout, title, add and close views,
 * setting up the list layout and turning off pull-down refresh. CommentFragment calls
 * setupBottomSheet from onStart to keep the keyboard hidden and expand the sheet to the screen
 * height minus 100dp.
 */
package com.selbevia.biz.home.ui.comment.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selbevia.biz.home.R;
import com.norvarel.framework.core.utils.DisplayUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class CommentSheetViews {

    /**
     * The inflated layout root, returned by CommentFragment.onCreateView.
     */
    protected View rootView;
    protected TextView addCommentText;
    protected TextView commentNumText;
    protected RecyclerView recyclerView;
    protected SmartRefreshLayout refreshLayout;
    protected View closeButton;

    public CommentSheetViews(View view) {
        bindViews(view);
    }

    protected void bindViews(View view) {
        rootView = view;
        recyclerView = view.findViewById(R.id.m_recycler_view);
        closeButton = view.findViewById(R.id.image_close);
        // The list needs a layout manager before the refresh presenter attaches an adapter to it.
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        refreshLayout = view.findViewById(R.id.m_smart_refresh_layout);
        addCommentText = view.findViewById(R.id.text_add_comment);
        commentNumText = view.findViewById(R.id.text_comment_num);

        // Pull-down refresh and overscroll are turned off, so the list only grows by loading more.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableOverScrollDrag(false);
    }

    public static CommentSheetViews create(@NonNull LayoutInflater inflater,@Nullable ViewGroup container){
        View view = inflater.inflate(R.layout.comment_sheet_dialog, container, false);
        return new CommentSheetViews(view);
    }

    /**
     * The dialog must be a BottomSheetDialog or the cast fails. The sheet's height and peek height
     * are set to the same value, so the expanded state shows the whole sheet at once.
     */
    public static void setupBottomSheet(Dialog dialog){
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        BottomSheetDialog d = (BottomSheetDialog) dialog;
        FrameLayout sheet = d.getDelegate().findViewById(android.support.design.R.id.design_bottom_sheet);
        if (sheet != null) {
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) sheet.getLayoutParams();
            layoutParams.height = getPeekHeight(dialog.getContext());
            BottomSheetBehavior behavior = BottomSheetBehavior.from(sheet);
            behavior.setPeekHeight(getPeekHeight(dialog.getContext()));
            //使初始状态即为展开
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    /**
     * Defaults to 1920 px when there is no context or window manager. Otherwise it is the display
     * height minus 100dp, e.g. 2340 px at density 3 gives 2340 - 300 = 2040 px.
     */
    private static int getPeekHeight(Context context) {
        int peekHeight = 1920;
        if (context != null) {
            // 屏幕高度减去 100dp
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Point point = new Point();
            if (wm != null) {
                wm.getDefaultDisplay().getSize(point);
                peekHeight = point.y - DisplayUtils.dpToPx(context, 100.0F);
            }
        }
        return peekHeight;
    }
}
