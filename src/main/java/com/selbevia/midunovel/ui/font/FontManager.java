/*
 * Downloads a main font and a number font into the app's private storage and loads them as
 * typefaces from paths saved in the SharedPreferences file "fontPath". All callers share one
 * instance from getInstance. init loads any saved paths, ties listener cleanup to the activity's
 * destroy event, then starts a download on Wi-Fi for each typeface still missing whose URL is
 * given. A finished download only stores its path. The typeface fields change only when
 * loadFontPaths runs again, so the font text views get a new font after that call.
 */
package com.selbevia.midunovel.ui.font;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;

import com.selbevia.midunovel.ui.lifecycle.UILifecycle;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.OkGo;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadListener;
import com.lzy.okserver.download.DownloadTask;

import java.io.File;

/**
 * 下载全局字体，并按保存的路径加载字体
 */
public class FontManager {

    /**
     * Bound once from the first context passed in and kept by the singleton; later contexts are
     * ignored.
     */
    private SharedPreferences preferences;
    /**
     * Null until a saved path loads; FontTextView and FontNumberTextView read these only when they
     * are constructed.
     */
    private Typeface fontTypeface;
    private Typeface numberTypeface;

    static class InstanceHolder {
        private static FontManager instance = new FontManager();
    }

    public static FontManager getInstance(Context context) {
        FontManager instance = InstanceHolder.instance;
        instance.initPreferences(context);
        return instance;
    }

    private FontManager() {
    }

    /**
     * Order matters: preferences must be bound before loadFontPaths reads them, and the null
     * checks below depend on that load, so a font already on disk is not downloaded again.
     */
    public void init(final AppCompatActivity activity, String fontUrl, String numberFontUrl) {
        initPreferences(activity);

        loadFontPaths();

        observeLifecycle(activity.getLifecycle());

        if (fontTypeface == null && !TextUtils.isEmpty(fontUrl)) {
            startDownload(activity, fontUrl, "globalFont", "GlobalFontDownload", "font_path");
        }

        if (numberTypeface == null && !TextUtils.isEmpty(numberFontUrl)) {
            startDownload(activity, numberFontUrl, "globalNumberFont", "GlobalNumberFontDownload", "number_font_path");
        }
    }

    private void initPreferences(Context context) {
        if (preferences == null) {
            preferences = context.getSharedPreferences("fontPath", Context.MODE_PRIVATE);
        }
    }

    public void loadFontPaths() {
        fontTypeface = loadTypeface("font_path");
        numberTypeface = loadTypeface("number_font_path");
    }

    /**
     * Only detaches the listeners registered under each tag; the download tasks themselves are not
     * paused or removed here.
     */
    private void cancelDownloads() {
        DownloadTask globalFont = OkDownload.getInstance().getTask("GlobalFontDownload");
        if (globalFont != null) {
            globalFont.unRegister("GlobalFontDownload");
        }

        DownloadTask globalNumberFont = OkDownload.getInstance().getTask("GlobalNumberFontDownload");
        if (globalNumberFont != null) {
            globalNumberFont.unRegister("GlobalNumberFontDownload");
        }
    }

    private void observeLifecycle(Lifecycle lifecycle) {
        lifecycle.addObserver(new UILifecycle() {

            @Override
            public void onDestroy(LifecycleOwner owner) {
                cancelDownloads();
                lifecycle.removeObserver(this);
            }
        });
    }

    // 开始下载
    private void startDownload(Context context, String fontUrl, String tag, final String tag1,
                               final String tagType) {

        if (TextUtils.isEmpty(fontUrl)) {
            return;
        }

        // Sets the folder for the whole shared OkDownload instance, not just this task, under the
        // app's private files directory.
        OkDownload.getInstance().setFolder(context.getFilesDir().getAbsolutePath() + "/download/fonts/global");

        // Tasks are looked up by tag1, so a task left from an earlier init is reused; one without
        // a progress record or request is rebuilt from the URL.
        DownloadTask task = OkDownload.getInstance().getTask(tag1);
        if (task == null || task.progress == null || task.progress.request == null) {
            task = OkDownload.request(tag1, OkGo.get(fontUrl));
            task.fileName(tag);
            task.save();
        }

        // Drops any listener left under the same tag by an earlier init before attaching this one,
        // so one listener saves the path.
        task.unRegister(tag1);
        DownloadListener listener = new DownloadListener(tag1) {

            @Override
            public void onStart(Progress progress) {
                Log.d("FontManager---", tag1 + " onStart " + progress.totalSize);
            }

            @Override
            public void onProgress(Progress progress) {
                Log.d("FontManager---", tag1 + " onProgress " + progress.currentSize);
            }

            @Override
            public void onError(Progress progress) {
                Log.e("FontManager---", tag1 + " onError " + progress.exception);
            }

            @Override
            public void onFinish(File file, Progress progress) {
                Log.d("FontManager---", tag1 + " onFinish ");
                savePath(tagType, file.getAbsolutePath());
            }
        };
        task.register(listener);

        // Off Wi-Fi the task is prepared with its listener but not started; a later init on Wi-Fi
        // starts it.
        if (isWifiConnected(context)) {
            task.start();
        }
    }

    public Typeface getFontTypeface() {
        return fontTypeface;
    }

    public Typeface getNumberTypeface() {
        return numberTypeface;
    }

    private Typeface loadTypeface(String type) {
        Typeface typeface = null;
        String path = getSavedPath(type);
        if (!TextUtils.isEmpty(path)) {
            try {
                typeface = Typeface.createFromFile(path);
            } catch (Exception e) {
                // A path that fails to load is cleared, so the next init with a URL treats the
                // font as missing and downloads it again.
                savePath(type, "");
            }
        }

        return typeface;
    }

    private String getSavedPath(String fontType) {
        if (preferences == null) {
            return "";
        }
        String path = preferences.getString(fontType, "");
        return path;
    }

    private void savePath(String fontType, String path) {
        if (preferences != null) {
            // commit writes synchronously, so the path is stored before this call returns.
            preferences.edit().putString(fontType, path).commit();
        }
    }

    private boolean isWifiConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null ? activeNetworkInfo.getType() == ConnectivityManager
                    .TYPE_WIFI : false;
        }
        return false;
    }
}
