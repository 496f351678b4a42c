/*
 * Contract for showing a text message, with a normal entry point and a short one.
 */
package com.selbevia.midunovel.common.mvp.view.controller;

public interface ToastController {
    void showToast(String msg);

    void showShortToast(String text);
}
