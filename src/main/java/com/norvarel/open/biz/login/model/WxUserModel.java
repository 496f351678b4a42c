package com.norvarel.open.biz.login.model;

/**
 * Reply to the WeChat login and WeChat info requests.
 */
public class WxUserModel {
}
