/*
 * Describes a plugin offered for download: its name, version, checksum, URL and the app versions
 * it applies to. fromJson and toJson carry name, version, md5, url and the version list to and
 * from org.json objects, while the annotated fields suit a Gson-style mapper. Callers can then
 * filter a plugin by app version, match it against a given name and versions, and group a fetched
 * list by name with the newest version first using VersionComparator.
 */
package com.norvarel.cydarex.plugin;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.norvarel.cydarex.plugin.utils.PluginUtils;
import com.norvarel.cydarex.plugin.versioning.VersionComparator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemotePlugin implements Serializable {

    public String name;
    public String version;
    public String md5;
    public String url;
    public int length;
    /**
     * The org.json methods read and write this list under the key applyAppVersions, not under this
     * annotation's key.
     */
    @SerializedName("apply_app_version")
    public String[] applyAppVersions;
    @SerializedName("load_type")
    private int loadType;
    private String hostVersion;

    public static RemotePlugin fromJson(String json) {
        RemotePlugin rp = null;
        try {
            JSONObject jo = new JSONObject(json);
            // getString throws when name or version is missing, and the catch turns that into a
            // null result; an empty name or version also gives null.
            String rpName = jo.getString("name");
            String rpVer = jo.getString("version");
            if (!TextUtils.isEmpty(rpName) && !TextUtils.isEmpty(rpVer)) {
                rp = new RemotePlugin();
                rp.name = rpName;
                rp.version = rpVer;
                rp.md5 = jo.optString("md5");
                rp.url = jo.optString("url");
                // A missing or empty array leaves applyAppVersions null.
                JSONArray appVersArray = jo.optJSONArray("applyAppVersions");
                if (appVersArray != null && appVersArray.length() > 0) {
                    List<String> applyAppVers = new ArrayList<>();
                    for (int i = 0; i < appVersArray.length(); i++) {
                        applyAppVers.add(appVersArray.getString(i));
                    }
                    rp.applyAppVersions = applyAppVers.toArray(new String[0]);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            rp = null;
        }

        return rp;
    }

    /**
     * 判断是否接入当前版本
     *
     * @param curVer 当前APP的版本
     * @return
     */
    public boolean isApplyToCurrentApp(String curVer) {
        // Uses an exact, null-safe match against each listed version; with no list the plugin
        // applies to no version.
        if (applyAppVersions != null && applyAppVersions.length > 0) {
            for (String ver : applyAppVersions) {
                if (TextUtils.equals(ver, curVer)) {
                    return true;
                }
            }
        }
        return false;
    }

    public String toJson() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("name", name);
            jo.put("version", version);
            jo.put("md5", md5);
            jo.put("url", url);
            // org.json removes a key whose value is put as null, so null fields are absent from
            // the output.
            if (applyAppVersions != null && applyAppVersions.length > 0) {
                JSONArray array = new JSONArray();
                for (int i = 0; i < applyAppVersions.length; i++) {
                    array.put(i, applyAppVersions[i]);
                }
                jo.put("applyAppVersions", array);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jo.toString();
    }

    @Override
    public String toString() {
        return name + "-" + version;
    }

    public boolean isHotLoad() {
        // Nothing in this class assigns loadType, so plugins built by fromJson always report false
        // here.
        return loadType == 1;
    }

    public String hostVersion() {
        // Caches the list joined with a trailing comma, so {"1.2","1.3"} gives "1.2,1.3,". An
        // empty cache is rebuilt on each call, and a non-empty one is kept even if
        // applyAppVersions changes later.
        if (!TextUtils.isEmpty(hostVersion)) {
            return hostVersion;
        }

        if (applyAppVersions == null || applyAppVersions.length == 0) {
            hostVersion = "";
            return hostVersion;
        }

        StringBuilder builder = new StringBuilder();
        for (String i : applyAppVersions) {
            builder.append(i).append(",");
        }

        hostVersion = builder.toString();
        return hostVersion;
    }

    public boolean extraVersion(String platVersion, String hostVersion, String higher) {
        try {
            PluginUtils.onExtraVersion(platVersion, hostVersion, higher, name, version, hostVersion());
            // The hostVersion parameter hides the field, while hostVersion() still means the
            // joined list. The result is true only when name equals the first argument, version
            // equals the second, and the joined list contains the third as a substring. A
            // RuntimeException from any step, the PluginUtils call included, gives false.
            if (this.name.equals(platVersion) && this.version.equals(hostVersion) && hostVersion().contains(higher)) {
                return true;
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 对列表过来后的插件列表分组,并且按项目版本号倒序排列
     */
    public static Map<String, List<RemotePlugin>> group(List<RemotePlugin> storePluginList) {
        Map<String, List<RemotePlugin>> map = new HashMap<>(8);
        // A null or empty input gives an empty, mutable map.
        if (null == storePluginList || storePluginList.isEmpty()) {
            return map;
        }

        // Each plugin goes onto the front of its name's list, so before sorting a list holds that
        // name's plugins in reverse input order.
        for (RemotePlugin plugin : storePluginList) {
            List<RemotePlugin> list = map.get(plugin.name);
            if (null == list) {
                list = new LinkedList<>();
                list.add(0, plugin);
            } else {
                list.add(0, plugin);
            }

            map.put(plugin.name, list);
        }

        //排序 注意：同名
        VersionComparator versionComparator = new VersionComparator();
        // Sorts newest first. Collections.sort is stable, so equal versions keep the reversed
        // input order.
        for (RemotePlugin plugin : storePluginList) {
            List<RemotePlugin> list = map.get(plugin.name);
            if (null != list && list.size() > 1) {
                Collections.sort(list, versionComparator);
            }
        }
        return map;
    }
}
