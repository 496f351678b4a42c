/*
 * Holds the login session (token, phone number and user profile) in static volatile fields backed
 * by ConfigPrefs and PrefsManager, and implements AccountService on top of them. Getters load from
 * storage when the cached value is null or empty, and setters write through to storage.
 * saveUserInfo(null) also clears the token, so clearing the profile ends the login. Follow, like
 * and profile calls build JSON bodies, go through ApiProvider's Api, unwrap ApiResult with
 * RxUtils.extractApiResultData and map the result to a bean or a boolean.
 */
package com.selbevia.biz.account.session;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.norvarel.open.biz.login.LoginKit;
import com.norvarel.open.biz.login.callback.IRequestCallback;
import com.norvarel.open.biz.login.repository.GeneralResponse;
import com.selbevia.biz.account.api.ApiProvider;
import com.selbevia.biz.account.component.AccountComponent;
import com.selbevia.evan.holder.BooleanValue;
import com.selbevia.evan.bean.user.UserInfoBean;
import com.selbevia.evan.util.JsonRequestBody;
import com.selbevia.evan.util.SessionStore;
import com.selbevia.midunovel.common.config.CommonComponent;
import com.selbevia.midunovel.common.observer.ApiObserver;
import com.selbevia.midunovel.common.utils.LogUtils;
import com.selbevia.midunovel.common.utils.RxUtils;
import com.selbevia.midunovel.common.utils.PrefsManager;
import com.selbevia.midunovel.common.utils.ConfigPrefs;
import com.selbevia.midunovel.common.framework.service.ServiceManager;
import com.selbevia.midunovel.common.mvp.view.MvpView;
import com.selbevia.service.account.AccountService;
import com.selbevia.service.report.ReportService;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

/**
 * 会话相关缓存，如：登录状态，用户信息等
 *
 * Also the AccountService provider: ARouter creates its own instance through the public
 * constructor, so the session state is static and shared with getInstance().
 */
@Route(path = "/account/service")
public class UserSession implements AccountService {
    /**
     * Built once by getInstance with double-checked locking; volatile so other threads see the
     * fully constructed object.
     */
    private static volatile UserSession instance = null;

    private static volatile UserInfoBean userInfo;
    private static volatile String token;
    private static volatile String phoneNumber;
    /**
     * Static, so ARouter's instance and getInstance's instance share it; the private constructor
     * or init sets it, and every storage helper reads it.
     */
    private static Context context;

    private UserSession(Context context) {
        this.context = context;
    }

    /**
     * ARouter needs this public no-argument constructor and then calls init to supply the context.
     */
    public UserSession() {
    }

    @Override
    public void init(Context context) {
        // Keeps the application context, so the static field does not hold on to the caller's
        // context.
        UserSession.context = context.getApplicationContext();
    }

    public static UserSession getInstance() {
        if (instance == null) {
            synchronized (UserSession.class) {
                if (instance == null) {
                    instance = new UserSession(AccountComponent.get().getContext());
                    // If a token is stored, refreshes the profile once in the background, and the
                    // result is kept only through fetchUserInfo's doOnNext. The getInstance() call
                    // inside doOnNext returns this same object, because the field is already
                    // assigned.
                    if (instance.isLoggedIn()) {
                        instance.fetchUserInfo()
                                .subscribe(new ApiObserver<UserInfoBean>(null) {
                                    @Override
                                    protected void onSuccess(UserInfoBean userInfo) {
                                    }

                                    @Override
                                    protected boolean onFailure(Throwable error) {
                                        return false;
                                    }
                                });
                    }
                }
            }
        }
        return instance;
    }

    @Override
    public boolean isLoggedIn() {
        // Both a null and an empty token read as logged out; readToken turns a missing value into
        // "".
        return !TextUtils.isEmpty(getToken());
    }

    @Override
    public String getUserId() {
        // getUserInfo never returns null, so this yields the id of a fresh UserInfoBean when no
        // profile is saved.
        return String.valueOf(getUserInfo().getUserId());
    }

    @Override
    public String getNickname() {
        return getUserInfo().getNickname();
    }

    /**
     * A user who has picked hobby circles goes straight to the main page.
     */
    @Override
    public boolean isVip() {
        return hasHobbyCircles();
    }

