/*
 * Headless fragment that starts activities for result on behalf of its host and hands each result
 * to the callback stored under its request code. Codes start at 1111 and rise by one per call. A
 * callback is removed as soon as its result arrives.
 */
package com.selbevia.evan.ui.actcallback;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseArray;

public class ActivityEventDispatcherFragment extends Fragment {
    private SparseArray<ActivityResultCallback> callbacks = new SparseArray<>();
    private int nextRequestCode = 1111;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the callback map and the code counter through configuration
        // changes, so a result that arrives after a rotation still finds its callback.
        setRetainInstance(true);
    }

    public void startForResult(Intent intent, ActivityResultCallback callback) {
        callbacks.put(nextRequestCode, callback);
        startActivityForResult(intent, nextRequestCode);
        nextRequestCode++;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A code with no stored callback, such as a second result for the same code, finds null
        // and is ignored.
        ActivityResultCallback callback = callbacks.get(requestCode);
        callbacks.remove(requestCode);
        if (callback != null) {
            callback.onResult(resultCode, data);
        }
    }
}
