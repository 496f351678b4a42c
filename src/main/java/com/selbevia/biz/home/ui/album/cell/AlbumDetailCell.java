/*
 * Binds one album's header row in a recycler list: a rounded cover, the name, the post count and
 * the description, plus the owner's nickname and avatar when the album has a user. Tapping the
 * nickname opens that user's profile through Router.
 */
package com.selbevia.biz.home.ui.album.cell;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.selbevia.biz.home.R;
import com.selbevia.evan.bean.album.FeedAlbumBean;
import com.selbevia.evan.imageloader.GlideImageLoader;
import com.selbevia.evan.util.Router;
import com.selbevia.midunovel.common.ui.cell.BindableCell;
import com.zq.view.recyclerview.holder.DelegateViewHolder;

public class AlbumDetailCell extends BindableCell<FeedAlbumBean> {

    public AlbumDetailCell(Context context, FeedAlbumBean albumBean) {
        super(context, R.layout.album_cell_detail, albumBean);
    }

    @Override
    public void bindData(DelegateViewHolder holder, final FeedAlbumBean data) {
        ImageView imgCover = (ImageView) holder.findView(R.id.image_cover);
        // The same default album drawable is passed for both fallback image slots.
        GlideImageLoader.displayRounded(holder.getItemView().getContext(), data.getCover(), imgCover, R.drawable.common_default_album, R.drawable.common_default_album, 12);
        holder.setText(R.id.text_name, data.getName());
        // Without a user, the nickname text and avatar image are not set by this bind.
        if (data.getUser() != null) {
            holder.setText(R.id.text_userName, data.getUser().getNickname());

            ImageView imgUser = (ImageView) holder.findView(R.id.image_user);
            GlideImageLoader.display(data.getUser().getAvatar(), imgUser,
                    com.selbevia.evan.common.R.drawable.common_default_avatar,
                    com.selbevia.evan.common.R.drawable.common_default_avatar);
        }
        // Shows the post count inside a fixed phrase, e.g. 共5篇 for an album with 5 posts.
        holder.setText(R.id.text_num, "共" + data.getPosts() + "篇");
        holder.setText(R.id.text_des, data.getBrief());
        holder.findView(R.id.text_userName).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The user is checked again at tap time because the listener is attached even when
                // the album has no user.
                if (data.getUser() != null) {
                    Router.openUserCenter(data.getUser().getUserId(), view.getContext());
                }
            }
        });
    }

}
