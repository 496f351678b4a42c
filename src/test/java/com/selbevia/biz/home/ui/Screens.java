package com.selbevia.biz.home.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selbevia.biz.account.session.UserSession;
import com.selbevia.evan.start.AppHost;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** What the content-screen tests need beyond AppHost: views in dialogs, list rows, the server's state. */
public final class Screens {
    private Screens() {
    }

    /** What is in front: the dialogs and sheets over the current screen (top first), then the current screen. */
    private static List<View> front(AppHost host) {
        List<View> front = new ArrayList<>();
        for (View window : AppHost.windows()) {
            boolean screen = window.getLayoutParams() instanceof WindowManager.LayoutParams
                    && ((WindowManager.LayoutParams) window.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION;
            if (!screen) front.add(0, window);
        }
        front.add(host.current.getWindow().getDecorView());
        return front;
    }

    /** The shown view with this id name in front (dialogs and sheets first). */
    public static <T extends View> T find(AppHost host, String idName) {
        int id = RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(idName, "id", RuntimeEnvironment.getApplication().getPackageName());
        for (View window : front(host)) {
            T view = window.findViewById(id);
            if (view != null && view.isShown()) return view;
        }
        throw new AssertionError("no shown view " + idName);
    }

    /** The shown view with this id name in the top-most window that has one (dialogs and sheets first). */
    public static <T extends View> T find(String idName) {
        int id = RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(idName, "id", RuntimeEnvironment.getApplication().getPackageName());
        List<View> windows = AppHost.windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            T view = windows.get(i).findViewById(id);
            if (view != null && view.isShown()) return view;
        }
        throw new AssertionError("no shown view " + idName);
    }

    /** Taps the view in front that shows this text (or its nearest clickable parent). */
    public static AppHost tap(AppHost host, String text) {
        for (View window : front(host)) {
            View found = findText(window, text);
            while (found != null && !found.isClickable() && found.getParent() instanceof View) found = (View) found.getParent();
            if (found != null) {
                found.performClick();
                return host.settle();
            }
        }
        throw new AssertionError("nothing in front reads " + text);
    }

    /** The list row (a RecyclerView child) that shows this text, in the top-most window that has one. */
    public static View row(String text) {
        List<View> windows = AppHost.windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View found = findText(windows.get(i), text);
            while (found != null && !(found.getParent() instanceof RecyclerView)) {
                found = found.getParent() instanceof View ? (View) found.getParent() : null;
            }
            if (found != null) return found;
        }
        throw new AssertionError("no row shows " + text);
    }

    /** The list row (a RecyclerView child) in front that shows this text. */
    public static View row(AppHost host, String text) {
        for (View window : front(host)) {
            View found = findText(window, text);
            while (found != null && !(found.getParent() instanceof RecyclerView)) {
                found = found.getParent() instanceof View ? (View) found.getParent() : null;
            }
            if (found != null) return found;
        }
        throw new AssertionError("no row shows " + text);
    }

    private static View findText(View view, String text) {
        if (!view.isShown()) return null;
        // what the user typed is no label to tap
        if (view instanceof TextView && !(view instanceof EditText) && ((TextView) view).getText().toString().trim().equals(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A field of the backend's state (likes, follows, comments, posts, joined, ...). */
    public static <T> T state(AppHost host, String field) {
        return ReflectionHelpers.getField(host.server, field);
    }

    /** A call to the backend as the signed-in user, as another client of the same server would make it. */
    public static JsonObject api(AppHost host, String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(host.server.url() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty("token", UserSession.getInstance().getToken());
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        return JsonParser.parseReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
    }
}
