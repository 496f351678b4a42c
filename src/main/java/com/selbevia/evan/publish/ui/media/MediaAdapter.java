/*
 * Shows local media as square cells, four per screen width, each with a checkbox, and keeps the
 * checked items in selectedMedia. mediaType 0 means video: cells show a duration, a tap opens the
 * video player, and only one video of at most 100 MB can be checked. Any other type is treated as
 * images, with a tap opening a one-image preview, a limit of maxCount and at most 10 MB each.
 * maxCount starts at 0, which rejects every image check, so setMaxCount must be called before
 * images are selected.
 */
package com.selbevia.evan.publish.ui.media;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbevia.evan.bean.FeedImageBean;
import com.selbevia.evan.bean.MediaInfo;
import com.selbevia.evan.imageloader.GlideImageLoader;
import com.selbevia.evan.publish.R;
import com.selbevia.midunovel.common.utils.TimeFormatter;
import com.selbevia.midunovel.ui.ToastUtils;
import com.previewlibrary.GPVideoPlayerActivity;
import com.previewlibrary.GPreviewBuilder;

import java.util.ArrayList;
import java.util.List;

public class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.MediaViewHolder> {

    private final int mediaType;
    int maxCount;
    /**
     * setMediaList refills this list, while selectedMedia is left alone, so checked items survive
     * a refill.
     */
    private final List<MediaInfo> mediaList = new ArrayList<>();
    private final List<MediaInfo> selectedMedia = new ArrayList<>();

    public MediaAdapter(int mediaType) {
        this.mediaType = mediaType;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setMediaList(List<MediaInfo> mediaInfos) {
        mediaList.clear();
        mediaList.addAll(mediaInfos);
        notifyDataSetChanged();
    }

    /**
     * The live list is returned, so a caller's changes show up in the checkbox states on the next
     * bind.
     */
    public List<MediaInfo> getSelectedMedia() {
        return selectedMedia;
    }


    @NonNull
    @Override
    public MediaViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.publish_item_local_media, parent, false);
        return new MediaViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MediaViewHolder holder, int position) {
        MediaInfo info = mediaList.get(position);
        // The last argument is passed to the Glide loader as 0.
        GlideImageLoader.displayWithPlaceholder(holder.thumbnail.getContext(), info.path, holder.thumbnail, 0);

        // 类型 0 为视频
        if (mediaType == 0) {
            holder.duration.setText(TimeFormatter.formatDuration(info.duration));
        }

        // The old listener is removed first so the setChecked calls below don't run a recycled
        // cell's checks or add or remove its previous item.
        holder.checkBox.setOnCheckedChangeListener(null);
        // contains relies on MediaInfo.equals to find an item that is already checked.
        if (selectedMedia.contains(info)) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }

        holder.checkBox.setOnCheckedChangeListener(new MediaCheckListener(info));

        holder.thumbnail.setOnClickListener((v) -> {
            if (mediaType == 0) {
                // The cast needs the RecyclerView to have been inflated with an Activity context.
                GPVideoPlayerActivity.startActivity((Activity) holder.thumbnail.getContext(), info.getPath());
            } else {
                List<FeedImageBean> imgList = new ArrayList<>();
                imgList.add(new FeedImageBean(info.getPath()));
                GPreviewBuilder.from((Activity) holder.thumbnail.getContext())
                        .setData(imgList)
                        .setCurrentIndex(0)
                        .setType(GPreviewBuilder.IndicatorType.Dot)
                        .start();
            }

        });
    }

    @Override
    public int getItemCount() {
        return mediaList.size();
    }

    class MediaViewHolder extends RecyclerView.ViewHolder {

        final ImageView thumbnail;
        final TextView duration;
        final CheckBox checkBox;

        MediaViewHolder(@NonNull View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.video_thumbnail);
            duration = itemView.findViewById(R.id.video_duration);
            checkBox = itemView.findViewById(R.id.media_check);
            DisplayMetrics dm = itemView.getResources().getDisplayMetrics();
            int screenWidth = dm.widthPixels;
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            // On a 1080 px wide screen each cell is 270 by 270 px. The inflate call passes parent,
            // so getLayoutParams is already set here.
            layoutParams.width = screenWidth / 4;
            layoutParams.height = layoutParams.width;
            itemView.setLayoutParams(layoutParams);
        }
    }

    class MediaCheckListener implements CompoundButton.OnCheckedChangeListener {

        MediaInfo media;

        public MediaCheckListener(MediaInfo media) {
            this.media = media;
        }


        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            // Each rejection calls setChecked(false), which re-enters this method with false and
            // runs remove, a no-op because the item was never added.
            if (isChecked) {
                if (mediaType == 0) {
                    // 视频只能选择一个
                    if (!selectedMedia.isEmpty()) {
                        ToastUtils.makeToast(buttonView.getContext(), "视频只能选择一个");
                        buttonView.setChecked(false);
                    } else {
                        // 校验视频大小
                        if (media.size > 100 * 1024 * 1024) {
                            ToastUtils.makeToast(buttonView.getContext(), "本视频超过了100M，暂不支持上传,请选择其他视频");
                            buttonView.setChecked(false);
                        } else {
                            // 添加进select数组
                            selectedMedia.add(media);
                        }
                    }
                } else {
                    // 判断图片的总数
                    if (selectedMedia.size() >= maxCount) {
                        ToastUtils.makeToast(buttonView.getContext(), "你选择的图片累计超过最大限制" + maxCount + "张");
                        buttonView.setChecked(false);
                    } else if (media.size > 10 * 1024 * 1024) {
                        ToastUtils.makeToast(buttonView.getContext(), "本图片超过了10M，暂不支持上传，请选择其他图片");
                        buttonView.setChecked(false);
                    } else {
                        selectedMedia.add(media);
                    }
                }
            } else {
                // 移除选中
                selectedMedia.remove(media);
            }
        }
    }

}
