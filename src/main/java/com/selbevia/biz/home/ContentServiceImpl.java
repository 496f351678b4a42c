/*
 * Routed content service whose init does nothing and whose openContentDetail shows a
 * CommentFragment, built from the content id and type, inside the given activity.
 */
package com.selbevia.biz.home;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.selbevia.biz.home.ui.comment.fragment.CommentFragment;
import com.selbevia.service.content.ContentService;

@Route(path = "/content/service")
public class ContentServiceImpl implements ContentService{
    @Override
    public void init(Context context) {

    }

    @Override
    public void openContentDetail(FragmentActivity activity, long contentId, String type) {
        CommentFragment fragment = CommentFragment.newInstance(contentId, type);
        // Shown under the fixed tag "CommentFragment", so every opened detail uses the same tag.
        fragment.showIn(activity, "CommentFragment");
    }
}
