/*
 * Thumbnail tile for one media item in a publish screen: it loads the image from the item's local
 * path, marks videos with a type icon and shows upload state through an overlay, a progress bar, a
 * delete button and a retry label. Taps on retry and delete are not acted on here but passed to a
 * ClickCallback2 as an integer action code.
 */
package com.selbevia.evan.publish.ui.widget;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selbevia.evan.bean.MediaInfo;
import com.selbevia.evan.imageloader.GlideImageLoader;
import com.selbevia.evan.publish.R;
import com.selbevia.midunovel.framework.ui.widget.JFView;

public class PublishImageView extends ConstraintLayout {
    MediaInfo mediaInfo;
    private ImageView photoView, typeView, deleteView;
    private JFView topView;
    private ProgressBar progressBar;
    private TextView retryView;

    public PublishImageView(Context context) {
        this(context, null);
    }

    public PublishImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PublishImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        View root = View.inflate(getContext(), R.layout.publish_image_view, this);
        photoView = root.findViewById(R.id.image_photo);
        typeView = root.findViewById(R.id.image_type);
        topView = root.findViewById(R.id.image_photo_top);
        progressBar = root.findViewById(R.id.progressBar);
        deleteView = root.findViewById(R.id.image_delete);
        retryView = root.findViewById(R.id.text_retry);

        // The listeners read clickCallback at tap time, so setClickCallInter can run after
        // inflation; retry reports code 2 and delete reports code 1.
        retryView.setOnClickListener(v -> {
            clickCallback.onAction(2);
        });

        deleteView.setOnClickListener(v -> {
            clickCallback.onAction(1);
        });
    }

    private ClickCallback2 clickCallback;

    public void bindMedia(MediaInfo mediaInfo, boolean isVideo) {
        this.mediaInfo = mediaInfo;
        GlideImageLoader.displayWithPlaceholder(getContext(), mediaInfo.path, photoView, 0);
        // An item that already has a server path is shown as uploaded at once; otherwise the
        // status views keep their state until setUploadStatus is called.
        if (!TextUtils.isEmpty(mediaInfo.getServicePath())) setUploadStatus(true);
        typeView.setVisibility(isVideo ? View.VISIBLE : View.GONE);
    }

    /**
     * The progress bar is hidden in both cases, and on failure the delete view keeps whatever
     * visibility it already had.
     */
    public void setUploadStatus(boolean isSuccess) {
        progressBar.setVisibility(View.GONE);
        if (isSuccess) {
            topView.setVisibility(View.GONE);
            deleteView.setVisibility(View.VISIBLE);
            retryView.setVisibility(View.GONE);
        } else {
            topView.setVisibility(View.VISIBLE);
            retryView.setVisibility(View.VISIBLE);
        }
    }

    public void setClickCallInter(ClickCallback2 clickCallback) {
        this.clickCallback = clickCallback;
    }

    public interface ClickCallback2 {
        void onAction(int type);
    }


}
