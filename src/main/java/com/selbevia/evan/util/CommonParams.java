/*
 * Builds a new map of the common request parameters. It reads app info through the shared context,
 * adds the device id and the push ids, and adds the login token when the account service is found.
 */
package com.selbevia.evan.util;

import android.content.Context;

import com.selbevia.midunovel.common.config.CommonComponent;
import com.selbevia.midunovel.common.framework.service.ServiceManager;
import com.selbevia.midunovel.common.utils.AppInfoUtils;
import com.selbevia.service.account.AccountService;

import java.util.HashMap;
import java.util.Map;

/**
 * The parameters every API request carries (as headers): the same set the upload forms send.
 * Values that are not known (null) are left out.
 */
public class CommonParams {

    /**
     * Only the version name comes from the caller. Every other value is read fresh on each call.
     */
    public static Map<String, String> buildCommonParams(String versionName) {
        Context context = CommonComponent.get().getContext();
        Map<String, String> params = new HashMap<>();
        put(params, "dtu", AppInfoUtils.getChannel(context));
        put(params, "device", DeviceInfo.getUniqueId(context));
        put(params, "version", String.valueOf(AppInfoUtils.getVersionCode(context)));
        put(params, "version_name", versionName);
        put(params, "tk", PushManager.getInfo());
        put(params, "tuid", PushManager.getTuid());
        // Without an account service there is no token key, the same result as a null token.
        AccountService accountService = ServiceManager.getInstance().getService(AccountService.class);
        if (accountService != null) {
            put(params, "token", accountService.getToken());
        }
        return params;
    }

    /**
     * Only null is skipped; empty strings are still added. For example, PushManager returns ""
     * before init, so tk is sent empty.
     */
    private static void put(Map<String, String> params, String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
    }
}
