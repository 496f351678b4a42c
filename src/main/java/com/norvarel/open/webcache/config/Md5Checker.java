/*
 * Checks a file against an expected MD5 by hashing it with FileHashUtils and comparing
 * case-insensitively; an empty path or expected hash gives false, as does a mismatch.
 */
package com.norvarel.open.webcache.config;

import android.text.TextUtils;

import com.norvarel.framework.core.crypto.FileHashUtils;
import com.norvarel.platform.log.Logger;

public class Md5Checker {

    /**
     * md5校验文件
     *
     * @param file 文件路径
     * @param md5  md5
     * @return boolean
     */
    public static boolean verifyMd5(String file, String md5) {
        if (TextUtils.isEmpty(md5) || TextUtils.isEmpty(file)) {
            return false;
        }
        String fileMd5 = FileHashUtils.getFileMd5(file);
        Logger.debug("TAG", "download md5:" + fileMd5);
        return md5.equalsIgnoreCase(fileMd5);
    }
}
