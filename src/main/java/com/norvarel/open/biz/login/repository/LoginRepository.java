/*
 * Sends login and account requests and reports each outcome through an IRequestCallback. Each
 * public method hands its parameter map to getRequestJson, which signs the parameters, adds public
 * app and device fields, encrypts the JSON with InnoSecureUtils and wraps it with the app id.
 * callPostMethod then posts that body through the ILoginKitProvider found via ServiceLocator. Only
 * a parsed response with code 0 reaches onSuccess. A null parse, a non-zero code or a missing
 * provider becomes onFailed, while transport failures and cancels are forwarded unchanged.
 */
package com.norvarel.open.biz.login.repository;

import android.content.Context;
import android.util.Base64;

import com.inno.innosdk.pb.InnoMain;
import com.inno.innosecure.InnoSecureUtils;
import com.norvarel.framework.core.crypto.FileHashUtils;
import com.norvarel.framework.core.service.ServiceLocator;
import com.norvarel.framework.core.utils.AppUtils;
import com.norvarel.framework.core.utils.DeviceUtils;
import com.norvarel.framework.core.utils.JsonUtils;
import com.norvarel.framework.core.utils.NetworkUtils;
import com.norvarel.open.biz.account.UserModel;
import com.norvarel.open.biz.login.callback.IRequestCallback;
import com.norvarel.open.biz.login.config.LoginConfig;
import com.norvarel.open.biz.login.model.HistoryLoginModel;
import com.norvarel.open.biz.login.model.ImageCaptchaModel;
import com.norvarel.open.biz.login.model.SmsCaptchaModel;
import com.norvarel.open.biz.login.model.WxUserModel;
import com.norvarel.open.biz.login.provider.ILoginKitProvider;
import com.norvarel.open.biz.login.util.LoginKitUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * LoginRepository 不进行数据缓存
 */
public class LoginRepository {

    /**
     * 绑定手机号
     *
     * @param params       参数表
     * @param callback 数据回调接口
     */
    public static void bindPhone(Context mContext, HashMap<String, Object> params, IRequestCallback<GeneralResponse> callback) {
        // Every request follows the same two steps: build the signed, encrypted body from params,
        // then post it. Calls that pass no model class use the raw GeneralResponse overload, so
        // the response is parsed without a type argument.
        String reqBody = getRequestJson(mContext, params);
        callPostMethod(LoginConstants.URL_BIND_PHONE, null, reqBody, callback);
    }

    /**
     * 解绑手机号
     *
     * @param params       参数表
     * @param callback 数据回调接口
     */
    public static void unbindPhone(Context mContext, HashMap<String, Object> params, IRequestCallback<GeneralResponse> callback) {
        String reqBody = getRequestJson(mContext, params);
        callPostMethod(LoginConstants.URL_UNBIND_PHONE, null, reqBody, callback);
    }

    /**
     * 修改绑定手机号
     *
     * @param params       参数表
     * @param callback     数据回调接口
     */
    public static void changePhone(Context mContext, HashMap<String, Object> params, IRequestCallback<GeneralResponse> callback) {
        String reqBody = getRequestJson(mContext, params);
        callPostMethod(LoginConstants.URL_CHANGE_PHONE, null, reqBody, callback);
    }

    /**
     * 绑定微信号
     *
     * @param params       参数表
     * @param callback 数据回调接口
     */
    public static void bindWeChat(Context mContext, HashMap<String, Object> params, IRequestCallback<GeneralResponse> callback) {
        String reqBody = getRequestJson(mContext, params);
        callPostMethod(LoginConstants.URL_BIND_WECHAT, null, reqBody, callback);
    }

    /**
     * 解绑微信号
     *
     * @param params       参数表
     * @param callback 数据回调接口
     */
    public static void unbindWeChat(Context mContext, HashMap<String, Object> params, IRequestCallback<GeneralResponse> callback) {
        String reqBody = getRequestJson(mContext, params);
        callPostMethod(LoginConstants.URL_UNBIND_WECHAT, null, reqBody, callback);
    }

    /**
     * 获取用户信息
     *
     * @param params       参数表
     * @param callback 数据回调接口
     */
    public static void getUserInfo(Context mContext, HashMap<String, Object> params, IRequestCallback<GeneralResponse<UserModel>> callback) {
        String reqBody = getRequestJson(mContext, params);
        // Passing UserModel.class selects the generic overload, which parses the body as
        // GeneralResponse<UserModel>.
        callPostMethod(LoginConstants.URL_GET_USER_INFO, null, reqBody, callback, UserModel.class);
    }
    public static void getUserInfoTest(Context mContext, HashMap<String, Object> params, IRequestCallback<GeneralResponse<UserModel>> callback) {
        String reqBody = getRequestJson(mContext, params);
        callPostMethod(LoginConstants.URL_GET_USER_INFO_TEST, null, reqBody, callback, UserModel.class);
    }

