/*
 * Reports whether primary external storage is mounted with read and write access; a read-only
 * mount gives false.
 */
package com.selbevia.midunovel.common.utils;

import android.os.Environment;

/**
 * 管理sd卡信息的工具函数集
 */
public class SdCardUtils {

    public static boolean isSdCardMounted(){
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
