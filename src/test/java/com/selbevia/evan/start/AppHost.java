package com.selbevia.evan.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.norvarel.open.biz.login.config.LoginConfig;
import com.selbevia.evan.application.EvanApplication;
import com.selbevia.evan.application.MetricsConfig;
import com.selbevia.evan.ui.activity.EvanMainActivity;
import com.selbevia.evan.biz.PrivacyPrefs;
import com.selbevia.midunovel.common.utils.PrefsManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.selbevia.evan.common.host.ApiHosts;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import backend.BackendServer;

/**
 * Plays Android's part for the app under Robolectric: starts the stand-in backend and points the app's hosts at
 * it before the Application is created, launches the manifest's launcher activity, starts each activity the app
 * asks for, lets time pass, and reads, taps and photographs what is on the screen.
 */
public final class AppHost {
    public final BackendServer server;
    public final Application app;
    public Activity current;
    private Activity last;
    private final Deque<Screen> stack = new ArrayDeque<>();
    private static boolean providersCreated;

    private AppHost(BackendServer server) throws Exception {
        this.server = server;
        this.app = RuntimeEnvironment.getApplication();
        // the content providers the manifest declares, as the system creates them when it starts the app's process:
        // once, since a later start in the same test class shares the process's statics
        if (!providersCreated) {
            for (ProviderInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                Robolectric.buildContentProvider(Class.forName(info.name).asSubclass(ContentProvider.class)).create(info);
            }
            providersCreated = true;
        }
    }

    /** The backend on a free loopback port, the hosts pointed at it, then the Application (lazily created) and its providers. */
    public static AppHost start() throws Exception {
        BackendServer server = new BackendServer().start(0);
        ApiHosts.apiHost = server.url();
        ApiHosts.dddHost = server.url();
        LoginConfig.host = server.url() + "/";
        CrashReport.setServerUrl(server.url() + "/crash");
        MetricsConfig.reportUrl = server.url() + "/metrics/report";
        EvanMainActivity.fontHost = server.url();
        return new AppHost(server);
    }

    /**
     * A returning user's state: consent given (as the consent dialog's accept does, which also initialises the
     * app) and the first-run login check done, so the launcher goes straight to the main screen.
     */
    public AppHost consented() {
        PrivacyPrefs.setPrivacyDialogShown(true);
        ((EvanApplication) app).initializeApp();
        PrefsManager.getInstance().putBoolean("isFirstGoLogin", false);
        return this;
    }

