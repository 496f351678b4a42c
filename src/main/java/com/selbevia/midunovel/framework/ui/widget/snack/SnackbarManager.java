/*
 * Keeps at most one current and one waiting message, each identified by a ManagerCallback held
 * weakly, and drives their show, dismiss and timeout. enqueue makes a record the next one and asks
 * the current one to dismiss. The callback's own removal then calls onDismissed, which promotes
 * next to current and calls show. onShown starts a timeout on a main-looper handler keyed by the
 * record, and when it fires the record is dismissed with event 2. Each queue method and the
 * timeout handler run under one lock.
 */
package com.selbevia.midunovel.framework.ui.widget.snack;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class SnackbarManager {
    private static SnackbarManager instance;
    private final Object lock;
    private final Handler handler;

    private SnackbarRecord current;
    private SnackbarRecord next;

    /**
     * Created lazily on the first call and shared by every JFSnackbar.
     */
    public static SnackbarManager getInstance(){
        if (instance==null){
            instance = new SnackbarManager();
        }
        return instance;
    }

    private SnackbarManager(){
        lock = new Object();
        // Main-looper handler whose only handled message, what 0, is a timeout carrying its
        // SnackbarRecord; the record also serves as the token for removeCallbacksAndMessages.
        handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                switch (message.what) {
                    case 0:
                        handleTimeout((SnackbarRecord) message.obj);
                        return true;
                }
                return false;
            }
        });
    }

    /**
     * 调度执行显示弹窗
     */
    public void enqueue(int duration, ManagerCallback callback){
        synchronized (lock){
            // Calling show() again on the shown message only changes its duration and restarts the
            // timer; e.g. a duration of 3000 set here replaces the old timeout with a fresh 3000
            // ms one.
            if (isCurrent(callback)) {
                current.duration = duration;

                // If this is the Snackbar currently being shown, call re-schedule it's
                // timeout
                handler.removeCallbacksAndMessages(current);
                scheduleTimeout(current);
                return;
            } else if (isNext(callback)) {
                next.duration = duration;
            } else {
                // Else, we need to create a new record and queue it
                next = new SnackbarRecord(duration, callback);
            }

            // If the shown message's JFSnackbar is still reachable, it is asked to dismiss with
            // event 4 and the new record waits in next; showNext then runs from onDismissed once
            // that removal completes. If it was collected, notifyDismissed returns false and the
            // new one shows at once.
            if (current != null && notifyDismissed(current, 4)) {
                // If we currently have a Snackbar, try and cancel it and wait in line
                return;
            } else {
                // Clear out the current snackbar
                current = null;
                // Otherwise, just show it now
                showNext();
            }
        }
    }

    /**
     * Dismissing the next record also goes through its callback, even though its view has not been
     * shown yet; a message that is neither current nor next is ignored.
     */
    public void dismiss(ManagerCallback callback, int event){
        synchronized (lock) {
            if (isCurrent(callback)) {
                notifyDismissed(current, event);
            } else if (isNext(callback)) {
                notifyDismissed(next, event);
            }
        }
    }

    /**
     * Clears only the current record, then moves the next one up and shows it. A call for a record
     * that is not current does nothing.
     */
    public void onDismissed(ManagerCallback callback){
        synchronized (lock) {
            if (isCurrent(callback)) {
                // Set the current snackbar to null, and try to show the next
                current = null;
                if (next != null) {
                    showNext();
                }
            }
        }
    }

    /**
     * Called when the show animation ends, so the timeout starts from full visibility.
     */
    public void onShown(ManagerCallback callback){
        synchronized (lock) {
            if (isCurrent(callback)) {
                scheduleTimeout(current);
            }
        }
    }

    public void pauseTimeout(ManagerCallback callback){
        synchronized (lock) {
            if (isCurrent(callback)) {
                handler.removeCallbacksAndMessages(current);
            }
        }
    }

    /**
     * Restarts the full duration rather than resuming what was left; e.g. pausing 1000 ms into a
     * 1500 ms timeout and releasing gives another full 1500 ms.
     */
    public void restoreTimeout(ManagerCallback callback){
        synchronized (lock) {
            if (isCurrent(callback)) {
                scheduleTimeout(current);
            }
        }
    }

    public boolean isCurrentOrNext(ManagerCallback callback){
        synchronized (lock) {
            return isCurrent(callback) || isNext(callback);
        }
    }

    /**
     * show时直接将{@link SnackbarManager#next}的数值赋予{@link SnackbarManager#current},并将{@link SnackbarManager#next}数值置空。
     * show: 1、弹窗显示
     *       2、主动调用时enqueue方法，新的将之前的弹窗顶替
     *       3、自动弹窗消失后，this.managerCallback.show()
     */
    private void showNext(){
        if (next != null) {
            current = next;
            next = null;

            // A collected callback leaves no current record and, since next was just cleared,
            // nothing shows until the next enqueue.
            final ManagerCallback callback = current.viewRef.get();
            if (callback != null) {
                callback.show();
            } else {
                // The Snackbar was garbage collected, so lets continue and try the
                // next
                current = null;
            }
        }
    }

    /**
     * Returns whether a dismiss request was sent; false means the message's JFSnackbar is gone,
     * which enqueue treats as nothing to wait for.
     */
    private boolean notifyDismissed(SnackbarRecord record, int event){
        final ManagerCallback callback = record.viewRef.get();
        if (callback != null) {
            callback.dismiss(event);
            return true;
        }
        return false;
    }

    private boolean isCurrent(ManagerCallback callback){
        return (current != null) && current.matches(callback);
    }

    private boolean isNext(ManagerCallback callback){
        return (next != null) && next.matches(callback);
    }

    private void scheduleTimeout(SnackbarRecord r){
        int durationMs;
        // Worked cases: JFSnackbar.make sets duration 0, giving 1500 ms; 5000 gives 5000 ms; -1
        // gives 2750 ms; -2 schedules nothing.
        if (r.duration == -2) {
            // If we're set to indefinite, we don't want to set a timeout
            return;
        } else if (r.duration == 0
                || r.duration == 1) {
            durationMs = 1500;
        } else {
            if (r.duration > 0) {
                durationMs = r.duration;
            } else {
                // If we're here, it means that we want to use the default duration
                durationMs = 2750;
            }
        }
        // Drops any earlier timeout for this record, so each record has at most one pending.
        handler.removeCallbacksAndMessages(r);
        handler.sendMessageDelayed(Message.obtain(handler, 0, r), durationMs);
    }

    private void handleTimeout(SnackbarRecord record){
        synchronized (lock) {
            // A timeout for a record that is no longer current or next is stale and is ignored.
            if (current == record || next == record) {
                notifyDismissed(record, 2);
            }
        }
    }

    /**
     * Implemented by JFSnackbar; both methods are called while the manager's lock is held.
     */
    interface ManagerCallback{
        void show();
        void dismiss(int event);
    }

    private static class SnackbarRecord {
        private final WeakReference<ManagerCallback> viewRef;
        private int duration;

        SnackbarRecord(int duration, ManagerCallback callback) {
            viewRef = new WeakReference<>(callback);
            this.duration = duration;
        }

        boolean matches(ManagerCallback callback) {
            // Matches by identity against the live callback; null never matches, and neither does
            // a record whose callback was collected.
            return callback != null && viewRef.get() == callback;
        }
    }
}
