/*
 * Resolves a host to an address string through the QkHttpDns API, acting as the UrlResolver that
 * IoUtils.createDns consults before the system DNS.
 */
package com.norvarel.framework.http.dns;

import android.content.Context;

import com.norvarel.cydarex.httpdns.QkHttpDns;
import com.norvarel.framework.http.napi.UrlResolver;

/**
 * Resolves host names through the HTTP DNS service; null when it knows no address.
 */
public class QttHttpDNS implements UrlResolver {

    /**
     * Being volatile lets the double-checked creation in getInstance publish a fully built object.
     * Only the first caller's context is used; later ones are ignored.
     */
    private static volatile QttHttpDNS instance;
    private final Context context;

    private QttHttpDNS(Context context) {
        // Keeping the application context stops this singleton from holding on to an Activity that
        // was passed in.
        this.context = context.getApplicationContext();
    }

    public static QttHttpDNS getInstance(Context context) {
        if (instance == null) {
            synchronized (QttHttpDNS.class) {
                if (instance == null) {
                    instance = new QttHttpDNS(context);
                }
            }
        }
        return instance;
    }

    @Override
    public String resolve(String host) {
        return QkHttpDns.getApi(context).lookupIp(host);
    }
}
