/*
 * IHttpdnsService that does nothing: init and every setter ignore their arguments, and both
 * lookups return null.
 */
package com.cydarex.media.player.download;

import android.support.annotation.Nullable;

import java.util.List;

public class NoopHttpdnsService implements IHttpdnsService {

    @Override
    public void init() {

    }

    @Override
    public void setLogEnabled(boolean enabled) {

    }

    @Override
    public void setPreResolveHosts(List<String> hosts) {

    }

    @Override
    @Nullable
    public String lookupIp(String domain) {

        // No address is ever supplied, whatever the domain.
        return null;
    }

    @Override
    @Nullable
    public String[] lookupIps(String domain) {

        // Returns null, not an empty array, for every domain.
        return null;
    }

    @Override
    public void setExpiredIPEnabled(boolean enabled) {

    }

    @Override
    public void setCachedIPEnabled(boolean enabled) {

    }

    @Override
    public void setPreResolveAfterNetworkChanged(boolean enabled) {

    }

    @Override
    public void setTimeoutInterval(int timeoutInterval) {

    }

    @Override
    public void setHTTPSRequestEnabled(boolean enabled) {

    }
}
