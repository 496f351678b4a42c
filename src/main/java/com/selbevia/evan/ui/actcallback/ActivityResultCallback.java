/*
 * Receives the result code and data Intent of one activity started for result.
 */
package com.selbevia.evan.ui.actcallback;

import android.content.Intent;

public interface ActivityResultCallback {
    void onResult(int resultCode, Intent data);
}
