/*
 * Rewrites .flv stream URLs on one CDN domain so that their host part points at scheduled IP
 * addresses, using a cache that a background worker fills. resolveUrls reads the cache, and on a
 * miss it queues the URL and returns the original. The worker thread started in the constructor
 * takes queued URLs and runs scheduleUrl, which extracts the stream name, asks a dispatch service
 * over HTTP, caches the suggested and backup IPs with a timestamp, and evicts stale entries. The
 * queue, the cache and the cache lifetime are static, so every instance shares them.
 */
package com.cydarex.media.player.utils;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpDnsScheduler {
    private static volatile HttpDnsScheduler instance;

    /**
     * Double-checked locking; because the field is volatile, threads that skip the lock still see
     * a fully constructed instance.
     */
    public static HttpDnsScheduler getInstance() {
        //先检查实例是否存在，如果不存在才进入下面的同步块
        if (instance == null) {
            //线程同步
            synchronized (HttpDnsScheduler.class) {
                //再次检查实例是否存在，如果不存在才真的创建实例
                if (instance == null) {
                    instance = new HttpDnsScheduler();
                }
            }
        }
        return instance;
    }

    /**
     * Each construction puts a new queue into the shared static field and starts a worker that
     * loops with no exit condition. The worker blocks on take(), handles URLs in arrival order,
     * and after an interrupt it logs the exception and keeps looping.
     */
    public HttpDnsScheduler() {
        requestQueue = new LinkedBlockingQueue<String>();
        Thread mReqThread = new Thread(new Runnable() {
            @Override
            public void run() {
                Logger.info("ScheduleHttpDns","httpdns request thread start ---> ");
                while (true) {
                    try {
                        String url = requestQueue.take();
                        Logger.info("ScheduleHttpDns", "httpdns request url = " + url);
                        scheduleUrl(url);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        mReqThread.start();
    }

    public void scheduleUrl(String originUrl) {
        if (!TextUtils.isEmpty(originUrl)) {
            if (originUrl.contains("stream-cdn.example")) {
                String host = extractHost(originUrl);
                if (!TextUtils.isEmpty(host)) {
                    //2. 拼接请求,构造
                    String scheduleUrl = buildScheduleUrl(originUrl, host);
                    if (!TextUtils.isEmpty(scheduleUrl)) {
                        Logger.info("ScheduleHttpDns", "TX_CDN schedule Url:" + scheduleUrl);
                        //3. 检测是否需要重新schedule cdn
                        String[] ips = getCachedIps(host);
                        // A cache entry that is still fresh skips the HTTP request; a failed or
                        // empty answer caches nothing, so the next miss in resolveUrls queues the
                        // URL again.
                        if (ips == null || ips.length == 0) {
                            ips = requestScheduleIps(scheduleUrl);
                            if (ips != null && ips.length != 0) {
                                cacheIps(ips, host);
                            }
                        }
                        //4. 清理过期CDN
                        evictExpired();
                    }
                }
            }
        }
    }

    /**
     * The lifetime is in milliseconds and is compared against System.currentTimeMillis(). Zero or
     * negative values are ignored. A change also affects entries already stored, because freshness
     * is worked out on each read.
     */
    public static void setCacheTime(int time) {
        if (time > 0) {
            cacheTimeMillis = time;
            Logger.info("ScheduleHttpDns", "mCdnCacheTime = " + cacheTimeMillis);
        }
    }

    /**
     * 替换原始链接
     *
     * @param oriPath
     * @return
     */
    public String[] resolveUrls(String oriPath) {
        // Always returns two slots. On a cache hit, each cached IP yields a rewritten URL, and a
        // null IP leaves that slot holding the unchanged URL through replaceHost. Otherwise slot 0
        // holds oriPath and slot 1 holds null.
        String[] allPath = new String[2];
        if (!TextUtils.isEmpty(oriPath)) {
            if (oriPath.contains("stream-cdn.example")) {
                String host = extractHost(oriPath);
                String[] appendIps = TextUtils.isEmpty(host) ? null : getCachedIps(host);
                if (appendIps == null || appendIps.length == 0) {
                    Logger.info("ScheduleHttpDns", "By schedule server get ips failed, return oriPath:" + oriPath);
                    // queued for the worker thread, so a later call finds the scheduled ips
                    requestQueue.offer(oriPath);
                    allPath[0] = oriPath;
                    allPath[1] = null;
                } else {
                    for (int i = 0; i < appendIps.length; i++) {
                        allPath[i] = replaceHost(oriPath, appendIps[i]);
                    }
                }
            } else {
                allPath[0] = oriPath;
                allPath[1] = null;
            }
        } else {
            allPath[0] = oriPath;
            allPath[1] = null;
        }
        return allPath;
    }

    // 取最后一个 "/" 之后到 ".flv" 之前的部分
    private String extractHost(String url) {
        if (!TextUtils.isEmpty(url)) {
            int li;
            int pos = url.indexOf("://");
            if (pos != -1) {
                pos += 3;
            } else {
                pos = 0;
            }
            do {
                li = pos + 1;
                pos = url.indexOf("/", li);
            } while (pos != -1);
            pos = url.indexOf(".flv", li);
            if (pos != -1) {
                String host = url.substring(li, pos);
                return host;
            }
            return null;
        }
        return url;
    }

    private String buildScheduleUrl(String url, String host) {
        // Appends the stream name as a path segment and as the stream query parameter to the
        // dispatch base, e.g. "abc" gives the base plus "abc?stream=abc"; if either argument is
        // empty, the original url is returned.
        String scheduleUrl = url;
        String STREAM_PARAM_KEY = "stream=";
        StringBuffer buffer = new StringBuffer();
        buffer.append("http://stream-dispatch.example/");
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(host)) {
            String stream_param = STREAM_PARAM_KEY + host;
            buffer.append(host + "?").append(stream_param);
            return buffer.toString();
        }
        return scheduleUrl;
    }


    private void evictExpired() {
        // Each record is [ip0, ip1, storedMillis], and an entry is removed once storedMillis plus
        // cacheTimeMillis lies in the past; a null record counts as stored at 0, so it is removed.
        long currTime = System.currentTimeMillis();

        Iterator<Map.Entry<String, Object>> iterator = dnsCache.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Object> entry = iterator.next();
            String key = entry.getKey();
            String[] value = (String[]) entry.getValue();

            long cachedTime = value != null ? Long.valueOf(value[2]) : 0;

            if ((cachedTime + cacheTimeMillis) < currTime) {
                iterator.remove();
            }
        }
    }

    private String[] getCachedIps(String host) {
        // A hit returns a new two-element array without the timestamp. An entry that has expired
        // but is still in the map reads as a miss; an entry at exactly the boundary still counts
        // as fresh.
        if (dnsCache.containsKey(host)) {
            String[] result = (String[]) dnsCache.get(host);
            long cachedTime = result != null ? Long.valueOf(result[2]) : 0;
            if ((cachedTime + cacheTimeMillis) >= System.currentTimeMillis()) {
                String[] ips = {result[0], result[1]};
                Logger.info("ScheduleHttpDns", "---> use cached ip! ip0: " + result[0] + ", ip1: " + result[1]);
                return ips;
            }
        }
        return null;
    }

    private void cacheIps(String[] ips, String host) {
        // ips must hold at least two elements, and either of them may be null. The timestamp is
        // stored as a decimal string, which readers parse back with Long.valueOf.
        String[] dnsRecord = {ips[0], ips[1], String.valueOf(System.currentTimeMillis())};

        if (dnsCache.containsKey(host)) {
            dnsCache.remove(host);
        }

        dnsCache.put(host, dnsRecord);

    }

    private String httpGet(String url) {
        // Returns the body with each line followed by CRLF. It returns null for a non-200 status,
        // a timeout (2 s to connect, 3 s to read) or any other exception, and the finally block
        // closes the reader and the stream and disconnects in every case.
        HttpURLConnection connection = null;
        InputStream is = null;
        BufferedReader br = null;
        String result = null;//返回结果字符串
        try {
            Logger.info("ScheduleHttpDns", "doHttpGet() request URL = " + url);
            URL aUrl = new URL(url);
            connection = (HttpURLConnection) aUrl.openConnection();
            connection.setRequestMethod("GET");
            connection.setRequestProperty("contentType", "application/json");
            connection.setRequestProperty("Connection", "Keep-Alive");// 维持长连接
            connection.setConnectTimeout(2 * 1000);
            connection.setReadTimeout(3 * 1000);
            connection.connect();

            int code = connection.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                is = connection.getInputStream();
                br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                StringBuffer temp = new StringBuffer();
                String line = null;
                while ((line = br.readLine()) != null) {
                    temp.append(line).append("\r\n");
                }
                result = temp.toString();
            }
        } catch (Exception e) {
            result = null;
            Log.i("ScheduleHttpDns", "Exception e = " + e.toString());
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return result;
    }

    private String[] requestScheduleIps(String requestUrl) {
        // Expects JSON with "sug" and "bak" arrays and takes the first element of each as the
        // suggested IP and the backup IP; a missing key leaves its slot null.
        String[] ips = null;
        if (!TextUtils.isEmpty(requestUrl)) {
            String result = httpGet(requestUrl);
            if (!TextUtils.isEmpty(result)) {
                String ip0 = null;
                String ip1 = null;
                try {
                    JSONObject jObj = new JSONObject(result);
                    if (jObj == null) {
                        ip0 = null;
                        ip1 = null;
                    } else {
                        if (jObj.has("sug")) {
                            JSONArray jSug = jObj.getJSONArray("sug");
                            ip0 = jSug.getString(0);
                        }

                        if (jObj.has("bak")) {
                            JSONArray jBak = jObj.getJSONArray("bak");
                            ip1 = jBak.getString(0);
                        }
                    }
                } catch (JSONException e) {
                    // A parse failure keeps whatever was read before it, e.g. a valid "sug"
                    // followed by a malformed "bak" still yields ip0.
                    e.printStackTrace();
                }
                if (!TextUtils.isEmpty(ip0) || !TextUtils.isEmpty(ip1)) {
                    ips = new String[]{ip0, ip1};
                    Logger.info("ScheduleHttpDns", "---> use httpReq ip! ip0: " + ips[0] + ", ip1: " + ips[1]);
                }
            }
        }
        return ips;
    }

    private String replaceHost(String url, String itemHost) {
        int pos = 0;
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(itemHost)) {
            StringBuffer buffer = new StringBuffer(url);
            pos = url.indexOf("://");
            if (pos != -1) {
                pos += 3;
            } else {
                pos = 0;
            }
            int li = url.indexOf("/", pos);
            if (li != -1) {
                String host = buffer.substring(pos, li);
                if (host.contains("stream-cdn.example"))
                    buffer.insert(pos, itemHost + "/");
                else
                    buffer.replace(pos, li, itemHost);
            }
            String result = buffer.toString();
            return result;
        }
        return url;
    }

    /**
     * Five minutes by default, and changed only through setCacheTime.
     */
    private static int cacheTimeMillis = 5 * 60 * 1000;
    /**
     * LinkedBlockingQueue has no practical capacity limit here, so offer() in resolveUrls does not
     * get refused for lack of space.
     */
    private static BlockingQueue<String> requestQueue = null;
    /**
     * Keyed by the stream name from extractHost; the values are the String[3] records written by
     * cacheIps.
     */
    private static Map<String, Object> dnsCache = new ConcurrentHashMap<String, Object>();
}
