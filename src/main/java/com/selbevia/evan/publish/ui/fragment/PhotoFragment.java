/*
 * Shows a four-column grid of device images from MediaStore and lets the user select from them.
 * The type and includeGif settings travel in the fragment arguments, so a recreated fragment gets
 * them back; onCreate copies them into fields. onViewCreated uses the type as the adapter's
 * maximum count, then runs the query on an IO thread. It hands the list to the adapter on the main
 * thread and hides the progress bar. getSelected returns the adapter's current selection.
 */
package com.selbevia.evan.publish.ui.fragment;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.database.Cursor;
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
import java.util.ArrayList;
import java.util.List;

public class PhotoFragment extends BaseFragment {

    private final MediaAdapter adapter = new MediaAdapter(1);

    /**
     * Defaults to 0 until onCreate reads it from the arguments; it is also passed to the adapter
     * as its maximum count.
     */
    int mediaType = 0;

    /**
     * When true, the MIME filter also matches image/gif.
     */
    boolean includeGif;

    public PhotoFragment(int type, boolean includeGif) {
        // Arguments survive fragment recreation, unlike constructor-set fields.
        Bundle arguments = new Bundle();
        arguments.putInt("type", type);
        arguments.putBoolean("includeGif", includeGif);
        setArguments(arguments);
    }

    /**
     * Used by the system to restore the fragment; the two settings come back from the arguments.
     */
    public PhotoFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects arguments to be present; an instance built with the empty constructor needs them
        // set before onCreate.
        this.mediaType = getArguments().getInt("type");
        this.includeGif = getArguments().getBoolean("includeGif");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.publish_recycler_view;
    }

    @Override
    @Nullable
    public String getPageName() {
        return "/publish/choosePhoto";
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
        contentView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        // The type value doubles as the adapter's selection limit.
        adapter.setMaxCount(mediaType);
        contentView.setAdapter(adapter);
        // Errors are only printed, so on failure the progress bar stays visible and the grid stays
        // empty.
        queryImages().observeOn(AndroidSchedulers.mainThread()).compose(RxUtils.bindViewLifecycle(getViewLifecycleOwner())).subscribe(mediaList -> {
            progressBar.setVisibility(View.GONE);
            adapter.setMediaList(mediaList);
        }, Throwable::printStackTrace);
    }

    private Observable<List<MediaInfo>> queryImages() {
        return Observable.<List<MediaInfo>>create(emitter -> {
            ContentResolver contentResolver = getContext().getContentResolver();
            List<MediaInfo> mediaList = new ArrayList<>();
            Cursor cursor = null;
            // Both branches match jpeg, jpg and png and return the newest modified files first;
            // the gif branch adds one more MIME value.
            if (includeGif) {
                cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        null, MediaStore.MediaColumns.MIME_TYPE + "=? or "
                                + MediaStore.MediaColumns.MIME_TYPE + "=? or "
                                + MediaStore.MediaColumns.MIME_TYPE + "=? or "
                                + MediaStore.MediaColumns.MIME_TYPE + "=?",
                        new String[]{"image/jpeg", "image/jpg", "image/gif", "image/png"},
                        MediaStore.Images.Media.DATE_MODIFIED + " desc");
            } else {
                cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        null, MediaStore.MediaColumns.MIME_TYPE + "=? or "
                                + MediaStore.MediaColumns.MIME_TYPE + "=? or "
                                + MediaStore.MediaColumns.MIME_TYPE + "=?",
                        new String[]{"image/jpeg", "image/jpg", "image/png"},
                        MediaStore.Images.Media.DATE_MODIFIED + " desc");


            }


            // A null cursor still emits an empty list.
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    MediaInfo media = new MediaInfo();
                    media.size = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));
                    media.path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    media.width = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.WIDTH));
                    media.height = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT));
                    // The thumbnail path is the same file path as the full image.
                    media.thubmPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));

                    File file = new File(media.path);
                    // Drops rows whose file is missing or has zero length, such as files deleted
                    // after MediaStore indexed them.
                    if (file.exists() && file.length() > 0) {
                        mediaList.add(media);
                    }
                }
                cursor.close();
            }
            // Emits the whole list as a single item.
            emitter.onNext(mediaList);
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    public List<MediaInfo> getSelected() {
        return adapter.getSelectedMedia();
    }
}
