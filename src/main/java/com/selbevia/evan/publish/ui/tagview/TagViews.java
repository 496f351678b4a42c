/*
 * Finds the tag screen's widgets, labels and styles the title bar, and sets up the vertical
 * search-result list with a CellAdapter. TagActivity then reads the public fields to wire up
 * input, chips and results.
 */
package com.selbevia.evan.publish.ui.tagview;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbevia.evan.publish.R;
import com.selbevia.midunovel.framework.ui.widget.JFFlowLayout;
import com.zq.view.recyclerview.adapter.cell.CellAdapter;

public class TagViews {

    public EditText tagEdit;
    public LinearLayout flowContainer;
    public JFFlowLayout flowLayout;
    public RecyclerView tagList;
    public CellAdapter tagAdapter;
    public TextView doneButton;

    public TagViews(Activity activity, View view) {
        // Back finishes the activity without setting a result.
        view.findViewById(R.id.imgbtn_titlebar_left).setOnClickListener((v) -> {
            activity.finish();
        });
        TextView titleView = view.findViewById(R.id.text_titlebar_title);
        doneButton= view.findViewById(R.id.text_titlebar_right);
        view.findViewById(R.id.v_line).setVisibility(View.GONE);
        titleView.setText("添加标签");
        doneButton.setText("完成");
        doneButton.setTextColor(Color.parseColor("#FFFF785D"));
        doneButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        tagEdit = view.findViewById(R.id.edit_tag);
        flowContainer = view.findViewById(R.id.lin_flow);
        flowLayout = view.findViewById(R.id.flowlayout);
        tagList = view.findViewById(R.id.recyclerView);
        tagList.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter starts empty; TagActivity replaces or clears its items as the search text
        // changes.
        tagAdapter = new CellAdapter(activity);
        tagList.setAdapter(tagAdapter);
    }
    /**
     * setContentView runs first so the lookups in the constructor find the layout's views in the
     * decor view.
     */
    public static TagViews create(@NonNull Activity activity, @LayoutRes int contentViewId){
        activity.setContentView(contentViewId);
        return new TagViews(activity,activity.getWindow().getDecorView());
    }
}
