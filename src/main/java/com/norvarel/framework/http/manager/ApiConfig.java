/*
 * Interface giving an API's URL and other values looked up by string key.
 */
package com.norvarel.framework.http.manager;

/**
 * 接口配置信息
 */

public interface ApiConfig {

    String getUrl();

    Object getObj(String key);
}
