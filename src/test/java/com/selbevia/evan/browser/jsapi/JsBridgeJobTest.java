/*
 * Opens the in-app browser on a page and calls the bridge object the WebView registered under
 * _qappNative, the way a page's script would. The calls go through reflection with a fixed
 * callback id. The results of the evanAppBridge methods are parsed as JSON; their side effects
 * (title, clipboard, report request, title-bar fade) are checked on screen and on the server. The
 * qapp namespace is tested for both an immediate answer and a later answer found in evaluated
 * JavaScript. Around the call with a null argument, the test swaps the RxJava error handler to
 * catch any error that escapes.
 */
package com.selbevia.evan.browser.jsapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.webkit.WebView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norvarel.framework.core.utils.DisplayUtils;
import com.selbevia.evan.start.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/** Calls the bridge as a page's script does: _qappNative.call("evanAppBridge.method", jsonArgs, callbackId). */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class JsBridgeJobTest {

    @Test
    public void aPageCallsTheAppThroughTheBridgeAndGetsItsAnswers() throws Exception {
        AppHost host = AppHost.start().consented().launch();
        host.signIn("13800000001");
        ARouter.getInstance().build("/browser/webView").withString("url", host.server.url() + "/evan/task.html").navigation(host.current);
        host.settle();
        WebView web = host.view("q_web_view");

        // The answer is a JSON string whose content is itself JSON text, so it is parsed twice:
        // first to the string, then to the object.
        JsonObject user = JsonParser.parseString(JsonParser.parseString(call(web, "evanAppBridge.getUserInfo", "{}")).getAsString()).getAsJsonObject();
        assertEquals("1001", user.get("memberId").getAsString());
        assertEquals("1", user.get("loginState").getAsString());
        // This answer is wrapped the same way, so the inner JSON is compared as text.
        assertEquals("{\"packageName\":\"com.selbevia.evan\"}", JsonParser.parseString(call(web, "evanAppBridge.getPackageName", "{}")).getAsString());

        call(web, "evanAppBridge.navigationBarStyle", "{\"title\":\"Tasks\"}");
        call(web, "evanAppBridge.clipboard", "{\"value\":\"EVAN-2026\"}");
        // The argument is a bare JSON string holding the report URL, so it is wrapped in quotes.
        call(web, "evanAppBridge.report", "\"" + host.server.url() + "/h5/stat?event=open\"");
        // One settle lets the title change, the clipboard write and the report request all
        // complete before the three checks.
        host.settle();
        assertTrue(host.texts().toString(), host.texts().contains("Tasks"));
        ClipboardManager clipboard = (ClipboardManager) host.app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("EVAN-2026", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(host.server.reports.toString(), host.server.reports.toString().contains("/h5/stat"));

        // the container's own namespace, answered by LocalBridge: at once, or later through the completion handler
        JsonObject local = JsonParser.parseString(call(web, "qapp.getUserInfo", "{}")).getAsJsonObject();
        assertEquals("13800000001", local.get("mobile").getAsString());
        // The return value is ignored: this method answers later, through a script call that
        // carries the callback id cb1 that call always passes.
        call(web, "qapp.getAppOAuth", "{}");
        host.settle();
        String answer = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(answer, answer.contains("_qappBridge.callback(\"cb1\"") && answer.contains("\"appId\":\"125\""));

        // the system-browser method called with no argument (the script sends null): nothing opens, and no error
        // escapes the main thread (the app's RxJava error handler only hides it; without it the app would crash)
        List<Throwable> escaped = new ArrayList<>();
        Consumer<? super Throwable> appHandler = RxJavaPlugins.getErrorHandler();
        // The wrapper records each error and still forwards it to the app's handler, so the app
        // behaves as usual during the call.
        RxJavaPlugins.setErrorHandler(e -> { escaped.add(e); appHandler.accept(e); });
        call(web, "evanAppBridge.mdSystemBrowswer", "null");
        // Idling the main looper runs the work the call posted, which is where an error would
        // surface.
        shadowOf(Looper.getMainLooper()).idle();
        // The app's own handler is put back before the assertions, so a failed check does not
        // leave the recording wrapper in place.
        RxJavaPlugins.setErrorHandler(appHandler);
        assertTrue(escaped.toString(), escaped.isEmpty());
        assertNull(shadowOf(host.current).getNextStartedActivityForResult());

        // a page under a clear header: its bar fades in as the page scrolls, half way at half the 40 dp
        call(web, "evanAppBridge.navigationBarStyle", "{\"title\":\"Tasks\",\"whitStyle\":true}");
        host.settle();
        // 20 dp is half of the 40 dp fade distance, so the title bar's alpha is expected at 0.5,
        // give or take 0.05.
        web.scrollTo(0, DisplayUtils.dp2px(host.app, 20));
        assertEquals(0.5f, host.view("rl_titlebar2").getAlpha(), 0.05f);

        host.server.stop();
    }

    /**
     * The method is looked up on the runtime class of the registered object; setAccessible allows
     * the call even when that class is not public. Every call uses the callback id "cb1", which
     * the check for the later answer looks for.
     */
    static String call(WebView web, String method, String args) throws Exception {
        Object bridge = shadowOf(web).getJavascriptInterface("_qappNative");
        Method call = bridge.getClass().getMethod("call", String.class, String.class, String.class);
        call.setAccessible(true);
        return (String) call.invoke(bridge, method, args, "cb1");
    }
}
