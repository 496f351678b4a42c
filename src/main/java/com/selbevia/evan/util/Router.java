/*
 * Each method opens one page. Most build an ARouter path and put the ids under the extra keys that
 * page's injector reads. Circle and web pages go through RouteNavigator instead. The result of
 * navigation is ignored, so a route that fails is not reported to the caller.
 */
package com.selbevia.evan.util;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.selbevia.service.navigation.RouteNavigator;

/**
 * Opens the app's pages through ARouter, with the extras their injectors read. A context that is
 * not an Activity starts the page in a new task.
 */
public class Router {

    /**
     * Post and video detail share the postId key and differ only in path.
     */
    public static void openPostDetail(long postId, Context context) {
        ARouter.getInstance().build("/post/detail")
                .withLong("postId", postId)
                .navigation(context);
    }

    public static void openVideoDetail(long postId, Context context) {
        ARouter.getInstance().build("/video/detail")
                .withLong("postId", postId)
                .navigation(context);
    }

    /**
     * Circles are opened by an int id through RouteNavigator, not by an ARouter path.
     */
    public static void openCircle(int circleId, Context context) {
        new RouteNavigator(context).openCircleById(circleId);
    }

    public static void openTag(long tagId, Context context) {
        // The tag page reads an int extra, so the long id is cast to int before it is put.
        ARouter.getInstance().build("/content/tag")
                .withInt("id", (int) tagId)
                .navigation(context);
    }

    public static void openAlbum(long albumId, Context context) {
        ARouter.getInstance().build("/content/album")
                .withLong("albumId", albumId)
                .navigation(context);
    }

    /**
     * The key is user_id in snake_case, unlike the other keys, and the user page must read that
     * exact name.
     */
    public static void openUserCenter(long userId, Context context) {
        ARouter.getInstance().build("/user/center")
                .withLong("user_id", userId)
                .navigation(context);
    }

    public static void openSearch(Context context) {
        ARouter.getInstance().build("/home/search").navigation(context);
    }

    public static void openLogin(Context context) {
        ARouter.getInstance().build("/account/login").navigation(context);
    }

    /**
     * The url is passed to RouteNavigator as it is, with no encoding or checks here.
     */
    public static void openWebView(String url, Context context) {
        new RouteNavigator(context).openWebView(url);
    }
}
