/*
 * Response handler that streams the response body into directory/fileName and returns the File;
 * onSuccess casts that result and passes it to onFileReceived. During the copy, progress is posted
 * through a Handler on the main Looper, so onProgress runs on the main thread while the copy runs
 * on the calling thread. All callbacks are empty and are meant to be overridden.
 */
package com.norvarel.framework.http.napi.response;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;

import com.norvarel.framework.http.napi.Request2;
import com.norvarel.framework.http.napi.Response2;
import com.norvarel.framework.http.napi.ResponseBody2;
import com.norvarel.framework.http.napi.ResponseHandler;
import com.norvarel.framework.http.napi.util.IoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileDownloadHandler implements ResponseHandler {

    /**
     * Size of the copy buffer, 16384 bytes.
     */
    protected final int bufferSize = 16 * 1024;
    protected String directory;
    protected String fileName;

    @Override
    public Object dispatchResponse(@Nullable final Request2 request, Response2 response) throws Throwable {
        return downloadToFile(request, response);
    }

    @Override
    public void onSuccess(@Nullable Request2 request, int statusCode, Object result) {
        onFileReceived(request, statusCode, (File) result);
    }

    public FileDownloadHandler(String directory, String fileName) {
        this.directory = directory;
        this.fileName = fileName;
    }

    /**
     * Throws IOException when the response or its body is null. A file with the same name is
     * overwritten, because FileOutputStream opens it without append.
     */
    public File downloadToFile(@Nullable final Request2 request, Response2 response) throws Throwable {
        if (response == null) {
            throw new IOException("Cannot get http response!");
        }
        File file = null;
        File dir = new File(directory);
        // If mkdirs cannot create the directory, the FileOutputStream constructor below fails with
        // FileNotFoundException.
        if (!dir.exists()) {
            dir.mkdirs();
        }

        file = new File(dir, fileName);
        final long total;
        long cur = 0L;
        InputStream in = null;

        FileOutputStream out = null;
        final Handler handler = new Handler(Looper.getMainLooper());
        ResponseBody2 responseBody = null;

        try {
            responseBody = response.getBody();
            if (responseBody == null) {
                throw new IOException("Cannot get http response!");
            }
            in = responseBody.openStream();
            out = new FileOutputStream(file);
            // total is the declared length, which can be -1 when unknown, and it is passed to
            // onProgress unchanged.
            total = responseBody.getContentLength();
            byte[] buffer = new byte[bufferSize];
            int length = 0;
            // The loop ends when read signals end of stream. For example, if every read fills the
            // buffer, a 40000-byte body posts progress at 16384, 32768 and 40000.
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
                cur += length;
                // A final copy of the running count is captured, so each posted Runnable reports
                // the count at its own step and not a later value. The posts are asynchronous, so
                // onProgress calls can arrive after this method returns.
                final long finalCur = cur;
                // progress is reported on the main thread
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onProgress(request, finalCur, total);
                    }
                });
            }
        } finally {
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(out);
            IoUtils.closeQuietly(responseBody);
            IoUtils.closeQuietly(response);
        }
        return file;
    }

    public void onFileReceived(@Nullable Request2 request, int statusCode, File file) {

    }

    public void onProgress(@Nullable Request2 request, long cur, long total) {

    }

    @Override
    public void onUploadProgress(@Nullable Request2 request, long uploaded, long total) {

    }

    @Override
    public void onFailed(@Nullable Request2 request, String errorMsg, Throwable t) {

    }

    @Override
    public void onCancel(@Nullable Request2 request) {

    }
}
