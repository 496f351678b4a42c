/*
 * Binds a circle's summary to the header views of the circle detail screen. The constructor looks
 * up the views once and pushes the title bar below the status bar. bind then fills the views from
 * one FeedCircleBean and can run again with new data.
 */
package com.selbevia.biz.home.ui.circle;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selbevia.biz.home.R;
import com.selbevia.biz.home.widget.MaskImageView;
import com.selbevia.evan.bean.circle.FeedCircleBean;
import com.selbevia.evan.bean.tag.TagBean;
import com.selbevia.evan.imageloader.GlideImageLoader;
import com.selbevia.evan.util.Router;
import com.selbevia.midunovel.common.utils.statusbar.StatusBarUtil;
import com.selbevia.midunovel.framework.ui.widget.JFFlowLayout;
import com.selbevia.midunovel.ui.widget.MDCircleImageView;

import java.util.List;

public class CircleHeaderHolder {

    public MaskImageView maskImage;
    public ImageView headerImage;
    public TextView titleText;
    public MDCircleImageView avatarTop1;
    public MDCircleImageView avatarTop2;
    public MDCircleImageView avatarTop3;
    public TextView joinNumText;
    public ImageView joinImage;
    public TextView descText;
    public JFFlowLayout tagLayout;

    public CircleHeaderHolder(View view) {
        maskImage = view.findViewById(R.id.mask_image);
        headerImage = view.findViewById(R.id.image_header);
        titleText = view.findViewById(R.id.text_title);
        avatarTop1 = view.findViewById(R.id.image_top1);
        avatarTop2 = view.findViewById(R.id.image_top2);
        avatarTop3 = view.findViewById(R.id.image_to3);
        joinNumText = view.findViewById(R.id.text_join_num);
        joinImage = view.findViewById(R.id.image_join);
        descText = view.findViewById(R.id.text_circle_desc);
        tagLayout = view.findViewById(R.id.flowlayout);

        // This cast throws unless the title bar carries ConstraintLayout params; its top margin
        // becomes the status bar height.
        RelativeLayout rl_titlebar = view.findViewById(R.id.rl_titlebar);
        ConstraintLayout.LayoutParams params =
                (ConstraintLayout.LayoutParams) rl_titlebar.getLayoutParams();
        params.topMargin = StatusBarUtil.getStatusBarHeight(rl_titlebar.getContext());
        rl_titlebar.setLayoutParams(params);
    }

    public void bind(FeedCircleBean circle) {

        // A null circle leaves the header as it was.
        if(circle != null){
            // An empty cover falls back to a fixed default image; the same URL feeds both the
            // header image and the blurred mask behind it.
            String url = TextUtils.isEmpty(circle.getCover()) ? "http://media.example/dev/6689e9d164014a2a96c4ebca2c16a6e5.jpg" : circle.getCover();
            GlideImageLoader.display(url, headerImage,R.drawable.circle_ic_default_head,R.drawable.circle_ic_default_head);
            Glide.with(maskImage.getContext())
                    .load(url)
                    .apply(maskImage.getBlurOptions())
                    .into(maskImage);

            bindMemberAvatars(circle.getMember_avatars());
            titleText.setText(circle.getName());
            joinNumText.setText(circle.getMembers() + "人参与");
            joinImage.setImageResource(circle.isHas_joined()
                    ? R.drawable.evan_circle_has_follow : R.drawable.evan_circle_follow);
            descText.setText(circle.getBrief());
            bindTags(circle.getTag_list());
        }
    }

    /**
     * Rebuilds the tag chips from scratch. Old chips are removed first, so binding again does not
     * duplicate them, and each chip opens its tag by id. A null or empty list hides the layout.
     */
    private void bindTags(List<TagBean> tags) {
        Context context = tagLayout.getContext();
        if (tags != null && tags.size() > 0) {
            tagLayout.setVisibility(View.VISIBLE);
            tagLayout.removeAllViews();
            for(int i = 0; i < tags.size();i++){
                TagBean tag = tags.get(i);
                View view = LayoutInflater.from(context).inflate(R.layout.circle_item_tag, null);
                ((TextView) view.findViewById(R.id.tvTagName)).setText(tag.getName());
                tagLayout.addView(view);
                view.setOnClickListener(v -> Router.openTag(tag.getId(), v.getContext()));
            }
        } else {
            tagLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows up to three member avatars in order. With two avatars only the first two views change,
     * and the third keeps whatever it showed before. Null or empty input changes nothing.
     */
    private void bindMemberAvatars(List<String> avatars) {
        if (avatars != null && avatars.size() > 0) {
            if(avatars.size() > 0){
                GlideImageLoader.display(avatars.get(0), avatarTop1);
                if(avatars.size() > 1){
                    GlideImageLoader.display(avatars.get(1), avatarTop2);
                    if(avatars.size() > 2){
                        GlideImageLoader.display(avatars.get(2), avatarTop3);
                    }
                }
            }
        }
    }
}
