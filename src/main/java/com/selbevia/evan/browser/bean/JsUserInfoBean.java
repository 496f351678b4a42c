package com.selbevia.evan.browser.bean;

import android.content.Context;

import com.google.gson.Gson;

/**
 * The user info handed to web pages (getUserInfo of the JS bridge); toString gives its JSON.
 */
public class JsUserInfoBean {

    private String token;

    private String memberId;

    private String imei;

    private String loginState;

    private String deviceCode;

    /**
     * The fields are filled by the caller; the context is not kept.
     */
    public JsUserInfoBean(Context context) {
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getLoginState() {
        return loginState;
    }

    public void setLoginState(String loginState) {
        this.loginState = loginState;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
