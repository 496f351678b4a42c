package com.selbevia.midunovel.common.mvp.view;

import android.content.Context;
import android.support.annotation.NonNull;

import com.selbevia.midunovel.common.framework.visible.ExposureListener;
import com.selbevia.midunovel.common.mvp.view.controller.DialogController;
import com.selbevia.midunovel.common.mvp.view.controller.ToastController;
import com.selbevia.midunovel.common.tools.ActivityResultDispatcher;

/**
 * 默认所有View拥有的通用能力
 * （toast,dialog,startactivity,生命周期）
 * （但需要view主动取实现）
 */
public interface MvpView extends ExposureListener , LifecycleView {
    //对话框交互
    @NonNull
    DialogController dialog();

    //toast交互
    @NonNull
    ToastController toast();

    //跳转，结果回调交互
    @NonNull
    ActivityResultDispatcher getActivityStartHelper();

    //finish当前view所属容器
    void finishActivity();

    //view可能依赖的上下文，这里不约束是Activity还是什么什么
    Context getViewContext();
}