    /** Launches the activity the manifest names as MAIN/LAUNCHER and lets it settle. */
    public AppHost launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return open(intent, -1);
    }

    /** Starts an activity over the current one, as the system would for startActivity(ForResult). */
    public AppHost open(Intent intent, int requestCode) {
        if (!stack.isEmpty()) stack.peek().controller.pause().stop();
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            stack.push(new Screen(Robolectric.buildActivity(type, intent).setup(), intent, requestCode));
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        current = stack.peek().controller.get();
        last = current;
        return settle();
    }

    /** The current screen's view with this id name (R.id.NAME). */
    public <T extends View> T view(String idName) {
        T view = current.findViewById(app.getResources().getIdentifier(idName, "id", app.getPackageName()));
        if (view == null) throw new AssertionError("no view " + idName + " on " + current);
        return view;
    }

    /** Types into the text field with this id name. */
    public AppHost type(String idName, String text) {
        this.<TextView>view(idName).setText(text);
        return settle();
    }

    /** Clicks the view with this id name. */
    public AppHost click(String idName) {
        view(idName).performClick();
        return settle();
    }

    /** Signs in through the login screen with the SMS code the backend issued, and comes back. */
    public AppHost signIn(String phone) {
        ARouter.getInstance().build("/account/login").navigation(current);
        settle();
        type("etPhoneNumber", phone).click("tvGetCaptcha");
        type("etCaptcha", server.smsCode(phone)).click("cbAgree").click("tvLogin");
        return this;
    }

    /** The home button: the app's screen goes to the background. */
    public AppHost home() {
        stack.peek().controller.pause().stop();
        return settle();
    }

    /** A configuration change: the system rebuilds the current screen from its saved state. */
    public AppHost recreate() {
        current = stack.peek().controller.recreate().get();
        last = current;
        return settle();
    }

    /** The system back button. */
    public AppHost back() {
        current.onBackPressed();
        return settle();
    }

    /**
     * Runs the main looper and lets the clock and the background threads move on; starts what the app started,
     * and closes what it finished, handing a result back to the activity that asked for it.
     */
    public AppHost settle() {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // the started-activity record is the instrumentation's, shared by every activity's shadow
            ShadowActivity.IntentForResult next = shadowOf(last).getNextStartedActivityForResult();
            if (next != null && next.intent.getComponent() != null) {
                return open(next.intent, next.requestCode);
            }
            if (closeFinished()) continue;
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return this;
    }

    private boolean closeFinished() {
        boolean closed = false;
        for (Screen screen : new ArrayList<>(stack)) {
            if (!screen.controller.get().isFinishing()) continue;
            boolean top = screen == stack.peek();
            stack.remove(screen);
            if (top) screen.controller.pause().stop();
            screen.controller.destroy();
            if (top && !stack.isEmpty()) {
                Screen below = stack.peek();
                below.controller.restart().start();
                if (screen.requestCode >= 0) {
                    ShadowActivity finished = shadowOf(screen.controller.get());
                    shadowOf(below.controller.get()).receiveResult(screen.intent, finished.getResultCode(), finished.getResultIntent());
                }
                below.controller.resume();
            }
            closed = true;
        }
        current = stack.isEmpty() ? null : stack.peek().controller.get();
        return closed;
    }

    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final int requestCode;

        Screen(ActivityController<? extends Activity> controller, Intent intent, int requestCode) {
            this.controller = controller;
            this.intent = intent;
            this.requestCode = requestCode;
        }
    }

    /** The windows on screen, bottom first (activities, then dialogs and other panels). */
    public static List<View> windows() {
        List<View> views = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        List<View> shown = new ArrayList<>();
        int activities = 0;
        for (View view : views) {
            if (view.getVisibility() != View.VISIBLE || !view.isAttachedToWindow()) continue;
            boolean activity = view.getLayoutParams() instanceof WindowManager.LayoutParams
                    && ((WindowManager.LayoutParams) view.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION;
            shown.add(activity ? activities++ : shown.size(), view);
        }
        return shown;
    }

    /** The texts a person sees, top window first. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) collect(windows.get(i), texts);
        return texts;
    }

    private static void collect(View view, List<String> into) {
        // laid-out views off the screen (a pager's other pages) are not seen
        if (!view.isShown() || view.getWidth() > 0 && view.getHeight() > 0 && !view.getGlobalVisibleRect(new Rect())) return;
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString().trim();
            if (!text.isEmpty()) into.add(text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), into);
        }
    }

    /** Taps the shown view with this text (or its nearest clickable parent), top window first. */
    public AppHost tap(String text) {
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View found = find(windows.get(i), text);
            while (found != null && !found.isClickable() && found.getParent() instanceof View) found = (View) found.getParent();
            if (found != null) {
                found.performClick();
                return settle();
            }
        }
        throw new AssertionError("nothing shown reads \"" + text + "\" in " + texts());
    }

    private static View find(View view, String text) {
        if (!view.isShown()) return null;
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().equals(text)) return view;
        if (text.equals(String.valueOf(view.getContentDescription()))) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Draws every shown window into one PNG, dialogs placed by their gravity over the activity. */
    public File screenshot(File file) throws Exception {
        List<View> windows = windows();
        View base = current.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, base.getWidth()), Math.max(1, base.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        for (View window : windows) {
            if (window != base && window.getLayoutParams() instanceof WindowManager.LayoutParams
                    && ((WindowManager.LayoutParams) window.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION) {
                continue; // an activity below the current one
            }
            canvas.save();
            if (window != base) {
                canvas.drawColor(0x66000000);
                int gravity = window.getLayoutParams() instanceof WindowManager.LayoutParams
                        ? ((WindowManager.LayoutParams) window.getLayoutParams()).gravity : Gravity.CENTER;
                float top = (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM
                        ? bitmap.getHeight() - window.getHeight() : (bitmap.getHeight() - window.getHeight()) / 2f;
                canvas.translate((bitmap.getWidth() - window.getWidth()) / 2f, top);
            }
            window.draw(canvas);
            canvas.restore();
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
