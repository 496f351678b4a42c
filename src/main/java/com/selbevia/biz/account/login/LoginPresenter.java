/*
 * Drives SMS-captcha login for a LoginView. isValidPhone screens the number, requestCaptcha asks
 * LoginKit for a code and keeps the returned id, and loginByCaptcha sends phone, code and that id
 * back to LoginKit. On a token it stores token and phone in UserSession, then fetches the profile
 * and reports the outcome through onLoginResult. requestCaptcha must succeed before
 * loginByCaptcha, or the id sent is 0 or the one from an earlier request.
 */
package com.selbevia.biz.account.login;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;

import com.norvarel.open.biz.account.UserModel;
import com.norvarel.open.biz.login.LoginKit;
import com.norvarel.open.biz.login.callback.IRequestCallback;
import com.norvarel.open.biz.login.model.SmsCaptchaModel;
import com.norvarel.open.biz.login.repository.GeneralResponse;
import com.selbevia.biz.account.session.UserSession;
import com.selbevia.biz.account.ui.LoginView;
import com.selbevia.evan.bean.user.UserInfoBean;
import com.selbevia.midunovel.common.mvp.presenter.BasePresenter;
import com.selbevia.midunovel.common.observer.ApiObserver;
import com.selbevia.midunovel.common.utils.LogUtils;
import com.selbevia.midunovel.common.utils.RxUtils;
import com.selbevia.midunovel.ui.ToastUtils;

public class LoginPresenter extends BasePresenter<LoginView> {
    /**
     * Set only by a successful captcha request and starts at 0.
     */
    private int captchaId;

    public boolean isValidPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return false;
        } else {
            // 1开头、第二位为3/4/5/7/8的11位号码
            return  phone.matches("[1][34578]\\d{9}");
        }
    }

    public void requestCaptcha(final String phone) {
        LogUtils.debug("requestCaptcha current phone number:" + phone);
        LoginKit.get().getSmsCaptcha(getView().getViewContext(), phone, 7,
                "", 0,
                new IRequestCallback<GeneralResponse<SmsCaptchaModel>>() {
                    @Override
                    public void onSuccess(GeneralResponse<SmsCaptchaModel> result) {
                        LogUtils.debug("requestCaptcha onSuccess, result is:" + result.data.id);
                        // Overwrites any earlier id, so login always uses the id of the latest
                        // code.
                        captchaId = result.data.id;
                    }

                    @Override
                    public void onFailed(Throwable error) {
                        // A failure leaves captchaId unchanged and tells the view nothing.
                        LogUtils.debug("requestCaptcha onFailed, error is:" + error.toString());
                    }

                    @Override
                    public void onCancel() {
                        LogUtils.debug("requestCaptcha onCancel");
                    }
                });
    }

    public void loginByCaptcha(final String phone, String captcha) {
        LogUtils.debug("loginByCaptcha phone number:" + phone + ", captchaId:" + captchaId);
        // Returns before calling LoginKit when the view is gone, because the request needs the
        // view's context.
        if (getView() == null) {
            return;
        }

        LoginKit.get().loginByCaptcha(getView().getViewContext(), phone, captcha, captchaId, new IRequestCallback<GeneralResponse<UserModel>>() {
            @SuppressLint("CheckResult")
            @Override
            public void onSuccess(GeneralResponse<UserModel> result) {
                handleSuccess(result);
            }

            @SuppressLint("CheckResult")
            public void handleSuccess(GeneralResponse<UserModel> result) {
                // A response without data or with an empty token counts as failure, even though
                // LoginKit reported success.
                if (null == result || null == result.data || TextUtils.isEmpty(result.data.getToken())) {
                    LogUtils.error("loginByCaptcha failed response token is empty!");
                    if (getView() != null) {
                        getView().onLoginResult(false);
                    }
                } else {
                    LogUtils.debug("loginByCaptcha success, user memberId:" + result.data.getMemberId());

                    // Token and phone are saved before the profile fetch, so isLoggedIn is already
                    // true while fetchUserInfoV2 runs, and it stays true if that fetch fails.
                    UserSession.getInstance().setToken(result.data.getToken());
                    UserSession.getInstance().setPhoneNumber(phone);

                    // Catches only exceptions thrown while building or subscribing the chain;
                    // errors emitted by the request arrive in onFailure instead.
                    try {
                        // fetchUserInfoV2 stores the profile through setUserInfo before this
                        // observer runs; the view gets success only for a non-null profile.
                        UserSession.getInstance().fetchUserInfoV2()
                                .compose(RxUtils.ioToMainTransformer())
                                .subscribe(new ApiObserver<UserInfoBean>(LoginPresenter.this.getView()) {

                                    @Override
                                    protected void onSuccess(UserInfoBean userInfo) {
                                        // The view may have detached while the request ran, so it
                                        // is checked again here.
                                        if (LoginPresenter.this.getView() != null) {
                                            if (userInfo != null) {
                                                LoginPresenter.this.getView().onLoginResult(true);
                                            } else {
                                                LoginPresenter.this.getView().onLoginResult(false);
                                            }
                                        }
                                    }

                                    @Override
                                    protected boolean onFailure(Throwable error) {
                                        if (LoginPresenter.this.getView() != null) {
                                            LoginPresenter.this.getView().onLoginResult(false);
                                        }

                                        return false;
                                    }
                                });
                    } catch (Exception e) {
                        Log.e("Login", "login exception is:" + e.toString());

                        e.printStackTrace();
                        if (getView() != null) {
                            getView().onLoginResult(false);
                        }
                    }
                }
            }

            @Override
            public void onFailed(Throwable error) {
                LogUtils.error("loginByCaptcha failed, error is:" + error.toString());
                // Keeps only the text after the last colon. For example, "java.io.IOException:
                // timeout" becomes " timeout", leading space included.
                String errorMsg = error.toString();
                if (errorMsg.contains(":")) {
                    errorMsg = errorMsg.substring(errorMsg.lastIndexOf(":") + 1);
                }

                if (getView() != null) {
                    ToastUtils.makeToast(getView().getViewContext(), errorMsg);
                }
            }

            @Override
            public void onCancel() {
                if (getView() != null) {
                    ToastUtils.makeToast(getView().getViewContext(), "取消登录");
                }
            }
        });
    }

    public void release() {
        LoginKit.get().release();
    }
}
