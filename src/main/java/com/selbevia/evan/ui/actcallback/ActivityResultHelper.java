/*
 * Attaches a single dispatcher fragment to the given activity, found by a fixed tag, and forwards
 * start-for-result calls to it, so callers get results through callbacks instead of overriding
 * onActivityResult. The tag lookup comes first, so several helpers on one activity share one
 * dispatcher and its counter.
 */
package com.selbevia.evan.ui.actcallback;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

public class ActivityResultHelper {
    private ActivityEventDispatcherFragment dispatcher;

    public ActivityResultHelper(FragmentActivity fragmentActivity) {
        dispatcher = getOrCreateFragment(fragmentActivity);
    }

    private ActivityEventDispatcherFragment getOrCreateFragment(FragmentActivity activity) {
        FragmentManager frangmentManager = activity.getSupportFragmentManager();
        ActivityEventDispatcherFragment dispatcherFragment = findFragment(frangmentManager);
        if (dispatcherFragment == null) {
            dispatcherFragment = new ActivityEventDispatcherFragment();
            frangmentManager
                    .beginTransaction()
                    .add(dispatcherFragment, "on_act_result_event_dispatcher")
                    .commitAllowingStateLoss();
            // Runs the add at once, so the fragment is attached before startForResult is called
            // and a later findFragment sees it instead of adding a second one.
            frangmentManager.executePendingTransactions();
        }
        return dispatcherFragment;
    }

    private ActivityEventDispatcherFragment findFragment(FragmentManager frangmentManager) {
        return (ActivityEventDispatcherFragment) frangmentManager.findFragmentByTag("on_act_result_event_dispatcher");
    }

    public void startForResult(Intent intent, ActivityResultCallback callback) {
        dispatcher.startForResult(intent, callback);
    }

}