    /**
     * The login check: emits the user id at once when logged in; otherwise opens the login screen
     * and emits the user id, or "0" when it was left without logging in.
     */
    @Override
    public Observable<String> uploadAvatar(MvpView mvpView) {
        if (isLoggedIn()) {
            return Observable.just(getUserId());
        }
        // Opens the login screen for a result: Activity contexts pass the request code so the
        // result comes back here, and other contexts just navigate. take(1) completes after the
        // first result, and the map checks the session again rather than the result code.
        return mvpView.getActivityStartHelper()
                .requestResult(requestCode -> {
                    Context viewContext = mvpView.getViewContext();
                    if (viewContext instanceof Activity) {
                        ARouter.getInstance().build("/account/login").navigation((Activity) viewContext, requestCode);
                    } else {
                        ARouter.getInstance().build("/account/login").navigation(viewContext);
                    }
                })
                .take(1)
                .map(result -> isLoggedIn() ? getUserId() : "0");
    }

    @Override
    public void logout() {
        // Asks LoginKit to end the server session with the current token. Local state is cleared
        // only in handleSuccess, so a failed or cancelled logout leaves the user logged in
        // locally.
        LoginKit.get().logout(CommonComponent.get().getContext(), UserSession.getInstance().getToken(), new IRequestCallback() {
            @Override
            public void onSuccess(Object result) {
                GeneralResponse response = (GeneralResponse) result;
                handleSuccess(response);
            }

            public void handleSuccess(GeneralResponse result) {
                LogUtils.debug("logout onSuccess");
                // 清空个人信息以及登录凭证等信息

                userInfo = null;
                token = null;
                phoneNumber = null;

                // saveUserInfo(null) also saves an empty token, so storage ends with no profile,
                // token or phone. EventBus subscribers to BooleanValue then receive false.
                saveUserInfo(null);
                savePhoneNumber(null);
                EventBus.getDefault().post(new BooleanValue(false));
            }

            @Override
            public void onFailed(Throwable error) {
                LogUtils.debug("logout onFailed:" + error.getMessage());
            }

            @Override
            public void onCancel() {
                LogUtils.debug("logout onCancel");
            }
        });
    }

    @Override
    public UserInfoBean getUserInfo() {
        // An empty cache loads from PrefsManager, and readUserInfo substitutes a new UserInfoBean
        // when nothing is saved, so the result is never null.
        if (userInfo == null) {
            this.userInfo = readUserInfo();
        }
        return userInfo;
    }

    public boolean hasHobbyCircles(){
        if (userInfo == null) {
            this.userInfo = readUserInfo();
        }
        // True only when the profile has at least one hobby circle; a null or empty list gives
        // false.
        return userInfo.getHobby_circles()!=null && userInfo.getHobby_circles().size()>0;
    }

    public void setUserInfo(UserInfoBean userInfo) {
        // Updates memory and storage together. Passing null also clears the stored token, which
        // logs the session out.
        this.userInfo = userInfo;
        saveUserInfo(userInfo);
    }

    @Override
    public String getToken() {
        // While the token is empty in memory, each call reads storage again until a non-empty
        // token is saved.
        if (TextUtils.isEmpty(token)) {
            this.token = readToken(context);
        }
        return token;
    }

    public String getPhoneNumber() {
        if (TextUtils.isEmpty(phoneNumber)) {
            this.phoneNumber = readPhoneNumber(context);
        }
        return phoneNumber;
    }

    public void setToken(String token) {
        // Writes memory and ConfigPrefs through saveToken but leaves the profile alone, so callers
        // fetch it afterwards, as LoginPresenter does.
        saveToken(token);
    }

    public void setPhoneNumber(String phoneNumber) {
        savePhoneNumber(phoneNumber);
    }

    @Override
    public Observable<UserInfoBean> fetchUserInfo() {
        // Sends a null map as the body. doOnNext stores the unwrapped profile before downstream
        // subscribers see it, and ioToMainTransformer delivers it on the main thread.
        return ApiProvider.getApi()
                .getUserInfo(JsonRequestBody.toRequestBody((Map) null))
                .map(RxUtils.extractApiResultData())
                .compose(RxUtils.ioToMainTransformer())
                .doOnNext(userInfo -> UserSession.getInstance().setUserInfo(userInfo));
    }

    public Observable<UserInfoBean> fetchUserInfoV2() {
        // Same chain as fetchUserInfo but against the hobby info endpoint, whose stored profile is
        // what hasHobbyCircles and isVip read.
        return ApiProvider.getApi()
                .getUserInfoV2(JsonRequestBody.toRequestBody((Map) null))
                .map(RxUtils.extractApiResultData())
                .compose(RxUtils.ioToMainTransformer())
                .doOnNext(userInfo -> UserSession.getInstance().setUserInfo(userInfo));
    }

