/*
 * Sets up the account module at app start. The constructor records itself as the shared instance
 * that get() returns. onApplicationCreate then registers LoginKitProvider and installs an API
 * error handler on CommonComponent. That handler turns an ApiException with code -126 into a local
 * logout followed by the login screen, and reports every other error as not handled.
 */
package com.selbevia.biz.account.component;

import android.content.Context;

import com.norvarel.framework.core.service.ServiceLocator;
import com.selbevia.biz.account.provider.LoginKitProvider;
import com.selbevia.biz.account.session.UserSession;
import com.selbevia.evan.util.Router;
import com.selbevia.midunovel.common.api.exception.ApiException;
import com.selbevia.midunovel.common.component.BaseComponent;
import com.selbevia.midunovel.common.config.CommonComponent;
import com.selbevia.midunovel.common.utils.MediaConfig;

public class AccountComponent extends BaseComponent {

    /**
     * Holds the last constructed instance and is null until the factory creates one; UserSession
     * reads its context through get().
     */
    private static AccountComponent instance;

    public AccountComponent() {
        instance = this;
    }

    public static AccountComponent get() {
        return instance;
    }

    @Override
    public void onApplicationCreate(Context context) {
        super.onApplicationCreate(context);
        // The login kit finds the app's settings and transport through this provider.
        ServiceLocator.register(LoginKitProvider.class);

        CommonComponent component = CommonComponent.get();
        component.addApiErrorHandler((throwable, sourceView) -> {
            boolean handled = false;
            if (throwable instanceof ApiException) {
                int code = ((ApiException) throwable).getCode();
                if (-126 == code) {
                    if (UserSession.getInstance().isLoggedIn()) {
                        // In UserSession, clearing the profile also saves an empty token, so this
                        // ends the session locally.
                        UserSession.getInstance().setUserInfo(null);
                    }
                    // The login screen opens only after MediaConfig reports ready, and the error
                    // is marked handled at once.
                    MediaConfig.initConfig(context,
                            new MediaConfig.OnConfigReadyListener() {
                                @Override
                                public void onReady(Context context) {
                                    Router.openLogin(context);
                                }
                            });
                    handled = true;
                }
            }
            return handled;
        });
    }
}
