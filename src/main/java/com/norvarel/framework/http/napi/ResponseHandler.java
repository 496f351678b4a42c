/*
 * Callbacks for one queued request: upload progress, cancel, failure and success. dispatchResponse
 * turns a Response2 into the typed data that onSuccess receives.
 */
package com.norvarel.framework.http.napi;

import android.support.annotation.Nullable;

public interface ResponseHandler<T> {
    void onUploadProgress(@Nullable Request2 request, long current, long total);

    void onCancel(@Nullable Request2 request);

    void onFailed(@Nullable Request2 request, String msg, Throwable throwable);

    void onSuccess(@Nullable Request2 request, int code, T data);

    T dispatchResponse(@Nullable Request2 request, Response2 response) throws Throwable;

    /**
     * Default handler that ignores progress and returns null from dispatchResponse, so onSuccess
     * gets null data unless a subclass overrides it; cancel, failure and success stay abstract.
     */
    abstract class DefaultResponseHandler<T> implements ResponseHandler<T> {

        @Override
        public void onUploadProgress(@Nullable Request2 request, long current, long total) {
        }

        /**
         * Not declared on the interface, so code holding only a ResponseHandler cannot call it.
         */
        public void onDownloadProgress(@Nullable Request2 request, long current, long total) {
        }

        @Override
        public T dispatchResponse(@Nullable Request2 request, Response2 response) throws Throwable {
            return null;
        }

        @Override
        public abstract void onCancel(@Nullable Request2 request);

        @Override
        public abstract void onFailed(@Nullable Request2 request, String msg, Throwable throwable);

        @Override
        public abstract void onSuccess(@Nullable Request2 request, int code, T data);

    }

}
