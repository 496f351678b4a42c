package com.previewlibrary;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;

import com.previewlibrary.enitity.IThumbViewInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the image preview library (com.previewlibrary, not served): collects the images,
 * the first one to show and the page indicator, and opens GPreviewActivity with them.
 */
public class GPreviewBuilder {

    static final String KEY_URLS = "gpreview_urls";
    static final String KEY_BOUNDS = "gpreview_bounds";
    static final String KEY_INDEX = "gpreview_index";
    static final String KEY_TYPE = "gpreview_type";

    /**
     * How the preview shows which page is open: a row of dots or "n/total".
     */
    public enum IndicatorType {
        Dot,
        Number
    }

    private final Activity activity;
    private final Intent intent;

    private GPreviewBuilder(Activity activity) {
        this.activity = activity;
        this.intent = new Intent(activity, GPreviewActivity.class);
    }

    public static GPreviewBuilder from(Activity activity) {
        return new GPreviewBuilder(activity);
    }

    public <T extends IThumbViewInfo> GPreviewBuilder setData(List<T> images) {
        ArrayList<String> urls = new ArrayList<>();
        ArrayList<Rect> bounds = new ArrayList<>();
        for (T image : images) {
            urls.add(image.getUrl());
            bounds.add(image.getBounds());
        }
        intent.putStringArrayListExtra(KEY_URLS, urls);
        intent.putParcelableArrayListExtra(KEY_BOUNDS, bounds);
        return this;
    }

    public GPreviewBuilder setCurrentIndex(int index) {
        intent.putExtra(KEY_INDEX, index);
        return this;
    }

    public GPreviewBuilder setType(IndicatorType type) {
        intent.putExtra(KEY_TYPE, type.name());
        return this;
    }

    public void start() {
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }
}
