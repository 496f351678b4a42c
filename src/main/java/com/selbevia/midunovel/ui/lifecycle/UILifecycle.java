/*
 * Observer interface whose onDestroy the lifecycle library calls, through the annotation, when the
 * owner reaches ON_DESTROY.
 */
package com.selbevia.midunovel.ui.lifecycle;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;

public interface UILifecycle extends LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void onDestroy(LifecycleOwner owner);
}
