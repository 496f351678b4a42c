/*
 * Interface through which loaded API manager classes receive the debug flag.
 */
package com.norvarel.framework.http.manager;

/**
 * Api配置统一管理
 */
public interface HttpApiManager {

    void setDebug(boolean debug);

}
