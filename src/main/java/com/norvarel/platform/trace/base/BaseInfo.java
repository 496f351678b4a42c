/*
 * Base for trace records kept as a string-to-string map, so each record is its own key/value
 * payload. Construction stamps four common fields: the current time, a fresh id from IdGenerator,
 * and the version code and name read from TrackerConfig at that moment. Subclasses then put their
 * own keys on top.
 */
package com.norvarel.platform.trace.base;

import com.norvarel.platform.trace.TrackerConfig;
import com.norvarel.platform.trace.utils.IdGenerator;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class BaseInfo extends HashMap<String, String> {
    private static final String BASE_LOG_ID = "log_id";
    private static final String BASE_LOG_TIME = "log_time";
    private static final String BASE_VERSION_CODE = "version_code";
    private static final String BASE_VERSION_NAME = "version_name";
    /**
     * Field initializers run before the constructor body, so these values are ready when it puts
     * them; a later TrackerConfig change does not alter a record already built.
     */
    private long mLogTime = System.currentTimeMillis();
    private String mLogId = IdGenerator.generateId();
    private String mVersionCode = TrackerConfig.getInstance().getVersionCode();
    private String mVersionName = TrackerConfig.getInstance().getVersionName();

    public BaseInfo() {
        put("log_id", this.mLogId);
        put("log_time", String.valueOf(this.mLogTime));
        put("version_code", this.mVersionCode);
        put("version_name", this.mVersionName);
    }

    @Override // java.util.AbstractMap
    public String toString() {
        Iterator<Map.Entry<String, String>> it = entrySet().iterator();
        if (!it.hasNext()) {
            return "{}";
        }
        // Entries appear in HashMap iteration order, for example {url=x, log_time=5, ...}; a null
        // value prints as null.
        StringBuilder str = new StringBuilder();
        str.append('{');
        while (true) {
            Map.Entry<String, String> entry = it.next();
            String key = entry.getKey();
            String value = entry.getValue();
            str.append(key);
            str.append('=');
            str.append(value);
            if (!it.hasNext()) {
                return str.append('}').toString();
            }
            str.append(',').append(' ');
        }
    }
}
