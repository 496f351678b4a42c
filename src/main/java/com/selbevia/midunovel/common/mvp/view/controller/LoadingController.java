/*
 * Contract for showing and hiding a loading state, with no parameters and no result.
 */
package com.selbevia.midunovel.common.mvp.view.controller;

/**
 * 加载状态控制器
 */
public interface LoadingController {
    void showLoading();

    void hideLoading();
}
