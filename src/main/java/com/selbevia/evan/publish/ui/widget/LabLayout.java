/*
 * Compound row view that inflates a fixed layout into itself and shows an icon, a name and either
 * a description field or a horizontal list of tags. XML attributes are first read into fields,
 * then the children are inflated and looked up, and only then are the fields copied into them.
 * After that, callers can replace the description with plain text or switch the row over to a tag
 * list.
 */
package com.selbevia.evan.publish.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbevia.evan.bean.tag.TagBean;
import com.selbevia.evan.publish.R;
import com.zq.view.recyclerview.adapter.cell.BindableCell;
import com.zq.view.recyclerview.adapter.cell.Cell;
import com.zq.view.recyclerview.adapter.cell.CellAdapter;

import java.util.ArrayList;
import java.util.List;

public class LabLayout extends LinearLayout {
    private Drawable icon;
    private String name, desc;
    private ImageView iconView;
    private TextView nameView, descView;
    private RecyclerView tagList;

    public LabLayout(Context context) {
        this(context, null);
    }

    public LabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // The attribute values are copied into fields before the typed array is recycled in the
        // finally block, because a recycled array cannot be read again.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.publish_label_layout);
        try {
            icon = typedArray.getDrawable(R.styleable.publish_label_layout_name_image);
            name = typedArray.getString(R.styleable.publish_label_layout_name_text);
            desc = typedArray.getString(R.styleable.publish_label_layout_desc);
        } finally {
            typedArray.recycle();
        }
        // Must come after the reads above: initViews ends in bindData, which copies icon, name and
        // desc into the child views.
        initViews();
    }

    private void initViews() {
        View root = View.inflate(getContext(), R.layout.publish_item_tag, this);
        iconView = root.findViewById(R.id.image_ic_group);
        nameView = root.findViewById(R.id.text_name);
        descView = root.findViewById(R.id.text_desc);
        tagList = root.findViewById(R.id.recyclerView);
        // Tags lie left to right in a single row, in list order and not reversed.
        tagList.setLayoutManager(new LinearLayoutManager(tagList.getContext(), LinearLayoutManager.HORIZONTAL, false));
        bindData();
    }

    public void bindData() {
        iconView.setImageDrawable(icon);
        nameView.setText(name);
        // The attribute text is set only as a hint, which shows while the field holds no text;
        // setDesc(String) fills in the real text.
        descView.setHint(desc);
    }

    public void setDesc(String desc) {
        this.desc = desc;
        descView.setText(desc);
    }

    public void setDesc(List<TagBean> descList) {
        // Each call hides the text field, shows the tag list and builds a new adapter with one
        // cell per bean, so an empty list leaves an empty tag row.
        descView.setVisibility(View.GONE);
        tagList.setVisibility(View.VISIBLE);
        CellAdapter adapter = new CellAdapter(getContext());
        List<Cell> cells = new ArrayList<>();
        for (TagBean bean : descList) {
            cells.add(createTagCell(bean));
        }
        adapter.replaceItems(cells);
        tagList.setAdapter(adapter);
    }

    private Cell createTagCell(TagBean bean) {
        return new BindableCell<>(
                R.layout.publish_cell_selecttag,
                bean,
                (holder, data) -> holder
                        .setText(R.id.text_tag_name, bean.getName())
        );
    }
}