    @Override
    public Observable<Boolean> follow(long followUid) {
        HashMap<String, Object> params = new HashMap<>();
        // The report goes out when this method is called, before and regardless of any
        // subscription to the returned request.
        params.put("pageName", SessionStore.getToken());
        params.put("followUid", followUid);
        ServiceManager.getInstance().getService(ReportService.class).report("1015", params);
        Map<String, Object> map = new HashMap<>();
        map.put("follow_uid", followUid);
        RequestBody body = JsonRequestBody.toRequestBody(map);
        // Emits true only when the unwrapped FollowResult exists and reports success; a null
        // result gives false rather than an error.
        return ApiProvider.getApi().followUser(body)
                .map(RxUtils.extractApiResultData())
                .map(result -> result != null && result.isSuccess());
    }

    @Override
    public Observable<Boolean> isFollowing(long uid) {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        // Fetches another user's profile by uid and reads hasFollowed from it. This chain skips
        // setUserInfo, so the cached profile of the logged-in user stays as it is.
        return ApiProvider.getApi()
                .getUserInfo(JsonRequestBody.toRequestBody(map))
                .map(RxUtils.extractApiResultData())
                .map(UserInfoBean::hasFollowed);
    }

    /**
     * The app keeps no block list, so no user is blocked.
     */
    @Override
    public Observable<Boolean> isBlocked(long uid) {
        return Observable.just(false);
    }

    @Override
    public Observable<Boolean> unfollow(long followUid) {
        Map<String, Object> map = new HashMap<>();
        map.put("follow_uid", followUid);
        RequestBody body = JsonRequestBody.toRequestBody(map);
        // Unlike follow, sends no report before the request.
        return ApiProvider.getApi().unfollowUser(body)
                .map(RxUtils.extractApiResultData())
                .map(result -> result != null && result.isSuccess());
    }

    @Override
    public Observable<Boolean> likePost(long postId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("pageName", SessionStore.getToken());
        params.put("postId", postId);
        // Reported at call time, as in follow, under its own event code.
        ServiceManager.getInstance().getService(ReportService.class).report("1012", params);
        Map<String, Object> map = new HashMap<>();
        map.put("post_id", postId);
        RequestBody body = JsonRequestBody.toRequestBody(map);
        return ApiProvider.getApi().postLike(body)
                .map(RxUtils.extractApiResultData())
                .map(result -> result != null && result.isSuccess());
    }

    @Override
    public Observable<Boolean> unlikePost(long postId) {
        Map<String, Object> map = new HashMap<>();
        map.put("post_id", postId);
        RequestBody body = JsonRequestBody.toRequestBody(map);
        return ApiProvider.getApi().postUnlike(body)
                .map(RxUtils.extractApiResultData())
                .map(result -> result != null && result.isSuccess());
    }

    private void saveToken(String token) {
        this.token = token;
        ConfigPrefs.putString(context, "evan_user_token", token);
    }

    private void savePhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        ConfigPrefs.putString(context, "evan_user_phone_number", this.phoneNumber);
    }

    private String readToken(Context context) {
        // Missing and empty values both come back as "", so callers test for empty rather than
        // null.
        String savedToken = ConfigPrefs.getString(context, "evan_user_token");
        if (TextUtils.isEmpty(savedToken)) {
            savedToken = "";
        }
        return savedToken;
    }

    private String readPhoneNumber(Context context) {
        String savedPN = ConfigPrefs.getString(context, "evan_user_phone_number");
        if (TextUtils.isEmpty(savedPN)) {
            savedPN = "";
        }
        return savedPN;
    }

    private void saveUserInfo(UserInfoBean userInfo) {
        PrefsManager.getInstance().putObject("evan_user_info", userInfo);
        if (userInfo == null) {
            // This is how setUserInfo(null) in AccountComponent's error handler also drops the
            // login.
            saveToken("");
        }
    }

    private UserInfoBean readUserInfo() {
        UserInfoBean userInfo = PrefsManager.getInstance()
                .getObject("evan_user_info", UserInfoBean.class);
        if (userInfo == null) {
            userInfo = new UserInfoBean();
        }
        return userInfo;
    }
}
