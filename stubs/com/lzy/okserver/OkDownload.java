package com.lzy.okserver;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.download.DownloadTask;
import com.lzy.okserver.download.DownloadThreadPool;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for okserver 2.x (com.lzy.okserver.OkDownload, not served): makes download tasks,
 * keeps the saved ones by tag, and holds their download folder and thread pool.
 */
public class OkDownload {

    private static final OkDownload INSTANCE = new OkDownload();

    private final Map<String, DownloadTask> taskMap = new ConcurrentHashMap<>();
    private final DownloadThreadPool threadPool = new DownloadThreadPool();
    private String folder;

    private OkDownload() {
    }

    public static OkDownload getInstance() {
        return INSTANCE;
    }

    /**
     * A new task that downloads the request's URL into the current folder; getTask finds it once
     * it is saved.
     */
    public static DownloadTask request(String tag, GetRequest<File> request) {
        return new DownloadTask(tag, request, getInstance().getFolder());
    }

    public OkDownload setFolder(String folder) {
        this.folder = folder;
        return this;
    }

    /**
     * The folder set, or download/ in the app's files folder.
     */
    public String getFolder() {
        if (folder == null && OkGo.getInstance().getContext() != null) {
            folder = new File(OkGo.getInstance().getContext().getFilesDir(), "download").getAbsolutePath();
        }
        return folder;
    }

    public DownloadTask getTask(String tag) {
        return taskMap.get(tag);
    }

    public DownloadThreadPool getThreadPool() {
        return threadPool;
    }

    /**
     * Called by DownloadTask.save.
     */
    public void addTask(String tag, DownloadTask task) {
        taskMap.put(tag, task);
    }
}
