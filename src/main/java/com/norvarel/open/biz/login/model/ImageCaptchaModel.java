package com.norvarel.open.biz.login.model;

/**
 * Reply to an image captcha request.
 */
public class ImageCaptchaModel {
}
