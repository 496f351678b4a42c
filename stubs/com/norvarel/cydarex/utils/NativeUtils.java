package com.norvarel.cydarex.utils;

import com.norvarel.framework.core.crypto.FileHashUtils;

/**
 * Stand-in for the native signing library (not available here): signs a POST parameter string
 * with a plain MD5 hex digest instead of the native algorithm.
 */
public class NativeUtils {

    public static String getInnoSoInfo(String content) {
        return FileHashUtils.hash(content);
    }
}