    /**
     * 获取短信验证码
     *
     * @param params       参数表
     * @param callback 数据回调接口
     */
    public static void getSmsCaptcha(Context mContext, HashMap<String, Object> params, IRequestCallback<GeneralResponse<SmsCaptchaModel>> callback) {
        String reqBody = getRequestJson(mContext, params);
        // The callback's type argument must match the class passed here, because the generic
        // overload casts the parsed result to GeneralResponse<T> without checking.
        callPostMethod(LoginConstants.URL_GET_CAPTCHA_SMS, null, reqBody, callback, SmsCaptchaModel.class);
    }

    /**
     * 获取图形验证码
     *
     * @param params       参数表
     * @param callback 数据回调接口
     */
    public static void getImageCaptcha(Context mContext, HashMap<String, Object> params, IRequestCallback<GeneralResponse<ImageCaptchaModel>> callback) {
        String reqBody = getRequestJson(mContext, params);
        callPostMethod(LoginConstants.URL_GET_CAPTCHA_IMAGE, null, reqBody, callback, ImageCaptchaModel.class);
    }

    /**
     * 获取登录历史
     *
     * @param params       参数表
     * @param callback 数据回调接口
     */
    public static void getHistotyLogins(Context mContext, HashMap<String, Object> params, IRequestCallback<GeneralResponse<HistoryLoginModel>> callback) {
        String reqBody = getRequestJson(mContext, params);
        callPostMethod(LoginConstants.URL_GET_HISTORY_LOGINS, null, reqBody, callback, HistoryLoginModel.class);
    }

    /**
     * 密码登录
     *
     * @param params       参数表
     * @param callback 数据回调接口
     */
    public static void loginByPassword(Context mContext, HashMap<String, Object> params, IRequestCallback<GeneralResponse<UserModel>> callback) {
        String reqBody = getRequestJson(mContext, params);
        callPostMethod(LoginConstants.URL_PHONE_LOGIN, null, reqBody, callback, UserModel.class);
    }

    /**
     * 验证码登录
     *
     * @param params       参数表
     * @param callback 数据回调接口
     */
    public static void loginByCaptcha(Context mContext, HashMap<String, Object> params, IRequestCallback<GeneralResponse<UserModel>> callback) {
        String reqBody = getRequestJson(mContext, params);
        callPostMethod(LoginConstants.URL_CAPTCHA_LOGIN, null, reqBody, callback, UserModel.class);
    }

    /**
     * 微信登录
     *
     * @param params       参数表
     * @param callback 数据回调接口
     */
    public static void loginWeChat(Context mContext, HashMap<String, Object> params, IRequestCallback<GeneralResponse<WxUserModel>> callback) {
        String reqBody = getRequestJson(mContext, params);
        callPostMethod(LoginConstants.URL_WECHAT_LOGIN, null, reqBody, callback, WxUserModel.class);
    }

    /**
     * 获取微信用户信息
     *
     * @param params       参数表
     * @param callback 数据回调接口
     */
    public static void getWxInfo(Context mContext, HashMap<String, Object> params, IRequestCallback<GeneralResponse<WxUserModel>> callback){
        String reqBody = getRequestJson(mContext, params);
        callPostMethod(LoginConstants.URL_GET_WX_INFO, null, reqBody, callback, WxUserModel.class);
    }
    /**
     * 修改登录密码
     *
     * @param params       参数表
     * @param callback 数据回调接口
     */
    public static void modifyPassword(Context mContext, HashMap<String, Object> params, IRequestCallback<GeneralResponse> callback) {
        String reqBody = getRequestJson(mContext, params);
        callPostMethod(LoginConstants.URL_MODIFY_PASSWORD, null, reqBody, callback);
    }

    /**
     * 一键登录
     *
     * @param params       参数表
     * @param callback 数据回调接口
     */
    public static void oneStepLogin(Context mContext, HashMap<String, Object> params, IRequestCallback<GeneralResponse<UserModel>> callback) {
        String reqBody = getRequestJson(mContext, params);
        callPostMethod(LoginConstants.URL_ONE_STEP_LOGIN, null, reqBody, callback, UserModel.class);
    }

    /**
     * 退出登录
     *
     * @param params       参数表
     * @param callback 数据回调接口
     */
    public static void logout(Context mContext, HashMap<String, Object> params, IRequestCallback<GeneralResponse> callback) {
        String reqBody = getRequestJson(mContext, params);
        callPostMethod(LoginConstants.URL_LOGOUT, null, reqBody, callback);
    }

