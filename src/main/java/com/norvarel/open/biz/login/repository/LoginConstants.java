/*
 * Holds the login service endpoint URLs, each built by appending a path to one base host. The host
 * is chosen once, when the class is initialised: debug mode uses the dev host, and otherwise the
 * host from LoginConfig is used, falling back to the online host when that is empty.
 */
package com.norvarel.open.biz.login.repository;

import android.text.TextUtils;

import com.norvarel.open.biz.login.config.LoginConfig;

public class LoginConstants {
    public static final String HOST_DEV = "http://dev-login.example/";
    public static final String HOST_ONLINE = "https://login-api.example/";
    /**
     * HOST is evaluated during class initialisation, before the URL constants below that read it.
     * LoginConfig must therefore be set up before any of these constants is first touched. Later
     * changes to debug mode or to the configured host never change the URLs.
     */
    public static final String HOST = getHost();

    public static final String URL_BIND_PHONE = HOST + "account/phone/bind";     // 绑定手机号
    public static final String URL_UNBIND_PHONE = HOST + "account/phone/unbind";    // 解绑手机号
    public static final String URL_CHANGE_PHONE = HOST + "account/phone/change";  // 修改绑定手机号
    public static final String URL_BIND_WECHAT = HOST + "account/weixin/bind";   //绑定微信号
    public static final String URL_UNBIND_WECHAT = HOST + "account/weixin/unbind";  // 解绑微信号
    public static final String URL_GET_USER_INFO = HOST + "userfields/info";    // 获取用户信息
    public static final String URL_GET_USER_INFO_TEST = HOST + "userfields/getinfoTest";    // 获取用户信息（测试）
    public static final String URL_GET_CAPTCHA_SMS = HOST + "captcha/sms";    // 获取短信验证码
    public static final String URL_GET_CAPTCHA_IMAGE = HOST + "captcha/image"; // 获取图形验证码
    public static final String URL_GET_HISTORY_LOGINS = HOST + "account/login/history";    // 获取登录历史
    public static final String URL_PHONE_LOGIN = HOST + "account/phone/loginbypass"; // 手机密码登录
    public static final String URL_CAPTCHA_LOGIN = HOST + "account/phone/loginbycaptcha";    // 手机验证码登录
    public static final String URL_MODIFY_PASSWORD = HOST + "account/phone/updatepassword"; // 修改登录密码
    public static final String URL_WECHAT_LOGIN = HOST + "account/weixin/login"; // 微信登录
    public static final String URL_GET_WX_INFO = HOST + "account/weixin/codeInfo"; // 获取微信用户信息
    public static final String URL_LOGOUT = HOST + "account/logout";    // 退出登录
    public static final String URL_ONE_STEP_LOGIN = HOST + "account/phone/oneStepLogin";    //  一键登录
    public static final String URL_QTT_LOGIN = HOST + "account/qtt/login";
    public static final String URL_GUEST_LOGIN = HOST + "account/guest/login"; // 游客登录

    private static String getHost() {
        final String test = HOST_DEV;
        final String rel = HOST_ONLINE;
        // Debug mode always wins, so a configured host is ignored while it is on.
        if (LoginConfig.get().isDebugMode()) {
            return test;
        } else {
            String url = LoginConfig.get().getHost();
            // A null or empty configured host falls back to HOST_ONLINE. Any other value is used
            // as given, so it needs its trailing slash for the paths to join correctly.
            if (TextUtils.isEmpty(url)) {
                url = rel;
            }
            return url;
        }
    }
}
