/*
 * Response handler that reads the whole body into a byte array. dispatchResponse reads the bytes
 * and onSuccess forwards them to onBytesReceived. That method, and the failure, cancel and
 * upload-progress callbacks, do nothing here, so subclasses override only the ones they need.
 * StringResponseHandler also uses the static readBytes.
 */
package com.norvarel.framework.http.napi.response;

import android.support.annotation.Nullable;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.norvarel.framework.http.napi.Request2;
import com.norvarel.framework.http.napi.Response2;
import com.norvarel.framework.http.napi.ResponseBody2;
import com.norvarel.framework.http.napi.ResponseHandler;
import com.norvarel.framework.http.napi.util.IoUtils;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.internal.Util;

public class ByteArrayResponseHandler implements ResponseHandler<byte[]> {

    @Override
    public byte[] dispatchResponse(@Nullable Request2 request, Response2 response) throws Throwable {
        return readBytes(request, response);
    }

    @Override
    public void onSuccess(@Nullable Request2 request, int statusCode, byte[] bytes) {
        onBytesReceived(request, statusCode, bytes);
    }

    /**
     * Returns null when the response is null or has no body. A declared length above
     * Integer.MAX_VALUE is rejected before reading, because a Java array cannot hold it. After
     * reading, a declared length other than -1 (unknown) must equal the number of bytes read; for
     * example, a declared 100 with 98 bytes read throws. IOExceptions are printed and then
     * rethrown.
     */
    public static byte[] readBytes(Response2 response) throws Throwable {
        byte[] responseBody = null;
        ResponseBody2 responseBody2 = null;
        if (response != null) {
            InputStream inputStream = null;
            try {
                responseBody2 = response.getBody();
                if (responseBody2 != null) {
                    long contentLength = responseBody2.getContentLength();
                    if (contentLength > Integer.MAX_VALUE) {
                        throw new IOException("Cannot buffer entire body for content length: " + contentLength);
                    }

                    inputStream = responseBody2.openStream();
                    responseBody = IoUtils.readAll(inputStream);
                    if (contentLength != -1 && contentLength != responseBody.length) {
                        throw new IOException("Content-Length and stream length disagree");
                    }
                }
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
                throw e;
            } finally {
                if (inputStream != null) {
                    Util.closeQuietly(inputStream);
                }
                if (responseBody2 != null) {
                    Util.closeQuietly(responseBody2);
                }

                Util.closeQuietly(response);
            }
        }
        return responseBody;
    }

    /**
     * Instance form that subclasses can override to change how bytes are read; the request
     * argument is not used here.
     */
    public byte[] readBytes(@Nullable Request2 request, Response2 response) throws Throwable {
        return readBytes(response);
    }

    public void onBytesReceived(@Nullable Request2 request, int statusCode, byte[] bytes) {

    }

    @Override
    public void onFailed(@Nullable Request2 request, String errorMsg, Throwable t) {

    }

    @Override
    public void onCancel(@Nullable Request2 request) {

    }

    @Override
    public void onUploadProgress(@Nullable Request2 request, long uploaded, long total) {

    }
}
