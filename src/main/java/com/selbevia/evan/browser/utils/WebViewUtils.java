/*
 * Builds the user-info bean handed to web pages from the account service, and deletes four
 * WebView-related cache locations in app storage. clearCache resolves each path and passes it
 * through clearWebCacheFile to the recursive deleteFile.
 */
package com.selbevia.evan.browser.utils;

import android.content.Context;

import com.selbevia.evan.bean.user.UserInfoBean;
import com.selbevia.evan.browser.bean.JsUserInfoBean;
import com.selbevia.evan.util.DeviceInfo;
import com.selbevia.midunovel.common.framework.service.ServiceManager;
import com.selbevia.service.account.AccountService;

import java.io.File;

public class WebViewUtils {
    /**
     * 文件路径
     */
    public static String cacheDirName = "cache";
    // WebView 缓存文件
    public static String webviewDirName = "webview";
    public static String webCachewDirName = "webcache";
    public static String cydarexDirName = "cydarex";

    public static JsUserInfoBean getJsUserInfo(Context context) {
        // The public entry passes both flags as true, so a logged-in user gets a token, member id,
        // IMEI and login state "1".
        return getJsUserInfo(context, true, true);
    }

    /**
     * 创建用户信息bean
     */
    private static JsUserInfoBean getJsUserInfo(Context context, boolean containVipData, boolean nonSensitiveData) {
        JsUserInfoBean jsUserInfoBean = new JsUserInfoBean(context);
        AccountService accountService = ServiceManager.getInstance().getService(AccountService.class);
        UserInfoBean userBaseInfo = accountService.getUserInfo();
        // A login and a non-null user record are both required; otherwise only login state "0" is
        // set on the new bean.
        if (accountService.isLoggedIn() && userBaseInfo != null) {
            jsUserInfoBean.setToken(accountService.getToken());
            if (nonSensitiveData) {
                jsUserInfoBean.setMemberId(userBaseInfo.getUserId() + "");
                jsUserInfoBean.setImei(DeviceInfo.getImei(context));
                jsUserInfoBean.setLoginState("1");
            }
            // Reached only when nonSensitiveData is false, in which case member id, IMEI and login
            // state stay unset.
            if (!nonSensitiveData) {
                jsUserInfoBean.setDeviceCode("");
            }
        } else {
            jsUserInfoBean.setLoginState("0");
        }
        return jsUserInfoBean;
    }

    public static void clearCache(Context context) {
        // 清除 WebView 缓存
        clearWebCacheFile(context.getDir(cacheDirName, Context.MODE_PRIVATE).getAbsolutePath());
        clearWebCacheFile(context.getDir(webviewDirName, Context.MODE_PRIVATE).getAbsolutePath());
        clearWebCacheFile(context.getFilesDir().getAbsolutePath() + File.separator + webCachewDirName);
        clearWebCacheFile(context.getCacheDir().getAbsolutePath() + File.separator + cydarexDirName);
    }

    private static void clearWebCacheFile(String myDataAbsolutePath) {
        String[] filePathArray = new String[]{myDataAbsolutePath};
        for (String filePath : filePathArray) {
            File file = new File(filePath);
            deleteFile(file);
        }
    }

    private static void deleteFile(File file) {
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                // listFiles returns null on an I/O error, in which case the children are skipped
                // and the final delete cannot remove a non-empty directory.
                File[] files = file.listFiles();
                if (files != null && files.length > 0) {
                    for (int i = 0; i < files.length; i++) {
                        deleteFile(files[i]);
                    }
                }
            }
            // Runs after the children are removed because File.delete cannot remove a non-empty
            // directory; its boolean result is ignored.
            file.delete();
        }
    }
}
