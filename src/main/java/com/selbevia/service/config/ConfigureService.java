/*
 * ARouter provider for configuration by code name: an enabled check that takes a Context, and a
 * string value.
 */
package com.selbevia.service.config;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface ConfigureService extends IProvider {
    boolean isConfigEnabled(Context context, String codeName);

    String getConfig(String codeName);
}
