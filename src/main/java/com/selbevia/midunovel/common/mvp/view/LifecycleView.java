package com.selbevia.midunovel.common.mvp.view;

import android.arch.lifecycle.LifecycleOwner;

/**
 * 表示一个view接受生命周期事件
 */
public interface LifecycleView extends LifecycleOwner {

}
