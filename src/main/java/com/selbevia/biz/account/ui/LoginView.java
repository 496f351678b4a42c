/*
 * Callback the login screen implements to receive a captcha-login outcome as a boolean.
 */
package com.selbevia.biz.account.ui;

import com.selbevia.midunovel.common.mvp.view.MvpView;

public interface LoginView extends MvpView {
    void onLoginResult(boolean result);
}
