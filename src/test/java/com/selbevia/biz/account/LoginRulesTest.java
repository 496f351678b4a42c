/*
 * Runs the app in AppHost with its local backend and checks the login refusals. For a missing or
 * malformed phone, the code button stays disabled and the server records no SMS code. Login stays
 * disabled until the agreement box is checked, and a wrong code leaves no session. Leaving the
 * login screen without signing in returns to the main screen without the user's page. Each test
 * stops host.server at its end.
 */
package com.selbevia.biz.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.selbevia.biz.account.ui.LoginActivity;
import com.selbevia.evan.start.AppHost;
import com.selbevia.evan.ui.activity.EvanMainActivity;
import com.selbevia.midunovel.common.framework.service.ServiceManager;
import com.selbevia.service.account.AccountService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LoginRulesTest {

    @Test
    public void anInvalidPhoneAnUncheckedAgreementAndAWrongCodeAreRefused() throws Exception {
        AppHost host = AppHost.start().consented().launch();
        // Opens the login screen by its ARouter path rather than through the mine tab. settle()
        // lets the new activity come up before its views are looked up.
        ARouter.getInstance().build("/account/login").navigation(host.current);
        host.settle();
        TextView getCode = host.view("tvGetCaptcha");
        TextView login = host.view("tvLogin");

        // no phone, or one not of the form 1[34578]xxxxxxxxx: no code can be asked for, no login
        assertFalse(getCode.isEnabled());
        host.type("etPhoneNumber", "12800000001").click("tvGetCaptcha");
        assertFalse(getCode.isEnabled());
        // The server holds no code for this number, so no code request reached it.
        assertNull(host.server.smsCode("12800000001"));

        // a valid phone and its code, but the agreement unchecked: login stays disabled
        host.type("etPhoneNumber", "13800000002").click("tvGetCaptcha");
        String code = host.server.smsCode("13800000002");
        host.type("etCaptcha", code);
        assertFalse(login.isEnabled());
        host.click("cbAgree");
        assertTrue(login.isEnabled());

        // a wrong code: the sign-in service refuses it and no session is kept
        host.type("etCaptcha", code.equals("0000") ? "1111" : "0000").click("tvLogin");
        AccountService account = ServiceManager.getInstance().getService(AccountService.class);
        assertFalse(account.isLoggedIn());
        assertEquals(LoginActivity.class, host.current.getClass());
        host.server.stop();
    }

    @Test
    public void leavingTheLoginScreenWithoutLoggingInKeepsTheUserOffTheMineTab() throws Exception {
        AppHost host = AppHost.start().consented().launch();
        host.tap("我的");
        assertEquals(LoginActivity.class, host.current.getClass());
        host.back();
        assertEquals(EvanMainActivity.class, host.current.getClass());
        assertFalse(host.texts().contains("获赞"));
        assertTrue(host.texts().contains("推荐"));
        host.server.stop();
    }
}
