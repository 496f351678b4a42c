package com.selbevia.midunovel.common.runtime;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;

import com.selbevia.midunovel.common.config.CommonComponent;
import com.selbevia.midunovel.common.utils.SdCardUtils;

import java.io.File;

public class StoragePaths {

    private Context context;

    /**
     * With an empty root this yields just "/pictures/".
     */
    public String getPicturesPath(){
        return getStorageRoot() + "/pictures/" ;
    }

    private static class SingletonHolder{
        private static StoragePaths INSTANCE = new StoragePaths();
    }

    public static StoragePaths getInstance(){
        return StoragePaths.SingletonHolder.INSTANCE;
    }

    /**
     * The context is the app's (CommonComponent's); returns "" before the app has one. On Android
     * 10+ it uses the app-specific "mdreader" external dir, falling back when that dir is null.
     * Otherwise it uses shared external storage only with write permission and a mounted card,
     * else the internal files dir.
     */
    public String getStorageRoot() {

        if (context == null && CommonComponent.get() != null) {
            context = CommonComponent.get().getContext();
        }
        if (context == null) {
            return "";
        }
        String path = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {//Android 10.0
            File file = context.getExternalFilesDir("mdreader");
            if (file != null) {
                path = file.getAbsolutePath();
                return path;
            }
        }
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED
                && SdCardUtils.isSdCardMounted()) {
            path = Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            path = context.getFilesDir().getAbsolutePath();
        }
        return path;
    }
}
