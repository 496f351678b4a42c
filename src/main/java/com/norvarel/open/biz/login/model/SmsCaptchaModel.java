package com.norvarel.open.biz.login.model;

/**
 * Reply to an SMS captcha request: the id that the login by captcha sends back.
 */
public class SmsCaptchaModel {
    public int id;
}
