/*
 * Per-request settings for the engine: timeouts, debug mock behavior, signing and a list of basic
 * parameters, plus a default implementation.
 */
package com.norvarel.framework.http.napi;

import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.framework.http.napi.util.IoUtils;

import java.util.List;

public interface RequestOptions {
    int connectTimeout();

    int readTimeout();

    int writeTimeout();

    int debugMockDelay();

    float debugMockFailed();

    boolean debugMode();

    boolean needSign();

    List<NameValueUtils.NameValuePair> basicParams();

    /**
     * Defaults are 30000 for each timeout, a mock delay of 5000, a mock failure value of 0.5,
     * debug off and signing on; basic parameters come from IoUtils.
     */
    public class DefaultRequestOptions implements RequestOptions {
        @Override
        public int connectTimeout() {
            return 30000;
        }

        @Override
        public int readTimeout() {
            return 30000;
        }

        @Override
        public int writeTimeout() {
            return 30000;
        }

        /**
         * Not part of the interface, so callers reach it only through a DefaultRequestOptions
         * reference.
         */
        public int retryCount(){
            return 0;
        }

        @Override
        public int debugMockDelay() {
            return 5000;
        }

        @Override
        public float debugMockFailed() {
            return 0.5f;
        }

        @Override
        public boolean debugMode() {
            return false;
        }

        @Override
        public boolean needSign() {
            return true;
        }

        @Override
        public List<NameValueUtils.NameValuePair> basicParams() {
            return IoUtils.basicParams();
        }
    }
}
