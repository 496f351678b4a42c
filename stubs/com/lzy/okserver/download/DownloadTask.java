/*
 * Each start downloads from the first byte into a fresh file, with no Range header, stored record,
 * pause or remove; okserver keeps task state in its database and resumes a partial download.
 */
package com.lzy.okserver.download;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.OkDownload;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Stand-in for okserver 2.x (com.lzy.okserver, not served): downloads one URL into a file in its
 * folder on OkDownload's thread pool, over OkGo's OkHttp client, and tells its registered
 * listeners (on the main thread) when it starts, how far it got, and how it ended.
 */
public class DownloadTask implements Runnable {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final long PROGRESS_INTERVAL_MS = 200;

    public final Progress progress = new Progress();

    private final String tag;
    private final String folder;
    private final Map<Object, DownloadListener> listeners = new ConcurrentHashMap<>();
    private String fileName;
    private volatile boolean running;

    public DownloadTask(String tag, GetRequest<File> request, String folder) {
        this.tag = tag;
        this.folder = folder;
        progress.request = request;
    }

    /**
     * Name of the file inside the folder; by default the last segment of the URL.
     */
    public DownloadTask fileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    /**
     * Keeps this task in OkDownload under its tag.
     */
    public DownloadTask save() {
        OkDownload.getInstance().addTask(tag, this);
        return this;
    }

    public DownloadTask register(DownloadListener listener) {
        if (listener != null) {
            listeners.put(listener.tag, listener);
        }
        return this;
    }

    public void unRegister(String listenerTag) {
        listeners.remove(listenerTag);
    }

    public synchronized void start() {
        if (running) {
            return;
        }
        running = true;
        OkDownload.getInstance().getThreadPool().execute(this);
    }

    private File targetFile() {
        String name = fileName;
        if (TextUtils.isEmpty(name)) {
            name = Uri.parse(progress.request.getUrl()).getLastPathSegment();
        }
        if (TextUtils.isEmpty(name)) {
            name = tag;
        }
        return new File(folder, name);
    }

    @Override
    public void run() {
        progress.exception = null;
        progress.currentSize = 0;
        post(l -> l.onStart(progress));
        File file = targetFile();
        try (Response response = progress.request.newCall().execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("download failed with HTTP " + response.code());
            }
            progress.totalSize = body.contentLength();
            File dir = file.getParentFile();
            if (dir != null && !dir.mkdirs() && !dir.isDirectory()) { // another task may make it meanwhile
                throw new IOException("cannot create " + dir);
            }
            long lastReport = 0;
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    progress.currentSize += n;
                    long now = System.currentTimeMillis();
                    if (now - lastReport >= PROGRESS_INTERVAL_MS) {
                        lastReport = now;
                        post(l -> l.onProgress(progress));
                    }
                }
            }
            post(l -> l.onProgress(progress));
            running = false;
            post(l -> l.onFinish(file, progress));
        } catch (IOException | RuntimeException e) {
            progress.exception = e;
            file.delete();
            running = false;
            post(l -> l.onError(progress));
        }
    }

    private interface Event {
        void sendTo(DownloadListener listener);
    }

    private void post(Event event) {
        MAIN.post(() -> {
            for (DownloadListener listener : listeners.values()) {
                event.sendTo(listener);
            }
        });
    }
}
