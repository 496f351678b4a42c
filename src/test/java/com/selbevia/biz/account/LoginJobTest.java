package com.selbevia.biz.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.selbevia.biz.account.session.UserSession;
import com.selbevia.biz.account.ui.LoginActivity;
import com.selbevia.evan.start.AppHost;
import com.selbevia.evan.ui.activity.EvanMainActivity;
import com.selbevia.midunovel.common.framework.service.ServiceManager;
import com.selbevia.midunovel.common.utils.ConfigPrefs;
import com.selbevia.service.account.AccountService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LoginJobTest {

    @Test
    public void smsLoginFromTheMineTabOpensTheUsersPageAndLogoutEndsTheSession() throws Exception {
        AppHost host = AppHost.start().consented().launch();
        AccountService account = ServiceManager.getInstance().getService(AccountService.class);
        assertTrue(account instanceof UserSession);
        assertFalse(account.isLoggedIn());

        // the mine tab needs a user: the login check opens the login screen
        host.tap("我的");
        assertEquals(LoginActivity.class, host.current.getClass());

        // the code button stays disabled during the countdown, so a second tap sends nothing
        host.type("etPhoneNumber", "13800000001").click("tvGetCaptcha");
        assertFalse(host.<TextView>view("tvGetCaptcha").isEnabled());
        host.type("etCaptcha", host.server.smsCode("13800000001")).click("cbAgree").click("tvLogin");

        // logged in with the server's token and profile; the check goes on to the user's page
        assertEquals(EvanMainActivity.class, host.current.getClass());
        assertEquals("1001", account.getUserId());
        String token = account.getToken();
        assertEquals(token, ConfigPrefs.getString(host.app, "evan_user_token"));
        assertEquals("13800000001", UserSession.getInstance().getPhoneNumber());
        assertTrue(host.texts().contains("获赞"));
        assertTrue(ServerCalls.call(host, "/v1/userhobby/info", token, "{}").contains("\"nickname\":\"Lina\""));

        // logout from the settings page clears the session and the server drops the token
        host.click("ivSetting").tap("退出登录");
        assertFalse(account.isLoggedIn());
        assertTrue(ServerCalls.call(host, "/v1/userhobby/info", token, "{}").contains("\"code\":-126"));
        host.server.stop();
    }
}
