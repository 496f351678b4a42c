/*
 * Measures how long a view stays visible and pushes the span in milliseconds to one subscribed
 * callback. Timing starts on window attach, or when the visible helper reports the view as
 * visible. It stops when the helper reports it hidden, or on detach while the view is still shown
 * on screen. subscribe wires up both event paths, and subscribe(null) or a detach removes them
 * again.
 */
package com.selbevia.midunovel.common.runtime.events.observable.visibility;

import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.view.View;

import com.selbevia.midunovel.common.framework.visible.ExposureListener;
import com.selbevia.midunovel.common.framework.visible.VisibleListener;
import com.selbevia.midunovel.common.runtime.events.observable.Callback;
import com.selbevia.midunovel.common.runtime.events.observable.Source2;
import com.norvarel.framework.core.utils.DisplayUtils;

/**
 * Visibility tracker
 */
public class VisibilityTracker implements View.OnAttachStateChangeListener,
        Source2<Long>, VisibleListener {

    private View view;
    /**
     * -1 means no span is being timed; startTracking and stopTracking are the only methods that
     * change it.
     */
    private long startTime = -1;
    @Nullable private Callback<Long> callback;
    private ExposureListener helper;

    public VisibilityTracker(View view, ExposureListener helper){
        this.helper = helper;
        this.view = view;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        startTracking();
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        // Unregistering first means no later attach or visibility change is heard until subscribe
        // is called again.
        unregister(this);
        Rect rect = new Rect();
        v.getLocalVisibleRect(rect);
        int screenW = DisplayUtils.getScreenWidth(v.getContext());
        // Reports only if the view is still shown and the left edge of its visible rect lies in
        // [0, screenW). For example, with screenW 1080 and rect.left 1200 nothing is reported, and
        // startTime keeps its value.
        if (v.isShown() && rect.left < screenW && rect.left >= 0) {
            stopTracking();
        }
    }

    private void startTracking(){
        // Resetting first means an invisible view records nothing, and a second start while
        // visible drops the earlier span. For example, a start at 1000, another start at 3000 and
        // a stop at 4000 report 1000.
        startTime = -1;
        if(view.getVisibility() == View.VISIBLE)
            startTime = System.currentTimeMillis();

    }

    private void reportDuration(long duration){
        if(callback != null){
            callback.accept(duration);
        }
    }

    private void stopTracking(){
        // The guard stops a second report: a start at 5000 and a stop at 7500 report 2500 and then
        // set startTime back to -1, so a repeated stop does nothing.
        if(startTime != -1) {
            reportDuration(System.currentTimeMillis() - startTime);
            startTime = -1;
        }
    }

    @Override
    public void onVisibleChanged(boolean visible) {
        if(visible){
            startTracking();
        } else {
            stopTracking();
        }

    }

    @Override
    public void subscribe(Callback<Long> callback) {
        this.callback = callback;
        // The field is already null here, so a stop still pending cannot report; startTime itself
        // is not reset.
        if(callback == null){
            unregister(this);
            return;
        }
        // Without a helper, only attach and detach events drive the timing.
        if(helper != null)
            helper.getVisibleHelper().register(this);
        view.addOnAttachStateChangeListener(this);
        // A view that is already attached gets no onViewAttachedToWindow call, so timing starts
        // here instead.
        if(ViewCompat.isAttachedToWindow(view))
            startTracking();
    }

    /**
     * Removes both listeners that subscribe added; the detach handler and a null subscribe share
     * it.
     */
    private static void unregister(VisibilityTracker tracker){
        if(tracker.helper != null)
            tracker.helper.getVisibleHelper().unregister(tracker);
        tracker.view.removeOnAttachStateChangeListener(tracker);
    }
}
