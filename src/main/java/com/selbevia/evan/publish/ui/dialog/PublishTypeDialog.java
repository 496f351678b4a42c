/*
 * Bottom sheet offering three publish kinds plus a close button. A tap on a kind routes to the
 * publish screen with its type code and the circle values set earlier, and every tap dismisses the
 * sheet. setCircleInfo must run before the tap, or the route carries 0, null and 0.
 */
package com.selbevia.evan.publish.ui.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.selbevia.evan.publish.R;

public class PublishTypeDialog extends BottomSheetDialog implements View.OnClickListener {

    private ImageView postIcon;
    private ImageView imageIcon;
    private ImageView videoIcon;
    private ImageView closeIcon;

    private long circleId;
    private String circleName;
    private int from;

    public PublishTypeDialog(@NonNull Context context, int theme) {
        super(context, theme);
        initViews();
    }

    /**
     * Stores the values forwarded to the publish screen; this does not touch the views.
     */
    public void setCircleInfo(long id, String name, int from) {
        this.circleId = id;
        this.circleName = name;
        this.from = from;
    }


    private void initViews() {
        setContentView(R.layout.publish_dialog);
        postIcon = (ImageView) findViewById(R.id.ivPublishPost);
        imageIcon = (ImageView) findViewById(R.id.ivPublishImage);
        videoIcon = (ImageView) findViewById(R.id.ivPublishVideo);
        closeIcon = (ImageView) findViewById(R.id.ivClose);

        postIcon.setOnClickListener(this);
        imageIcon.setOnClickListener(this);
        videoIcon.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Post maps to 1, image to 2 and video to 3. Close, or any other view, stays at -1 and
        // navigates nowhere.
        int type = -1;
        if (view == closeIcon) {
            type = -1;
        } else if (view == postIcon) {
            type = 1;
        } else if (view == imageIcon) {
            type = 2;
        } else if (view == videoIcon) {
            type = 3;
        }

        //跳转发布界面
        if (type != -1) {
            ARouter.getInstance()
                    .build("/publish/activity")
                    .withInt("type", type)
                    .withLong("circleId", circleId)
                    .withString("circleName", circleName)
                    .withInt("from", from)
                    .navigation();
        }

        // Runs for every click, so the sheet also closes after navigation.
        dismiss();
    }
}
