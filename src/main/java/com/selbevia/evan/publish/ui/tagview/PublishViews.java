/*
 * Finds the publish screen's widgets and sets the title, hints and media limit for post type 1, 2
 * or 3. Any other type keeps the layout's defaults and a limit of 1. The image strip gets a
 * horizontal CellAdapter for the caller to fill. create sets the content view itself, so the views
 * can be found in the decor view.
 */
package com.selbevia.evan.publish.ui.tagview;

import android.app.Activity;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbevia.evan.publish.R;
import com.selbevia.evan.publish.ui.widget.LabLayout;
import com.zq.view.recyclerview.adapter.cell.CellAdapter;

/**
 * 发表页面
 * 1：文章 2：图片 3：视频
 */
public class PublishViews {
    public ImageView backButton;
    public TextView titleView;
    public TextView rightButton;
    public TextView submitButton;
    public EditText titleEdit;
    public EditText contentEdit;
    public RecyclerView imageList;
    public CellAdapter imageAdapter;
    public LabLayout tagLayout;
    public LabLayout albumLayout;
    public LabLayout groupLayout;
    /**
     * The default of 1 holds for type 3 and for any type the switch doesn't name.
     */
    public int maxSelectCount = 1;

    public PublishViews(Activity activity, View view, int type) {
        backButton = view.findViewById(R.id.imgbtn_titlebar_left);
        titleView = view.findViewById(R.id.text_titlebar_title);
        rightButton = view.findViewById(R.id.text_titlebar_right);
        view.findViewById(R.id.v_line).setVisibility(View.GONE);
        titleEdit = view.findViewById(R.id.edit_title);
        // Titles are capped at 20 characters as they are typed.
        titleEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        contentEdit = view.findViewById(R.id.edit_content);
        imageList = view.findViewById(R.id.lin_add_image);
        imageList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        imageAdapter = new CellAdapter(activity);
        imageList.setAdapter(imageAdapter);
        tagLayout = view.findViewById(R.id.con_tag);
        albumLayout = view.findViewById(R.id.con_album);
        groupLayout = view.findViewById(R.id.con_group);
        submitButton = view.findViewById(R.id.btn_submit);
        switch (type) {
            case 1:
                // Only type 1 shows the title field and its divider and labels the right button;
                // types 2 and 3 leave them as the layout has them.
                titleEdit.setVisibility(View.VISIBLE);
                view.findViewById(R.id.view_line).setVisibility(View.VISIBLE);
                titleView.setText("写文");
                maxSelectCount = 10;
                rightButton.setText("预览");

                break;
            case 2:
                titleView.setText("发图");
                contentEdit.setHint("原创正文，脑洞大开ヾ(^▽^ヾ)");
                maxSelectCount = 10;
                break;
            case 3:
                titleView.setText("发视频");
                contentEdit.setHint("原创正文，脑洞大开ヾ(^▽^ヾ)");
                maxSelectCount = 1;
                break;
            default:
                break;

        }
    }

    public static PublishViews create(@NonNull Activity activity, @LayoutRes int contentViewId, int type) {
        activity.setContentView(contentViewId);

        return new PublishViews(activity, activity.getWindow().getDecorView(), type);
    }
}
