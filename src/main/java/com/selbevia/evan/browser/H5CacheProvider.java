/*
 * Supplies web cache settings that the framework looks up through the service locator. Caching is
 * on, debug is off, reports are delayed with a report percent of 10, and the platform id is "15";
 * only the member id varies.
 */
package com.selbevia.evan.browser;

import com.norvarel.framework.core.service.QkServiceDeclare;
import com.norvarel.open.webcache.WebCacheSettings;
import com.selbevia.midunovel.common.framework.service.ServiceManager;
import com.selbevia.service.account.AccountService;

@QkServiceDeclare(api = WebCacheSettings.class)
public class H5CacheProvider implements WebCacheSettings {

    @Override
    public boolean isEnable() {
        return true;
    }

    @Override
    public String getPlatformId() {
        return "15";
    }

    @Override
    public boolean isDebug() {
        return false;
    }

    @Override
    public boolean isDelayReport() {
        return true;
    }

    @Override
    public String getMemberId() {
        // Built on each call from the account service's current user; appending "" turns the id
        // into its string form.
        return ServiceManager
                .getInstance()
                .getService(AccountService.class)
                .getUserInfo()
                .getUserId() + "";
    }

    public boolean isInside() {
        return false;
    }

    @Override
    public int getReportPercent() {
        return 10;
    }
}
