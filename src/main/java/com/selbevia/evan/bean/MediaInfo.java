package com.selbevia.evan.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * A local image or video picked for publishing. servicePath is its link once uploaded.
 * Two infos are equal when they point at the same local file.
 */
public class MediaInfo implements Serializable {

    public String path;

    public String thubmPath;

    public long size;

    public int width;

    public int height;

    public long duration;

    private String servicePath;

    public String getPath() {
        return path;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getServicePath() {
        return servicePath;
    }

    public void setServicePath(String servicePath) {
        this.servicePath = servicePath;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MediaInfo)) {
            return false;
        }
        return TextUtils.equals(path, ((MediaInfo) o).path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
