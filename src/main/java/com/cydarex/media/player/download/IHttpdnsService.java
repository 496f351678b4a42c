package com.cydarex.media.player.download;

import android.support.annotation.Nullable;

import java.util.List;

/**
 * Host name lookups for the player's downloads; implemented over the HTTP DNS service or as a no-op.
 */
public interface IHttpdnsService {
    void init();

    void setLogEnabled(boolean enabled);

    void setPreResolveHosts(List<String> hosts);

    @Nullable
    String lookupIp(String domain);

    @Nullable
    String[] lookupIps(String domain);

    void setExpiredIPEnabled(boolean enabled);

    void setCachedIPEnabled(boolean enabled);

    void setPreResolveAfterNetworkChanged(boolean enabled);

    void setTimeoutInterval(int timeoutInterval);

    void setHTTPSRequestEnabled(boolean enabled);
}
