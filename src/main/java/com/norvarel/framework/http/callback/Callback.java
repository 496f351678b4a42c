/*
 * Base callback for HTTP requests whose hooks for start, success, full response, upload progress
 * and download progress are all empty, so subclasses override only the ones they need.
 */
package com.norvarel.framework.http.callback;

import com.norvarel.framework.http.model.ApiResponse;
import com.norvarel.framework.http.model.ProgressUpdateEvent;

public class Callback<T> {
    public boolean enabled = true;

    public void onSuccess(T data) {

    }

    public void onResponse(ApiResponse<T> response) {

    }

    public void onStart() {

    }

    public void onProgress(ProgressUpdateEvent progressUpdateEvent) {

    }

    public void onDownloadProgress(ProgressUpdateEvent progressUpdateEvent) {

    }
}
