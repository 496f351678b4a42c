package com.norvarel.cydarex.ui.imageloader.model;

import android.util.Log;

/**
 * Runs a task in place; a failure is logged and does not escape, so the caller goes on with what the
 * task stored so far.
 */
public class TaskRunner {

    public interface Task {
        void run();
    }

    public static void run(Task task) {
        try {
            task.run();
        } catch (Throwable t) {
            Log.w("TaskRunner", "task failed", t);
        }
    }
}
