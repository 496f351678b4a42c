/*
 * Builds the User-Agent value from the configured app name, HTTP client version, OS release,
 * device brand, model and ID, and app version. Outside debug builds it also adds the distribution
 * channel. The pieces are joined with semicolons.
 */
package com.norvarel.framework.http.useragent;

import android.os.Build;
import android.text.TextUtils;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.AppUtils;
import com.norvarel.framework.core.utils.DeviceUtils;
import com.norvarel.framework.http.basic.HttpConfig;

import okhttp3.internal.Version;

public class UserAgent {

    /**
     * 获取User-Agent
     */
    public static String buildUserAgent() {
        StringBuilder userAgent = new StringBuilder();
        String userAgentName = HttpConfig.getInstance().userAgentName;
        // A null or empty name adds nothing, so the string then starts with the client segment.
        if (!TextUtils.isEmpty(userAgentName)) {
            userAgent.append(userAgentName).append(";");
        }
        userAgent.append("retrofit/2.4.0 " + Version.userAgent()).append(";");
        userAgent.append("os/" + Build.VERSION.RELEASE + " " + DeviceUtils.getBrand() + " " + DeviceUtils.getModel()).append(";");
        userAgent.append("device/" + DeviceUtils.getDeviceId(App.get())).append(";");
        userAgent.append("version/" + AppUtils.getVersionName()).append(";");
        // In debug builds the value ends with the version segment and its trailing semicolon;
        // otherwise the channel comes last, with no semicolon after it.
        if (!App.isDebug) {

            userAgent.append("channel/" + AppUtils.getChannel(App.get()));
        }

        //过滤中文
        String userAgentStr = userAgent.toString().replaceAll("[^\\t\\u0020-\\u007e]+", "");

        // Every character other than tab and printable ASCII has been stripped, since OkHttp
        // rejects non-ASCII header values.
        return userAgentStr;
    }
}
