/*
 * Checks the Mine tab as the signed-in user sees it: the header counts, a real touch on the
 * settings button, paging of the post list and the albums tab. Posts are created straight on the
 * server with the session token, and a pull on refreshLayout makes the list fetch them. The list
 * then pages forward by scrolling and is counted through its adapter's view types. The helper mine
 * looks views up only inside the fragment tagged with the Mine tab's label, so ids that also exist
 * on other tabs are not matched.
 */
package com.selbevia.biz.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.selbevia.biz.account.ServerCalls;
import com.selbevia.biz.home.HomeScreens;
import com.selbevia.biz.mine.setting.SettingActivity;
import com.selbevia.evan.start.AppHost;
import com.selbevia.midunovel.common.framework.service.ServiceManager;
import com.selbevia.service.account.AccountService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MinePageJobTest {

    @Test
    public void theMineTabShowsTheUsersProfileSettingsPostsPageByPageAndAlbums() throws Exception {
        AppHost host = AppHost.start().consented().launch();
        host.signIn("13800000001");
        host.tap("我的");
        assertEquals("Lina", this.<TextView>mine(host, "tvNickname").getText().toString());
        assertEquals("1", this.<TextView>mine(host, "tvFansCnt").getText().toString());
        assertEquals("2", this.<TextView>mine(host, "tvLikeCnt").getText().toString());

        // Lina's two posts end the list at once; the header stays whole, and a touch on the settings button opens settings
        View setting = mine(host, "ivSetting");
        // The touch is sent through the decor view at the button's window position instead of
        // calling its click listener. This proves the button is on screen and that nothing laid
        // over it takes the touch; a negative y would mean the header has been pushed above the
        // window.
        int[] at = new int[2];
        setting.getLocationInWindow(at);
        assertTrue("settings button at y " + at[1], at[1] >= 0);
        float x = at[0] + setting.getWidth() / 2f, y = at[1] + setting.getHeight() / 2f;
        View window = host.current.getWindow().getDecorView();
        // A DOWN at 0 ms and an UP at 10 ms at the same point form a tap.
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        host.settle();
        assertTrue(host.current instanceof SettingActivity);
        host.back();

        // ten posts a page, newest first; reaching the end loads Lina's two older posts
        String token = ServiceManager.getInstance().getService(AccountService.class).getToken();
        // Ten new notes plus the two seeded posts make 12, so the first page of 10 leaves exactly
        // two for the second page.
        for (int i = 1; i <= 10; i++) {
            ServerCalls.call(host, "/v1/post/create", token, "{\"kind\":1,\"title\":\"Note " + i + "\",\"content\":\"n\"}");
        }
        RecyclerView list = mine(host, "m_recycler_view");
        HomeScreens.pull(host, mine(host, "refreshLayout"), 600);
        assertEquals(10, posts(list));
        assertTrue(host.texts().contains("Note 10"));
        // Each scroll of 100000 px goes far past the end of the list, and the settle after it lets
        // that page load finish before the next scroll. Three rounds allow for one load and any
        // later attempts.
        for (int i = 0; i < 3; i++) {
            list.scrollBy(0, 100000);
            host.settle();
        }
        // 12 = the 10 new notes plus the 2 older posts; more scrolling adds nothing once a short
        // page has arrived.
        assertEquals(12, posts(list));

        // the last page was short; three new posts, and a pull to refresh lets the list load more again
        for (int i = 11; i <= 13; i++) {
            ServerCalls.call(host, "/v1/post/create", token, "{\"kind\":1,\"title\":\"Note " + i + "\",\"content\":\"n\"}");
        }
        // The list goes back to the top first, so the pull acts on the head of the list.
        list.scrollToPosition(0);
        host.settle();
        HomeScreens.pull(host, mine(host, "refreshLayout"), 600);
        // A refresh starts again from the first page of 10, even though the list had reached its
        // end before.
        assertEquals(10, posts(list));
        for (int i = 0; i < 3; i++) {
            list.scrollBy(0, 100000);
            host.settle();
        }
        // 15 = 13 notes plus the 2 seeded posts, which shows paging works again after the refresh.
        assertEquals(15, posts(list));

        list.scrollToPosition(0);
        host.settle().tap("专辑");
        assertTrue(host.texts().contains("Mountain days"));
        host.server.stop();
    }

    /**
     * Throws a NullPointerException if no fragment carries that tag or it has no view yet. The id
     * is resolved by name from the app's resources, so the test needs no compile-time R class.
     */
    private <T extends View> T mine(AppHost host, String idName) {
        View page = ((FragmentActivity) host.current).getSupportFragmentManager().findFragmentByTag("我的").getView();
        return page.findViewById(host.app.getResources().getIdentifier(idName, "id", host.app.getPackageName()));
    }

    /**
     * Only rows whose view type is 2 are counted, which the assertions treat as post rows; the
     * header and any footer or loading rows are left out.
     */
    private static int posts(RecyclerView list) {
        int count = 0;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (list.getAdapter().getItemViewType(i) == 2) count++;
        }
        return count;
    }
}
