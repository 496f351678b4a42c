package com.lzy.okserver.download;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for okserver 2.x (com.lzy.okserver, not served): the threads download tasks run on;
 * at most the core pool size run at once, the rest wait in line.
 */
public class DownloadThreadPool {

    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(
            3, 3, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    public void setCorePoolSize(int size) {
        int n = Math.max(1, size);
        if (n > executor.getMaximumPoolSize()) {
            executor.setMaximumPoolSize(n);
            executor.setCorePoolSize(n);
        } else {
            executor.setCorePoolSize(n);
            executor.setMaximumPoolSize(n);
        }
    }

    void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
