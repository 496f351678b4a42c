/*
 * Walks the settings screens as the signed-in user: the about page with the installed version
 * name, a nickname change, and an avatar picked through DevicePhotos and then uploaded. It reads
 * the profile back from the server to confirm both changes were kept. It then runs the camera path
 * with storage permission still missing and counts camera intents after both permissions are
 * granted from the rationale. Finally it returns to the Mine page to check the nickname view and
 * the session's avatar.
 */
package com.selbevia.biz.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.MediaStore;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ProfileEditJobTest {

    @Test
    public void settingsLeadToAboutAndToANewNicknameAndAvatarThatTheServerKeepsAndTheMinePageShows() throws Exception {
        AppHost host = AppHost.start().consented().launch();
        host.signIn("13800000001");
        // This must run before the picker opens: it gives the media query its single picture and
        // grants the storage permissions that the gallery path needs.
        DevicePhotos.install(host.app);
        host.tap("我的");

        host.click("ivSetting").tap("关于我们");
        // The expected version text is built from the package's own versionName, so the check
        // still holds when the version changes.
        assertTrue(host.texts().contains("版本 " + host.app.getPackageManager().getPackageInfo(host.app.getPackageName(), 0).versionName));
        host.back().click("modifyUserInfo").click("modifyNickname");
        host.type("etName", "Lina Q").click("text_titlebar_right");
        assertTrue(host.texts().contains("Lina Q"));

        // the avatar: a picture from the library, uploaded, then saved to the profile
        host.click("tvChangeAvatar").tap("从相册选择");
        // media_check selects the one picture DevicePhotos lists; the right-hand title-bar button
        // confirms the choice, which starts the upload.
        host.click("media_check").click("text_titlebar_right");
        String info = ServerCalls.call(host, "/v1/userhobby/info", UserSession.getInstance().getToken(), "{}");
        assertTrue(info, info.contains("\"nickname\":\"Lina Q\""));
        // The file name is the one the local server gives its first upload in this test.
        assertTrue(info, info.contains("/files/upload-1.png"));

        // the camera with storage not yet allowed: both granted from the rationale open the camera once
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(host.app).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(host.app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        while (shadowOf(host.current).getNextStartedActivity() != null) ;
        host.click("tvChangeAvatar").tap("拍照");
        host.tap("继续");
        ShadowActivity.PermissionsRequest asked = shadowOf(host.current).getLastRequestedPermission();
        shadowOf(host.app).grantPermissions(asked.requestedPermissions);
        // Robolectric only records a permission request, so the test delivers the answer itself:
        // both permissions granted, in the order they were asked.
        host.current.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        host.settle();
        int cameras = 0;
        // Every remaining started intent is counted by its action; exactly one camera start shows
        // that granting both permissions does not open the camera twice.
        for (Intent started; (started = shadowOf(host.current).getNextStartedActivity()) != null; ) {
            if (MediaStore.ACTION_IMAGE_CAPTURE.equals(started.getAction())) cameras++;
        }
        assertEquals("camera starts", 1, cameras);

        host.back().back();
        TextView nickname = ((FragmentActivity) host.current).getSupportFragmentManager().findFragmentByTag("我的").getView()
                .findViewById(host.app.getResources().getIdentifier("tvNickname", "id", host.app.getPackageName()));
        assertEquals("Lina Q", nickname.getText().toString());
        // The session's cached profile must also hold the uploaded path, not only the view and the
        // server.
        assertTrue(UserSession.getInstance().getUserInfo().getAvatar().endsWith("/files/upload-1.png"));
        host.server.stop();
    }
}
