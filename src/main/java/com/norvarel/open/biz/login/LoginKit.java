package com.norvarel.open.biz.login;

import android.content.Context;

import com.norvarel.open.biz.account.UserModel;
import com.norvarel.open.biz.login.callback.IRequestCallback;
import com.norvarel.open.biz.login.model.SmsCaptchaModel;
import com.norvarel.open.biz.login.repository.GeneralResponse;
import com.norvarel.open.biz.login.repository.LoginRepository;

import java.util.HashMap;

/**
 * The login kit's entry point for the app: SMS captcha, login by captcha and logout, each sent
 * through LoginRepository to the login host.
 */
public class LoginKit {

    private static LoginKit instance;

    public static synchronized LoginKit get() {
        if (instance == null) {
            instance = new LoginKit();
        }
        return instance;
    }

    /**
     * Asks the host to send an SMS code to phone. useWay names what the code is for; imageCaptcha
     * and imageCaptchaId answer an image captcha when the host asked for one.
     */
    public void getSmsCaptcha(Context context, String phone, int useWay, String imageCaptcha, int imageCaptchaId,
                              IRequestCallback<GeneralResponse<SmsCaptchaModel>> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("telephone", phone);
        params.put("use_way", useWay);
        params.put("img_captcha", imageCaptcha);
        params.put("img_captcha_id", imageCaptchaId);
        LoginRepository.getSmsCaptcha(context, params, callback);
    }

    /**
     * Logs in with the SMS code and the id of the captcha request that sent it.
     */
    public void loginByCaptcha(Context context, String phone, String captcha, int captchaId,
                               IRequestCallback<GeneralResponse<UserModel>> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("telephone", phone);
        params.put("captcha", captcha);
        params.put("captcha_id", captchaId);
        LoginRepository.loginByCaptcha(context, params, callback);
    }

    public void logout(Context context, String token, IRequestCallback<GeneralResponse> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", token);
        LoginRepository.logout(context, params, callback);
    }

    /**
     * Drops this instance; the next get() starts a fresh one.
     */
    public void release() {
        synchronized (LoginKit.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }
}
