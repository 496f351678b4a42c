package com.selbevia.biz.home;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selbevia.evan.start.AppHost;

import java.util.ArrayList;
import java.util.List;

/** What the home-feed tests need beyond AppHost and Screens: a finger pulling a list, a part of a row. */
public final class HomeScreens {
    private HomeScreens() {
    }

    /** Drags a finger down (dy > 0: pull to refresh) or up (dy < 0: pull to load more) over the view, then lifts it. */
    public static void pull(AppHost host, View view, float dy) {
        long down = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 16, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, x, y + dy, 0));
        host.settle();
    }

    /**
     * Draws the current screen twice, as the display would on its next frames: a view that animates its scrolling
     * (a ViewPager moving to another page) moves on when it is drawn, and Robolectric draws nothing by itself.
     */
    public static void frames(AppHost host) {
        View decor = host.current.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 2; i++) {
            decor.draw(canvas);
            host.settle();
        }
    }

    /** The texts the current activity shows (AppHost.texts() also reads the activities below it). */
    public static List<String> screen(AppHost host) {
        List<String> texts = new ArrayList<>();
        collect(host.current.getWindow().getDecorView(), texts);
        return texts;
    }

    /** The list row (a RecyclerView child) of the current activity that shows this text. */
    public static View row(AppHost host, String text) {
        View found = find(host.current.getWindow().getDecorView(), text);
        while (found != null && !(found.getParent() instanceof RecyclerView)) {
            found = found.getParent() instanceof View ? (View) found.getParent() : null;
        }
        if (found == null) throw new AssertionError("no row shows " + text + " in " + screen(host));
        return found;
    }

    private static View find(View view, String text) {
        if (!view.isShown()) return null;
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().equals(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void collect(View view, List<String> into) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) into.add(((TextView) view).getText().toString().trim());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), into);
        }
    }

    /** The view with this id name inside a row. */
    public static <T extends View> T part(AppHost host, View row, String idName) {
        return row.findViewById(host.app.getResources().getIdentifier(idName, "id", host.app.getPackageName()));
    }
}
