/*
 * Draws one interest circle as a grid cell with cover, name and a selected/unselected mark. A tap
 * flips the FlavorItem's selected flag, redraws the mark, and then calls the callback, which must
 * already have been set through setClickCallback. Because the selection lives in FlavorItem, a
 * recycled row shows the right mark again on rebind.
 */
package com.selbevia.biz.home.ui.flavor;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbevia.biz.home.R;
import com.selbevia.evan.imageloader.GlideImageLoader;
import com.selbevia.evan.util.EmptyChecker;
import com.selbevia.midunovel.common.ui.cell.BindableCell;
import com.selbevia.midunovel.framework.ui.util.ClickCallback;
import com.selbevia.midunovel.framework.ui.widget.JFImageView;
import com.zq.view.recyclerview.holder.DelegateViewHolder;

public class FlavorCell extends BindableCell<FlavorItem> {

    public FlavorCell(Context context, FlavorItem data) {
        super(context, R.layout.flavor_cell_item, 1,data);
    }

    private ClickCallback<FlavorItem> clickCallback;

    @Override
    public void bindData(DelegateViewHolder holder, FlavorItem data) {

        if (holder != null && !EmptyChecker.isEmpty(data)) {

            JFImageView imgvHeader = (JFImageView) holder.findView(R.id.image_header);
            GlideImageLoader.display(data.getCover(),imgvHeader);

            TextView tvName = (TextView) holder.findView(R.id.tv_content);
            tvName.setText(data.getName());

            ImageView imgvSelect = (ImageView) holder.findView(R.id.image_flavor_select);
            if(data.isSelected()){
                imgvSelect.setImageResource(R.drawable.evan_ic_flavor_select);
            } else {
                imgvSelect.setImageResource(R.drawable.evan_ic_flavor_unselect);
            }

            // The toggle changes the shared FlavorItem, so the activity's callback reads the new
            // state, not the old one.
            holder.itemView.setOnClickListener(v -> {

                data.setSelected(!data.isSelected());
                if(data.isSelected()){
                    imgvSelect.setImageResource(R.drawable.evan_ic_flavor_select);
                } else {
                    imgvSelect.setImageResource(R.drawable.evan_ic_flavor_unselect);
                }

                // Called after the flip, so the activity adds the id when selected and removes it
                // otherwise.
                clickCallback.clickCallback(data);
            });



        }
    }

    public void setClickCallback(ClickCallback<FlavorItem> clickCallback) {
        this.clickCallback = clickCallback;
    }
}
