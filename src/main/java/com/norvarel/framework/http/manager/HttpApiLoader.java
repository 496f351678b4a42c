/*
 * Loads API manager classes by name and passes each one the debug flag.
 */
package com.norvarel.framework.http.manager;

import android.util.SparseArray;

/**
 * 加载 http api 配置
 */
public class HttpApiLoader {

    private final static SparseArray<ApiConfig> registry = new SparseArray<>();

    public synchronized static void loadApis(ClassLoader cl, boolean debug, String... apis) {
        for (String api : apis) {
            // Dots and dashes become underscores, so the api "user.v1-beta" loads the class
            // HttpApiManager_user_v1_beta in the fixed package.
            String className = "com.norvarel.cydarex.http.HttpApiManager_" + api.replace(".", "_")
                    .replace("-", "_");

            try {
                Class<?> cls = cl.loadClass(className);
                ((HttpApiManager)cls.newInstance()).setDebug(debug);
            } catch (Exception e) {
                // A missing or unloadable class is printed, and the loop moves on to the next api.
                e.printStackTrace();
            }
        }
    }
}
