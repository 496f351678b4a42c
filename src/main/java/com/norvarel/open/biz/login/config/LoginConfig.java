package com.norvarel.open.biz.login.config;

import com.norvarel.framework.core.service.ServiceLocator;
import com.norvarel.open.biz.login.provider.ILoginKitProvider;

/**
 * The login kit's settings. App id, secret, debug flag and resource package come from the app's
 * ILoginKitProvider; the host is a setting of its own.
 */
public class LoginConfig {

    /**
     * Base URL of the login host, with a trailing slash. Empty means LoginConstants.HOST_ONLINE.
     * LoginConstants reads it once, so set it before the first login request.
     */
    public static String host = "";

    private static final LoginConfig INSTANCE = new LoginConfig();

    public static LoginConfig get() {
        return INSTANCE;
    }

    private ILoginKitProvider provider() {
        try {
            return ServiceLocator.get(ILoginKitProvider.class);
        } catch (Exception e) {
            return null;
        }
    }

    public boolean isDebugMode() {
        ILoginKitProvider provider = provider();
        return provider != null && provider.isDebugMode();
    }

    public String getHost() {
        return host;
    }

    public String getAppId() {
        ILoginKitProvider provider = provider();
        return provider == null ? "" : provider.getAppId();
    }

    public String getAppSecret() {
        ILoginKitProvider provider = provider();
        return provider == null ? "" : provider.getAppSecret();
    }

    public String getResPackageName() {
        ILoginKitProvider provider = provider();
        return provider == null ? "" : provider.getResPackageName();
    }
}
