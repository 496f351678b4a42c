package com.selbevia.midunovel.common.mvp.view;

import android.arch.lifecycle.e;

/**
 * 表示一个view接受生命周期事件
 */
public interface LifecycleView extends e {

}
