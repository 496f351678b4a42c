package com.selbevia.biz.home.sub.recommend;

import static com.selbevia.biz.home.HomeScreens.part;
import static com.selbevia.biz.home.HomeScreens.pull;
import static com.selbevia.biz.home.ui.Screens.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.selbevia.biz.home.ui.Screens;
import com.selbevia.evan.holder.BooleanValue;
import com.selbevia.evan.holder.IntValue;
import com.selbevia.evan.holder.LongValue;
import com.selbevia.evan.start.AppHost;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w400dp-h2400dp")
public class HomeRecommendFeedJobTest {

    @Test
    public void recommendFeedShowsEachKindOfRowPagesRefreshesAndFollowsTheAppsEvents() throws Exception {
        AppHost host = AppHost.start().consented().launch();
        RecyclerView list = host.view("m_recycler_view");
        View refresh = host.view("refreshLayout");
        assertEquals(6, list.getAdapter().getItemCount());
        List<String> texts = host.texts();
        // author, text post, circle, tags, album and footer of the newest post
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Lina", "12-06", "Film night picks",
                "Short Films", "film", "Mountain days(2篇)", "点赞")));
        assertEquals(View.VISIBLE, part(host, row("Flat and easy, good for a first hike."), "feedItemSingleImage").getVisibility());
        assertEquals(View.VISIBLE, part(host, row("12-01"), "feedItemMultiImage").getVisibility());
        assertEquals(View.VISIBLE, part(host, row("Thirty seconds of rain."), "feedItemVideo").getVisibility());

        // a post published since: scrolled to the end, the posts not yet shown are appended
        Map<Long, JsonObject> posts = Screens.state(host, "posts");
        JsonObject bread = posts.get(2L).deepCopy();
        bread.addProperty("id", 7L);
        bread.addProperty("title", "Bread at dawn");
        posts.put(7L, bread);
        pull(host, refresh, -3000);
        assertEquals(7, list.getAdapter().getItemCount());
        list.scrollToPosition(6);
        host.settle();
        assertTrue(host.texts().contains("Bread at dawn"));
        list.scrollToPosition(0);
        host.settle();
        pull(host, refresh, 600);      // pulled down at the top, all have been sent: a new round replaces the list
        assertEquals(7, list.getAdapter().getItemCount());

        // a deleted post leaves the feed
        EventBus.getDefault().post(new LongValue(6L));
        host.settle();
        assertEquals(6, list.getAdapter().getItemCount());
        assertFalse(host.texts().contains("Film night picks"));
        // a reload event brings back the first page
        EventBus.getDefault().post(new BooleanValue(true));
        host.settle();
        assertTrue(host.texts().contains("Film night picks"));
        // the home tab tapped again: back to the top and refreshed
        pull(host, refresh, -3000);
        EventBus.getDefault().post(new IntValue(1));
        host.settle();
        assertEquals(7, list.getAdapter().getItemCount());
        assertTrue(host.texts().contains("Film night picks"));
        host.server.stop();
    }
}
