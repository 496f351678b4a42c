/*
 * Base for download tasks that keeps a soft reference to a Context, forwards progress to a
 * replaceable listener, and offers static helpers to delete and copy files. Subclasses report
 * start and stop through notifyStarted and notifyStopped, which send 1 and 0 to whatever Callback
 * setListener last installed. The fixed DelegatingListener sits between them, so the listener can
 * be swapped or left null at any time. The static helpers catch their own exceptions and report
 * failure as false.
 */
package com.cydarex.media.player.download;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.norvarel.framework.core.utils.FileUtil;
import com.cydarex.media.player.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.ref.Reference;
import java.lang.ref.SoftReference;

/**
 * 下载任务基类，提供监听转发和文件操作
 *
 */

public abstract class AbstractDownloadTask implements DownloadTask {

    /**
     * Created once and never replaced, so the notify methods call it without a null check; only
     * its inner listener changes.
     */
    private final DelegatingListener listenerHolder = new DelegatingListener();
    /**
     * Stays null when the constructor got a null context; the SoftReference lets the context be
     * cleared under memory pressure.
     */
    private Reference<Context> contextRef;

    public AbstractDownloadTask(Context context) {
        if (context != null) {
            contextRef = new SoftReference<>(context);
        }
    }

    @Override
    public void setListener(Callback listener) {
        listenerHolder.listener = listener;
    }

    protected final Context getContext() {
        // May return null both when no context was given and when the soft reference has been
        // cleared.
        return contextRef == null ? null : contextRef.get();
    }

    protected void notifyStarted() {
        listenerHolder.onProgress(1);
    }

    protected void notifyStopped() {
        listenerHolder.onProgress(0);
    }

    /**
     * For a directory with pFolder true, deletes every child recursively and returns true only if
     * all succeeded. The directory itself is kept, unless listFiles returns null, in which case it
     * is deleted directly. A directory with pFolder false returns false. A non-directory returns
     * true, untouched, when pFolder is false, and otherwise the result of delete().
     */
    protected static boolean deleteFile(File pFile, boolean pFolder) {
        boolean ret = false;
        try {
            if (pFile != null) {
                if (pFile.isDirectory()) {
                    if (pFolder) {
                        File[] files = pFile.listFiles();
                        if (files == null) {
                            ret = pFile.delete();
                        } else {
                            boolean delete = true;
                            for (File file : files) {
                                boolean sret = deleteFile(file, true);
                                // sret is evaluated before delete, so every child is still
                                // attempted after an earlier failure; results true, false, true
                                // give false.
                                delete = (sret && delete);
                            }
                            ret = delete;
                        }
                    }
                } else {
                    ret = (!pFolder || pFile.delete());
                }
            }
        } catch (Exception e) {
            Log.e("AbstractDownloadTask", "deleteFile: ", e);
        }

        return ret;
    }

    /**
     * Returns false for an empty path or a path that is not a directory. Otherwise it empties the
     * directory through deleteFile and, only when recursively is true, removes the directory
     * itself. A folder of two files with recursively false ends up empty but still present, and
     * the call returns true.
     */
    protected static boolean deleteDir(String pDirPath, boolean recursively) {
        boolean ret = false;

        try {
            if (!TextUtils.isEmpty(pDirPath)) {
                File dirFile = new File(pDirPath);

                if (dirFile.isDirectory()) {
                    if (deleteFile(dirFile, true)) {
                        boolean dret = !recursively || dirFile.delete();
                        ret = dret;
                    } else {
                        ret = false;
                    }
                } else {
                    ret = false;
                }
            } else {
                ret = false;
            }
        } catch (Exception e) {
            Log.e("AbstractDownloadTask", "deleteDir: ", e);
        }
        return ret;
    }


    /**
     * Copies src to dst in 1024-byte chunks, returning false if src is null or missing or if any
     * exception is thrown. A FileOutputStream opened this way replaces any existing content of
     * dst.
     */
    protected static boolean copyFile(File src, File dst) {
        boolean result = false;
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            if (src == null || !src.exists()) {
                return false;
            }

            FileUtil.ensureFile(dst.getPath());

            byte[] buffer = new byte[1024];

            fis = new FileInputStream(src);
            fos = new FileOutputStream(dst);
            int len = -1;
            // With a non-empty buffer, read blocks until at least one byte arrives or returns -1
            // at end of stream, so > 0 stops only at the end.
            while ((len = fis.read(buffer)) > 0) {
                fos.write(buffer, 0, len);
            }
            fos.flush();

            result = true;
        } catch (Exception e) {
            Logger.error("AbstractDownloadTask", e.toString());
        } finally {
            // Both streams are closed even when the copy fails partway; either may still be null
            // if opening failed.
            FileUtil.closeInputStream(fis);
            FileUtil.closeOutputStream(fos);
        }

        return result;
    }


    /**
     * 转发给当前设置的监听器
     */
    private static class DelegatingListener implements Callback {
        Callback listener;

        @Override
        public void onProgress(int progress) {
            if (listener != null) {
                listener.onProgress(progress);
            }
        }
    }
}
