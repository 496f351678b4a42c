/*
 * getApi builds one instance lazily with double-checked locking and returns it for the life of the
 * process. A lookup checks the cache first; otherwise resolve() runs InetAddress.getAllByName on
 * the shared cached thread pool, waits up to timeoutSeconds, and stores the answer with an expiry
 * one TTL ahead. Pre-resolution and background refreshes submit the same resolve() to the pool, so
 * the cache is shared by caller threads, pool threads and the network receiver. Settings are
 * volatile fields read on each lookup and may change at any time.
 */
package com.norvarel.cydarex.httpdns;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.util.Log;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * The process-wide DNS lookup service: resolves host names with the system resolver within the
 * timeout, keeps the answers for a minute, can pre-resolve a host list (again after a network
 * change), and can serve an expired answer while a fresh one is fetched.
 */
public class QkHttpDns implements IHttpDnsApi {
    private static final String TAG = "QkHttpDns";
    private static final long TTL_MILLIS = 60_000;
    /**
     * Volatile is needed for the double-checked locking in getApi, so a second thread never sees a
     * partly built instance.
     */
    private static volatile QkHttpDns instance;

    private final Context context;
    /**
     * Keyed by the host string exactly as passed, with no case normalisation; values are replaced
     * whole and never changed in place.
     */
    private final Map<String, Entry> cache = new ConcurrentHashMap<>();
    /**
     * The cached pool adds threads as needed; a pre-resolve task itself calls resolve, which
     * submits a second task, so each pre-resolve occupies two threads while it waits.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private volatile boolean logEnabled;
    private volatile boolean cachedIPEnabled;
    private volatile boolean expiredIPEnabled;
    /**
     * In seconds; stays at 15 unless setTimeoutInterval receives a positive value.
     */
    private volatile int timeoutSeconds = 15;
    /**
     * Replaced as a whole and never mutated, so the network receiver can iterate whichever list it
     * reads without locking.
     */
    private volatile List<String> preResolveHosts = new ArrayList<>();
    private BroadcastReceiver networkReceiver;

    private static class Entry {
        final String[] ips;
        final long expiresAt;

        Entry(String[] ips, long expiresAt) {
            this.ips = ips;
            this.expiresAt = expiresAt;
        }
    }

    private QkHttpDns(Context context) {
        // Keeps the application context so the singleton does not hold on to an activity, and
        // falls back to the given context when there is none.
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    /**
     * Only the first caller's context is used; later calls ignore their argument.
     */
    public static IHttpDnsApi getApi(Context context) {
        if (instance == null) {
            synchronized (QkHttpDns.class) {
                if (instance == null) {
                    instance = new QkHttpDns(context);
                }
            }
        }
        return instance;
    }

    @Override
    public void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    /** Whether answers are kept across lookups (otherwise each lookup resolves again). */
    @Override
    public void setCachedIPEnabled(boolean enabled) {
        cachedIPEnabled = enabled;
    }

    @Override
    public synchronized void setPreResolveAfterNetworkChanged(boolean enabled) {
        // Synchronized so registering and unregistering stay paired; enabling twice registers one
        // receiver, and disabling when none exists does nothing.
        if (enabled && networkReceiver == null) {
            networkReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The cache is cleared first, so lookups after a network change miss the cache
                    // until the pre-resolve tasks refill it.
                    cache.clear();
                    preResolve(preResolveHosts);
                }
            };
            context.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        } else if (!enabled && networkReceiver != null) {
            context.unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
    }

    @Override
    public void setExpiredIPEnabled(boolean enabled) {
        expiredIPEnabled = enabled;
    }

    @Override
    public void setPreResolveHosts(List<String> hosts) {
        // Copies the list so later changes by the caller have no effect, and null becomes empty;
        // each call pre-resolves the new list at once.
        preResolveHosts = hosts == null ? new ArrayList<String>() : new ArrayList<>(hosts);
        preResolve(preResolveHosts);
    }

    private void preResolve(final List<String> hosts) {
        for (final String host : hosts) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    resolve(host);
                }
            });
        }
    }

    @Override
    public String lookupIp(String host) {
        String[] ips = lookupIps(host);
        return ips == null || ips.length == 0 ? null : ips[0];
    }

    @Override
    public String[] lookupIps(final String host) {
        if (host == null || host.isEmpty()) {
            return null;
        }
        Entry entry = cache.get(host);
        long now = System.currentTimeMillis();
        // With caching off, any stored entry is ignored and every call resolves synchronously,
        // even though resolve still writes to the cache.
        if (entry != null && cachedIPEnabled) {
            // Example: an entry stored at time 0 expires at 60000, so a lookup at 30000 returns
            // it, while one at 70000 falls through to the expired case.
            if (entry.expiresAt > now) {
                return entry.ips;
            }
            // The stale answer is returned immediately while a pool task fetches a fresh one; each
            // such lookup starts its own refresh task.
            if (expiredIPEnabled) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        resolve(host);
                    }
                });
                return entry.ips;
            }
        }
        // Blocks the caller for up to timeoutSeconds and returns null when the lookup fails or
        // times out.
        return resolve(host);
    }

    private String[] resolve(final String host) {
        try {
            // Running the lookup in the pool lets future.get enforce a timeout; on timeout the
            // task is not cancelled and its result is not cached.
            Future<InetAddress[]> future = executor.submit(() -> InetAddress.getAllByName(host));
            InetAddress[] addresses = future.get(timeoutSeconds, TimeUnit.SECONDS);
            String[] ips = new String[addresses.length];
            for (int i = 0; i < addresses.length; i++) {
                ips[i] = addresses[i].getHostAddress();
            }
            // Expiry is measured from when the answer arrived, not from when the lookup started.
            cache.put(host, new Entry(ips, System.currentTimeMillis() + TTL_MILLIS));
            if (logEnabled) {
                Log.d(TAG, host + " -> " + java.util.Arrays.toString(ips));
            }
            return ips;
        } catch (Exception e) {
            if (logEnabled) {
                Log.w(TAG, "lookup failed: " + host, e);
            }
            return null;
        }
    }

    @Override
    public void setTimeoutInterval(int timeoutInterval) {
        // A zero or negative value is ignored, so the previous timeout remains in effect.
        if (timeoutInterval > 0) {
            timeoutSeconds = timeoutInterval;
        }
    }

    /** Lookups use the system resolver, so there is no HTTP request to secure. */
    @Override
    public void setHTTPSRequestEnabled(boolean enabled) {
    }
}
