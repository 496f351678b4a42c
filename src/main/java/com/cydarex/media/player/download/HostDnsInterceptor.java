/*
 * Wraps another UrlResolver so that only hosts named in the HTTP DNS switch config are sent to it,
 * and only while that switch is on. The switch flags and host list are read once, in the
 * constructor, so later config changes do not reach an existing instance.
 */
package com.cydarex.media.player.download;

import android.text.TextUtils;

import com.cydarex.media.player.utils.Logger;
import com.norvarel.framework.http.napi.UrlResolver;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HostDnsInterceptor implements UrlResolver {

    /**
     * Keys are the allowed hosts, seeded with 0. The value becomes the time of the last non-empty
     * answer, while lookups only test the key.
     */
    private final Map<String, Long> preResolvedHosts = new ConcurrentHashMap<>();

    private UrlResolver delegate;


    private boolean httpDnsEnabled;
    private boolean logEnabled;

    public HostDnsInterceptor(UrlResolver delegate) {
        this.delegate = delegate;
        initFromConfig();
    }

    private void initFromConfig() {
        httpDnsEnabled = HttpDnsSwitchConfig.getInstance().isApiEnabled();
        logEnabled = HttpDnsSwitchConfig.getInstance().isLogEnabled();
        List<String> hostList = HttpDnsSwitchConfig.getInstance().getHostList();
        if (hostList != null && !hostList.isEmpty()) {
            for (String host : hostList) {
                if (!TextUtils.isEmpty(host)) {
                    preResolvedHosts.put(host, 0L);
                }
            }
        }
    }

    /**
     * With the HTTP DNS switch on, a listed host is resolved by the delegate and its last lookup
     * time kept; otherwise null leaves the host to the system resolver.
     */
    @Override
    public String resolve(String host) {
        if (!httpDnsEnabled || delegate == null || TextUtils.isEmpty(host) || !preResolvedHosts.containsKey(host)) {
            return null;
        }
        String ip = delegate.resolve(host);
        // An empty answer leaves the stored time unchanged but is still returned to the caller.
        if (!TextUtils.isEmpty(ip)) {
            preResolvedHosts.put(host, System.currentTimeMillis());
        }
        if (logEnabled) {
            Logger.info("HostDnsInterceptor", "resolve " + host + " -> " + ip);
        }
        return ip;
    }
}
