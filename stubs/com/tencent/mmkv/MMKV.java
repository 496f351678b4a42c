package com.tencent.mmkv;

import java.io.File;

/**
 * Stand-in for MMKV (com.tencent.mmkv.MMKV; served only with native code that cannot load on the
 * JVM). Kept on plain files: initialize makes the root folder the stores live in. No native
 * library is needed, so the loader is never asked for one.
 */
public class MMKV {

    /**
     * Loads a native library by name for MMKV.
     */
    public interface LibLoader {
        void loadLibrary(String libName);
    }

    /**
     * Makes the root folder (and its parents) and returns its path.
     */
    public static String initialize(String root, LibLoader loader) {
        File dir = new File(root);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IllegalStateException("MMKV cannot create " + root);
        }
        return dir.getAbsolutePath();
    }
}
