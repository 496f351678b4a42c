/*
 * ARouter provider that declares no methods beyond IProvider.
 */
package com.selbevia.service.browser;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface BrowserService extends IProvider {
}
