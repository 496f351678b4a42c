package com.selbevia.biz.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.selbevia.biz.account.ServerCalls;
import com.selbevia.biz.account.session.UserSession;
import com.selbevia.evan.publish.DevicePhotos;
import com.selbevia.evan.start.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ProfileEditJobTest {

    @Test
    public void settingsLeadToAboutAndToANewNicknameAndAvatarThatTheServerKeepsAndTheMinePageShows() throws Exception {
        AppHost host = AppHost.start().consented().launch();
        host.signIn("13800000001");
        DevicePhotos.install(host.app);
        host.tap("我的");

        host.click("ivSetting").tap("关于我们");
        assertTrue(host.texts().contains("版本 " + host.app.getPackageManager().getPackageInfo(host.app.getPackageName(), 0).versionName));
        host.back().click("modifyUserInfo").click("modifyNickname");
        host.type("etName", "Lina Q").click("text_titlebar_right");
        assertTrue(host.texts().contains("Lina Q"));

        // the avatar: a picture from the library, uploaded, then saved to the profile
        host.click("tvChangeAvatar").tap("从相册选择");
        host.click("media_check").click("text_titlebar_right");
        String info = ServerCalls.call(host, "/v1/userhobby/info", UserSession.getInstance().getToken(), "{}");
        assertTrue(info, info.contains("\"nickname\":\"Lina Q\""));
        assertTrue(info, info.contains("/files/upload-1.png"));

        host.back().back();
        TextView nickname = ((FragmentActivity) host.current).getSupportFragmentManager().findFragmentByTag("我的").getView()
                .findViewById(host.app.getResources().getIdentifier("tvNickname", "id", host.app.getPackageName()));
        assertEquals("Lina Q", nickname.getText().toString());
        assertTrue(UserSession.getInstance().getUserInfo().getAvatar().endsWith("/files/upload-1.png"));
        host.server.stop();
    }
}
