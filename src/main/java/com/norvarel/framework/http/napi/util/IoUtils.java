package com.norvarel.framework.http.napi.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.crypto.FileHashUtils;
import com.norvarel.framework.core.utils.ThreadUtils;
import com.norvarel.framework.core.utils.NameValueUtils.NameValuePair;
import com.norvarel.framework.http.napi.UrlResolver;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Dns;

/**
 * Stream, thread and parameter helpers of the napi engine.
 */
public class IoUtils {

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Closes the object when it is Closeable.
     */
    public static void release(Object object) {
        if (object instanceof Closeable) {
            closeQuietly((Closeable) object);
        }
    }

    /**
     * Posts to the main thread; the runnable runs after the caller returns.
     */
    public static void post(Runnable runnable) {
        ThreadUtils.post(runnable);
    }

    /**
     * Runs at once on the main thread, else posts to it.
     */
    public static void runOnMainThread(Runnable runnable) {
        ThreadUtils.runOnUiThread(runnable);
    }

    public static byte[] readAll(InputStream inputStream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int length;
        while ((length = inputStream.read(buffer)) != -1) {
            out.write(buffer, 0, length);
        }
        return out.toByteArray();
    }

    /**
     * A new, modifiable list holding the pairs of both lists; either may be null.
     */
    public static List<NameValuePair> mergeParams(List<NameValuePair> params, List<NameValuePair> basicParams) {
        List<NameValuePair> merged = new ArrayList<>();
        if (params != null) {
            merged.addAll(params);
        }
        if (basicParams != null) {
            merged.addAll(basicParams);
        }
        return merged;
    }

    /**
     * The pairs as a name to value map, in list order; a later pair of the same name wins.
     */
    public static Map<String, String> encodeParams(List<NameValuePair> params) {
        Map<String, String> map = new LinkedHashMap<>();
        if (params != null) {
            for (NameValuePair pair : params) {
                map.put(pair.getName(), pair.getValue());
            }
        }
        return map;
    }

    /**
     * MD5 hex of the pairs sorted by name and joined as "a=1&b=2"; "" for no pairs.
     */
    public static String buildSignature(List<NameValuePair> params) {
        if (params == null || params.isEmpty()) {
            return "";
        }
        List<NameValuePair> sorted = new ArrayList<>(params);
        Collections.sort(sorted);
        StringBuilder sb = new StringBuilder();
        for (NameValuePair pair : sorted) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(pair.getName()).append('=').append(pair.getValue());
        }
        return FileHashUtils.hash(sb.toString());
    }

    /**
     * The parameters every request carries: os, os version and app version.
     */
    public static List<NameValuePair> basicParams() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("os", "android"));
        params.add(new NameValuePair("os_version", Build.VERSION.RELEASE));
        Context context = App.get();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            params.add(new NameValuePair("app_version", String.valueOf(info.versionCode)));
            params.add(new NameValuePair("app_version_name", info.versionName));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * DNS that asks the resolver for the host's address first and falls back to the system.
     */
    public static Dns createDns(final UrlResolver urlResolver) {
        return new Dns() {
            @Override
            public List<InetAddress> lookup(String hostname) throws UnknownHostException {
                String ip = urlResolver.resolve(hostname);
                if (!TextUtils.isEmpty(ip) && !ip.equals(hostname)) {
                    return Arrays.asList(InetAddress.getAllByName(ip));
                }
                return Dns.SYSTEM.lookup(hostname);
            }
        };
    }
}
