package com.norvarel.cydarex.lib;

import com.norvarel.framework.http.napi.NapiModule;

/**
 * Entry points of the shared library modules.
 */
public class Modules {

    public static NapiModule napi() {
        return NapiModule.getInstance();
    }
}
