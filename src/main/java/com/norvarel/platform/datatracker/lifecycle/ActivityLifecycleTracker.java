/*
 * Follows activity lifecycle callbacks to keep weak references to created activities and to the
 * one most recently created or resumed, so tracking never keeps an activity alive. Finishing
 * activities are dropped from the list when they stop. getProcessImportance separately reports how
 * important the process named after the app's package currently is to the system.
 */
package com.norvarel.platform.datatracker.lifecycle;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Copy-on-write, so removing during iteration in removeActivity works on a snapshot;
     * references whose activity was collected are skipped, not pruned.
     */
    private CopyOnWriteArrayList<WeakReference<Activity>> activities;
    private WeakReference<Activity> current;

    public ActivityLifecycleTracker() {
        this.activities = new CopyOnWriteArrayList<>();
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (null != current) {
            current.clear();
            current = null;
        }
        // Each new activity becomes current and is also added to the list.
        current = new WeakReference<>(activity);
        activities.add(new WeakReference<>(activity));
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Only replaces an existing reference, so before any activity was created current stays
        // null; a reference whose activity was collected compares unequal and is replaced.
        if (null != this.current && !activity.equals(this.current.get())) {
            this.current = new WeakReference<>(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Only a finishing activity is removed; one stopped because another covers it stays
        // listed.
        if (activity.isFinishing()) {
            removeActivity(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    private synchronized void removeActivity(Activity activity) {
        if (null != activities) {
            for (WeakReference<Activity> ref : activities) {
                Activity oldActivity = ref.get();
                if (oldActivity == null) {
                    continue;
                }
                // Removes at most one entry: the same instance, or else the first live entry whose
                // class has the same canonical name, which can be an older instance of that class.
                if (activity.equals(oldActivity)) {
                    activities.remove(ref);
                    break;
                } else {
                    String newActivityClassName = activity.getClass().getCanonicalName();
                    String oldActivityClassName = oldActivity.getClass().getCanonicalName();
                    if (newActivityClassName.equals(oldActivityClassName)) {
                        activities.remove(ref);
                        break;
                    }
                }
            }
        }
    }

    protected int getProcessImportance(Context context) {
        ActivityManager am = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            if (processes != null && processes.size() > 0) {
                String packageName = context.getApplicationContext().getPackageName();
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    // Matches the process named after the package and returns its importance, or 0
                    // when the service, the process list or a match is missing.
                    if (TextUtils.equals(packageName, info.processName)) {
                        return info.importance;
                    }
                }
            }
        }
        return 0;

    }
}
