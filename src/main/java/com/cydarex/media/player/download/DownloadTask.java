/*
 * Download job contract: configure from an Intent, attach a progress callback, then start.
 */
package com.cydarex.media.player.download;

import android.content.Intent;

public interface DownloadTask {

  void setIntent(Intent intent);

  void start();

  void setListener(DownloadTask.Callback callback);

  interface Callback {
    void onProgress(int progress);
  }
}
