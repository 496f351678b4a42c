/*
 * Callback given bytes done and total so far; it may throw IOException.
 */
package com.norvarel.framework.http.napi.util;

import java.io.IOException;

public interface ProgressListener {
    void onProgress(long current, long total) throws IOException;
}
