package com.selbevia.evan.util;

import android.content.Context;

import com.selbevia.evan.dialog.FeedBackDialog;

/**
 * The bottom sheet under a post's "more" button: report for others' posts, delete for one's own.
 */
public class CountdownDialogs {

    public static void showCountdown(Context context, long postId) {
        FeedBackDialog dialog = new FeedBackDialog(context, 0);
        dialog.bindTarget(postId, 1);
        dialog.show();
    }

    public static void showCountdownWithListener(Context context, long postId, FeedBackDialog.OnDeleteListener listener) {
        FeedBackDialog dialog = new FeedBackDialog(context, 0);
        dialog.bindTarget(postId, 2);
        dialog.setDeleteListener(listener);
        dialog.show();
    }
}
