/*
 * Handler for requests whose body is not needed. dispatchResponse closes the response without
 * reading it and returns null, and onSuccess passes that null as a Void to onVoidReceived. Every
 * callback is empty, so subclasses override only what they need.
 */
package com.norvarel.framework.http.napi.response;

import android.support.annotation.Nullable;

import com.norvarel.framework.http.napi.Request2;
import com.norvarel.framework.http.napi.Response2;
import com.norvarel.framework.http.napi.ResponseHandler;
import com.norvarel.framework.http.napi.util.IoUtils;

public class VoidResponseHandler implements ResponseHandler {
    @Override
    public Object dispatchResponse(@Nullable Request2 request, Response2 response) throws Throwable {
        return discard(request, response);
    }

    @Override
    public void onSuccess(@Nullable Request2 request, int statusCode, Object result) {
        onVoidReceived(request, statusCode, (Void) result);
    }

    /**
     * The response is closed without its body being read, and the result is always null.
     */
    public Void discard(@Nullable Request2 request, Response2 response) throws Throwable {
        IoUtils.closeQuietly(response);
        return null;
    }

    public void onVoidReceived(@Nullable Request2 request, int statusCode, Void v) {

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
