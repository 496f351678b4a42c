/*
 * Setters tune how lookups behave (logging, caching, serving stale answers, pre-resolving,
 * timeouts), while lookupIp and lookupIps return one address or all addresses for a host.
 */
package com.norvarel.cydarex.httpdns;

import java.util.List;

/**
 * Host name to IP lookups with a cache.
 */
public interface IHttpDnsApi {
    void setLogEnabled(boolean enabled);

    void setCachedIPEnabled(boolean enabled);

    void setPreResolveAfterNetworkChanged(boolean enabled);

    void setExpiredIPEnabled(boolean enabled);

    void setPreResolveHosts(List<String> hosts);

    String lookupIp(String host);

    String[] lookupIps(String host);

    void setTimeoutInterval(int timeoutInterval);

    void setHTTPSRequestEnabled(boolean enabled);
}