    /**
     * QTT登录
     */
    public static void qttLogin(Context mContext, IRequestCallback<GeneralResponse<UserModel>> callback){
        // With a null map getRequestJson starts from an empty map, so the encrypted body holds
        // only public_params. The sign then covers just app id, secret and time.
        String reqBody = getRequestJson(mContext, null);
        callPostMethod(LoginConstants.URL_QTT_LOGIN, null, reqBody, callback, UserModel.class);
    }

    /**
     * Same shape as qttLogin: no caller fields, only the public parameters, parsed as
     * GeneralResponse<UserModel>.
     */
    public static void guestLogin(Context mContext, IRequestCallback<GeneralResponse<UserModel>> callback){
        String reqBody = getRequestJson(mContext, null);
        callPostMethod(LoginConstants.URL_GUEST_LOGIN, null, reqBody, callback, UserModel.class);
    }



    /**
     * Posts the body and parses the reply as GeneralResponse<T>, with T given at runtime by clazz,
     * since the generic type alone is erased.
     */
    private static <T> void callPostMethod(String url, String reqNodeJson, String reqBodyJson, final IRequestCallback<GeneralResponse<T>> callback, final Class<T> clazz) {
        ILoginKitProvider provider = getLoginKitProvider();
        // With no provider registered nothing is sent, and callback receives onFailed.
        if (provider != null) {
            provider.postString(url, null, reqBodyJson, new IRequestCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    // An anonymous ParameterizedType stands for GeneralResponse<T> with T = clazz,
                    // so JsonUtils.fromJsonByType can build the payload as clazz, e.g.
                    // GeneralResponse<SmsCaptchaModel> for getSmsCaptcha.
                    GeneralResponse<T> response = (GeneralResponse<T>) JsonUtils.fromJsonByType(s, new ParameterizedType() {
                        @Override
                        public Type[] getActualTypeArguments() {
                            return new Class[]{clazz};
                        }

                        @Override
                        public Type getRawType() {
                            return GeneralResponse.class;
                        }

                        @Override
                        public Type getOwnerType() {
                            return null;
                        }
                    });

                    // A body that parses to null becomes a LoginApiException carrying a fixed
                    // message, the same one sent when no provider exists.
                    if (response == null) {
                        if (callback != null) {
                            callback.onFailed(new LoginApiException("网络返回异常，请稍后重试"));
                        }
                        return;
                    }

                    // Any non-zero business code is a failure even though the transport succeeded.
                    // The server's code and message travel in the LoginApiException.
                    if (response.code != 0) {
                        if (callback != null) {
                            callback.onFailed(new LoginApiException(response.code, response.message));
                        }
                        return;
                    }

                    // callback may be null. Every path checks it, so a caller can fire a request
                    // without listening for the result.
                    if (callback != null) {
                        callback.onSuccess(response);
                    }
                }

                @Override
                public void onFailed(Throwable throwable) {
                    // Transport errors and cancellation pass through untouched, so callers see the
                    // provider's own Throwable here rather than a LoginApiException.
                    if (callback != null) {
                        callback.onFailed(throwable);
                    }
                }

                @Override
                public void onCancel() {
                    if (callback != null) {
                        callback.onCancel();
                    }
                }
            });
        } else if (callback != null) {
            callback.onFailed(new LoginApiException("网络返回异常，请稍后重试"));
        }
    }

    /**
     * Same flow as the generic overload, but the body is parsed into the raw GeneralResponse
     * class. It serves the endpoints called without a payload class.
     */
    private static void callPostMethod(String url, String reqNodeJson, String reqBodyJson, final IRequestCallback<GeneralResponse> callback) {
        ILoginKitProvider provider = getLoginKitProvider();
        if (provider != null) {
            provider.postString(url, null, reqBodyJson, new IRequestCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    // Failure handling below mirrors the generic overload: null parse, then
                    // non-zero code, then success.
                    GeneralResponse response = JsonUtils.fromJson(s, GeneralResponse.class);

                    if (response == null) {
                        if (callback != null) {
                            callback.onFailed(new LoginApiException("网络返回异常，请稍后重试"));
                        }
                        return;
                    }

                    if (response.code != 0) {
                        if (callback != null) {
                            callback.onFailed(new LoginApiException(response.code, response.message));
                        }
                        return;
                    }

                    if (callback != null) {
                        callback.onSuccess(response);
                    }
                }

                @Override
                public void onFailed(Throwable throwable) {
                    if (callback != null) {
                        callback.onFailed(throwable);
                    }
                }

                @Override
                public void onCancel() {
                    if (callback != null) {
                        callback.onCancel();
                    }
                }
            });
        } else if (callback != null) {
            callback.onFailed(new LoginApiException("网络返回异常，请稍后重试"));
        }
    }

    private static ILoginKitProvider getLoginKitProvider() {
        ILoginKitProvider provider = null;
        try {
            // Any exception from ServiceLocator.get is printed and swallowed, so a failed lookup
            // looks the same as having no provider, and callPostMethod then reports onFailed.
            provider = ServiceLocator.get(ILoginKitProvider.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return provider;
    }

    private static String getRequestJson(Context mContext, HashMap<String, Object> map){
        // A null map is replaced with an empty one so signing and JSON building can proceed. A
        // non-null map passed in is modified: it gains a public_params entry.
        if (map == null) {
            map = new HashMap<String, Object>(16);
        }

        // One timestamp feeds both the sign input and public_params.time, so the two always match.
        long time = System.currentTimeMillis();
        // The sign must be computed before generateJson puts public_params into map. Otherwise
        // that nested map would become one of the signed values.
        String sign = generateSign(map, time);
        String json = generateJson(mContext, map, sign, time);

        String qdata = "";

        // The full JSON is encrypted with the resource package name, and the bytes are
        // Base64-encoded without line breaks. If secureSo returns null, qdata stays an empty
        // string.
        byte[] bytes = InnoSecureUtils.secureSo(mContext, json, LoginConfig.get().getResPackageName());
        if (bytes != null) {
            qdata = Base64.encodeToString(bytes, Base64.NO_WRAP);
        }

        // The outer body exposes only qdata and app_id. Every other parameter, including the sign,
        // travels inside the encrypted qdata.
        Map<String, Object> entityMap = new HashMap<String, Object>(16);
        entityMap.put("qdata", qdata);
        entityMap.put("app_id", LoginConfig.get().getAppId());
        String reqParamJson = JsonUtils.toJson(entityMap);

        return reqParamJson;
    }

    private static String generateSign(HashMap<String, Object> map, long time) {
        //对参数 key 列表按忽略大小写的顺序排序
        List<String> keyList = new ArrayList<String>(map.keySet());
        // Keys are ordered ignoring case, so keys b and A sort as A then b. Keys that compare
        // equal ignoring case keep their HashMap iteration order, since Collections.sort is
        // stable.
        Collections.sort(keyList, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o1.toLowerCase().compareTo(o2.toLowerCase());
            }
        });

        StringBuilder sb = new StringBuilder();
        for (String key : keyList) {
            Object value = map.get(key);
            // Booleans are written as 1 or 0. Other values go through StringBuilder.append, so a
            // null value appears as the text null, and each value is followed by #.
            if (value instanceof Boolean) {
                sb.append(((boolean) value) ? 1 : 0);
            } else {
                sb.append(value);
            }
            sb.append("#");
        }
        // Only values enter the string, never keys. Example: params {b:true, A:"x"} with time 1000
        // give x#1#<appId>#<appSecret>#1000, which FileHashUtils.hash turns into the sign.
        sb.append(LoginConfig.get().getAppId()).append("#").append(LoginConfig.get().getAppSecret()).append("#").append(time);

        return FileHashUtils.hash(sb.toString());
    }

    private static String generateJson(Context mContext, HashMap<String, Object> map, String sign, long time) {
        HashMap<String, Object> publicParams = new HashMap<String, Object>(16);
        publicParams.put("app_id", LoginConfig.get().getAppId());
        publicParams.put("time", time);
        publicParams.put("sign", sign);
        // getCommonParams writes straight into publicParams and returns that same map. After this
        // line it therefore holds app id, time, sign and all the device fields.
        publicParams.putAll(getCommonParams(mContext, publicParams));
        // public_params is nested inside the caller's map, so the JSON is the caller's fields plus
        // one public_params object.
        map.put("public_params", publicParams);
        return JsonUtils.toJson(map);
    }

    /**
     * Each value is read when the request is built, so network type and identifiers reflect that
     * moment. No values are cached between requests.
     */
    private static HashMap<String,Object> getCommonParams(Context context, HashMap<String,Object> baseParams){
        HashMap<String,Object> params=baseParams;
        // The version code is turned into a string by concatenation, unlike time, which stays a
        // long.
        params.put("app_version", AppUtils.getVersionCode()+"");
        params.put("app_version_name", AppUtils.getVersionName());
        params.put("os", "android");
        params.put("os_version", DeviceUtils.getOsVersion());
        params.put("tk", LoginKitUtils.getTk(context));
        params.put("deviceCode", DeviceUtils.getDeviceCode(context));
        params.put("network",NetworkUtils.getNetworkType(context));
        params.put("uuid",DeviceUtils.getUuid(context));
        params.put("tuid", InnoMain.loadTuid(context));
        params.put("dtu", AppUtils.getDtu(context));
        return params;
    }
}
