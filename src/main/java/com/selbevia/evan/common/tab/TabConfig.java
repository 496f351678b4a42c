/*
 * Declares tab labels and icon resources as parallel arrays indexed by tab position; the third
 * icon entry is 0, so that tab has no icon resource.
 */
package com.selbevia.evan.common.tab;

import android.support.annotation.IdRes;

import com.selbevia.evan.common.R;

public interface TabConfig {
    /**
     * tab资源配置
     */
    String[] tabNames = new String[]{"首页", "发现", "发布", "消息", "我的"};

    /**
     * Keep this array in step with `tabNames`, since both are read with the same position index.
     */
    @IdRes
    int[] tabIcons = new int[]{
            R.raw.tab_home,
            R.raw.tab_find,
            0,
            R.raw.tab_msg,
            R.raw.tab_mine
    };
}
