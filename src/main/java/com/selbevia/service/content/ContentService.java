package com.selbevia.service.content;

import android.support.v4.app.FragmentActivity;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Provider resolved through ARouter; opening a detail page requires a FragmentActivity.
 */
public interface ContentService extends IProvider {
    /**
     * 打开内容详情页
     *
     * @param activity activity
     * @param contentId 内容id
     * @param from 来源
     */
    void openContentDetail(FragmentActivity activity, long contentId, String from);
}
