/*
 * Shows a four-column grid of device videos that can be selected, keeping only files with an H.264
 * ("video/avc") track. onViewCreated sets the adapter's maximum count from mediaType, then
 * loadVideos runs on an IO thread. loadVideos queries external storage and then internal storage
 * and joins the two lists. Each candidate file is opened with MediaExtractor to inspect its
 * tracks, which can take time for large libraries. The joined list reaches the adapter on the main
 * thread, and the progress bar is then hidden.
 */
package com.selbevia.evan.publish.ui.fragment;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import com.selbevia.evan.bean.MediaInfo;
import com.selbevia.evan.publish.R;
import com.selbevia.evan.publish.ui.media.MediaAdapter;
import com.selbevia.midunovel.common.ui.BaseFragment;
import com.selbevia.midunovel.common.utils.RxUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class VideoFragment extends BaseFragment {
    private final MediaAdapter adapter = new MediaAdapter(0);

    /**
     * Fixed at 1 and used as the adapter's maximum count.
     */
    int mediaType = 1;

    /**
     * Only these columns are fetched; every column read in queryVideos is among them.
     */
    private static String[] PROJECTION = {MediaStore.Video.VideoColumns.DATA,
            MediaStore.Video.VideoColumns.DURATION,
            MediaStore.Video.VideoColumns._ID,
            MediaStore.Video.VideoColumns.TITLE,
            MediaStore.Video.VideoColumns.MIME_TYPE,
            MediaStore.Video.VideoColumns.SIZE,
            MediaStore.Video.VideoColumns.WIDTH,
            MediaStore.Video.VideoColumns.HEIGHT};

    private GridLayoutManager layoutManager;

    @Override
    public int getLayoutResId() {
        return R.layout.publish_recycler_view;
    }

    @Override
    @Nullable
    public String getPageName() {
        return "/publish/chooseVideo";
    }

    @Override
    protected void initView(View view) {

    }

    @SuppressLint("CheckResult")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ProgressBar progressBar = view.findViewById(R.id.progress_bar);
        RecyclerView contentView = view.findViewById(R.id.recyclerView);
        layoutManager = new GridLayoutManager(getContext(), 4);
        contentView.setLayoutManager(layoutManager);
        adapter.setMaxCount(mediaType);
        contentView.setAdapter(adapter);

        loadVideos().observeOn(AndroidSchedulers.mainThread()).compose(RxUtils.bindViewLifecycle(getViewLifecycleOwner())).subscribe(list -> {
            progressBar.setVisibility(View.GONE);
            adapter.setMediaList(list);
        }, Throwable::printStackTrace);
    }

    private Observable<List<MediaInfo>> loadVideos() {
        return Observable.<List<MediaInfo>>create(emitter -> {
            List<MediaInfo> videos = new ArrayList<>();
            // External results come first, so all external videos precede internal ones whatever
            // their dates. Within each source the order is newest modified first.
            List<MediaInfo> externalVidoes = queryVideos(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI);
            // A null result means there was no context, no resolver or no cursor; that source is
            // simply skipped.
            if (externalVidoes != null) {
                videos.addAll(externalVidoes);
            }
            List<MediaInfo> internalVideos = queryVideos(MediaStore.Video.Media.INTERNAL_CONTENT_URI, MediaStore.Video.Thumbnails.INTERNAL_CONTENT_URI);
            if (internalVideos != null) {
                videos.addAll(internalVideos);
            }
            // Emits one combined list, then completes.
            emitter.onNext(videos);
            emitter.onComplete();

        }).subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    @Nullable
    private List<MediaInfo> queryVideos(Uri uri, Uri uri2) {
        // getContext is null once the fragment is detached, so the query is abandoned with null.
        Context context = getContext();
        if (context == null) {
            return null;
        }

        Cursor cursor = null;
        ContentResolver contentResolver = context.getContentResolver();
        if (contentResolver == null) {
            return null;
        }

        // The finally block closes the cursor on every exit, including an early return and a
        // thrown exception.
        try {
            cursor = contentResolver.query(uri, PROJECTION, null, null, MediaStore.Video.VideoColumns.DATE_MODIFIED + " desc");
            if (cursor == null) {
                return null;
            }
            List<MediaInfo> result = new ArrayList<>();
            while (cursor.moveToNext()) {
                int videoId = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.VideoColumns._ID));
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA));
                File file = new File(path);
                // Missing or zero-length files are skipped before the extractor opens them.
                if (!file.exists() || file.length() <= 0) {
                    continue;
                }
                // Scans the tracks until the first "video/avc" one. An IOException from
                // setDataSource leaves canPlayer false, which drops that file, and the extractor
                // is released either way.
                MediaExtractor mediaExtractor = new MediaExtractor();
                boolean canPlayer = false;
                try {
                    mediaExtractor.setDataSource(path);
                    for (int i = 0; i < mediaExtractor.getTrackCount(); i++) {
                        MediaFormat mediaFormat = mediaExtractor.getTrackFormat(i);
                        String mine = mediaFormat.getString(MediaFormat.KEY_MIME);
                        if ("video/avc".equals(mine)) {
                            canPlayer = true;
                            break;
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    mediaExtractor.release();
                }
                // A file whose only video track is, for example, "video/hevc" never reaches the
                // result.
                if (canPlayer) {
                    MediaInfo media = new MediaInfo();
                    media.path = path;
                    media.size = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.VideoColumns.SIZE));
                    media.duration = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DURATION));
                    media.width = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.VideoColumns.WIDTH));
                    media.height = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.VideoColumns.HEIGHT));
                    result.add(media);
                }
            }
            return result;
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

    }

    public List<MediaInfo> getSelected() {
        return adapter.getSelectedMedia();
    }


}
