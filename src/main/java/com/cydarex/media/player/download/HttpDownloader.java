/*
 * Runs HTTP GETs through a shared HTTP engine: fetchText reads a body synchronously, and
 * downloadFile writes a response into the app cache directory asynchronously. The engine is set up
 * once, on first use, with a HostDnsInterceptor and two interceptors. A static list of in-flight
 * URLs stops the same URL from being downloaded twice at once. FileDownloadCallback removes the
 * URL again when the download finishes, fails or is cancelled, and reports the outcome with the
 * HTTP status code.
 */
package com.cydarex.media.player.download;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.inno.innosdk.pb.InnoMain;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.crypto.FileHashUtils;
import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.framework.http.dns.QttHttpDNS;
import com.norvarel.framework.http.interceptor.DefaultInterceptor;
import com.norvarel.framework.http.napi.HttpEngine;
import com.norvarel.framework.http.napi.Method;
import com.norvarel.framework.http.napi.Request2;
import com.norvarel.framework.http.napi.RequestOptions;
import com.norvarel.framework.http.napi.Response2;
import com.norvarel.framework.http.napi.interceptor.AppNameInterceptor;
import com.norvarel.framework.http.napi.response.FileDownloadHandler;
import com.norvarel.framework.http.napi.response.StringResponseHandler;
import com.norvarel.framework.http.napi.util.IoUtils;
import com.norvarel.cydarex.lib.Modules;
import com.cydarex.media.player.utils.Logger;

import java.io.File;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class HttpDownloader {

    public interface DownloadResultCallback {

        void onResult(boolean success, int resultCode, String url, File filePath);
    }

    public interface ProgressCallback {

        void onProgress(float progress, long totalSize);
    }

    /**
     * Set only after the engine has been configured, so getNapi skips the lock on later calls.
     */
    private static final AtomicBoolean initialized = new AtomicBoolean(false);
    private static final List<String> downloadingUrls = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Being synchronized, with a second check inside, means concurrent first calls add the
     * resolver and interceptors only once.
     */
    private static synchronized void initNapi(Context context) {

        if (!initialized.get()) {
            ((HttpEngine) Modules.napi())
                    .setUrlResolver(new HostDnsInterceptor(QttHttpDNS.getInstance(context)))
                    .addInterceptor(DefaultInterceptor.getInstance())
                    .addInterceptor(new AppNameInterceptor("cydarex_android"));
            initialized.set(true);
        }
    }

    private static HttpEngine getNapi() {
        if (!initialized.get()) {
            initNapi(App.getContext());
        }
        return Modules.napi();
    }

    /**
     * Returns the response body, or null on any Throwable. With judgeSuccess true, the body is
     * returned only for codes 200 to 300 inclusive, so a 404 gives null; with it false, any code
     * returns the body. User-Agent is sent only when ua is non-empty.
     */
    public static String fetchText(String urlString, String ua, boolean judgeSuccess) {
        Response2 response2 = null;
        try {
            Map<String, String> map = new HashMap<>(8);
            if (!TextUtils.isEmpty(ua)) {
                map.put("User-Agent", ua);
            }
            map = addTokenHeader(map);
            // The overrides turn off request signing and supply no basic parameters.
            response2 = getNapi().execute(Method.Get, urlString, map, null, new RequestOptions.DefaultRequestOptions() {
                @Override
                public boolean needSign() {
                    return false;
                }

                @Override
                public List<NameValueUtils.NameValuePair> basicParams() {
                    return null;
                }
            });

            if (!judgeSuccess || (response2.code() >= 200 && response2.code() <= 300)) {
                return StringResponseHandler.readString(response2);
            }
        } catch (Throwable t) {
            ThrowableExtension.printStackTrace(t);
        } finally {
            // The response is closed whether reading succeeded, failed or was skipped.
            IoUtils.closeQuietly(response2);
        }
        return null;
    }

    /**
     * While the same URL is still in flight, the call does nothing except log a warning, and no
     * callback is made. Otherwise the URL is registered before the request is queued, and the
     * result arrives on resultCallback through FileDownloadCallback.
     */
    public static synchronized void downloadFile(Context context, final String url, final DownloadResultCallback resultCallback, final ProgressCallback progressCallback) {

        if (downloadingUrls.contains(url)) {
            Logger.warn("HttpUtils", "下载中...");
        } else {
            downloadingUrls.add(url);

            // Hashing the URL together with the current time gives each download its own file
            // name, so repeating a URL does not reuse an earlier file. If the hash is empty, the
            // timestamp alone is used.
            String hashedUrl = FileHashUtils.hash(url + System.currentTimeMillis());
            if (TextUtils.isEmpty(hashedUrl)) {
                hashedUrl = System.currentTimeMillis() + "";
            }

            File res = new File(context.getCacheDir(), hashedUrl);

            // With the header-token switch off, this stays null and the request carries no extra
            // headers.
            Map<String, String> map = addTokenHeader(null);
            getNapi().enqueueAsync(Method.Get, url, map, null, new RequestOptions.DefaultRequestOptions() {

                @Override
                public boolean needSign() {
                    return false;
                }

                @Override
                public List<NameValueUtils.NameValuePair> basicParams() {
                    return null;
                }
            }, new FileDownloadCallback(res, url, resultCallback, progressCallback));
        }
    }

    private static String getTokenInfo() {
        return InnoMain.loadInfo(App.getContext());
    }

    /**
     * Adds X-Tk only when the header-token switch is on, creating the map if needed; the same map,
     * possibly null, is returned.
     */
    private static Map<String, String> addTokenHeader(Map<String, String> headers) {
        if (HttpDnsSwitchConfig.getInstance().isHeaderTokenEnabled()) {
            if (headers == null) {
                headers = new HashMap<>();
            }
            headers.put("X-Tk", getTokenInfo());
        }
        return headers;
    }

    private static class FileDownloadCallback extends FileDownloadHandler {
        private DownloadResultCallback resultCallback;
        private ProgressCallback progressCallback;
        private String url;
        private int statusCode;

        @Override
        public File downloadToFile(@Nullable Request2 request, Response2 response) throws Throwable {
            // The status code is captured before the body is written, so the result callbacks can
            // report it.
            statusCode = response.code();
            return super.downloadToFile(request, response);
        }

        @Override
        public void onFileReceived(@Nullable Request2 request, int totalSize, File result) {
            downloadingUrls.remove(url);
            resultCallback.onResult(true, statusCode, url, result);
        }

        @Override
        public void onFailed(@Nullable Request2 request, String reason, Throwable error) {
            downloadingUrls.remove(url);
            // Only an exact SocketTimeoutException, not a subclass, maps to -10086; a status left
            // at 0 is reported as -1.
            if (SocketTimeoutException.class.equals(error.getClass())) {
                statusCode = -10086;
            }
            resultCallback.onResult(false, statusCode == 0 ? -1 : statusCode, url, null);
        }

        @Override
        public void onCancel(@Nullable Request2 request) {
            // A cancel only frees the URL; resultCallback is not called.
            downloadingUrls.remove(url);
        }

        @Override
        public void onProgress(@Nullable Request2 request, long byteConsumed, long totalSize) {
            if (null != progressCallback) {
                // Progress is the fraction consumed; 512 of 2048 bytes gives 0.25.
                progressCallback.onProgress((float) byteConsumed / totalSize, totalSize);
            }
        }

        private FileDownloadCallback(File file, String url, DownloadResultCallback resultCallback, ProgressCallback progressCallback) {
            super(file.getParent(), file.getName());
            this.url = url;
            this.resultCallback = resultCallback;
            this.progressCallback = progressCallback;
        }
    }
}
