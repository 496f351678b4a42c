/*
 * Builds the cell lists for the album screen from two API calls. loadAlbum zips the album detail
 * with the first page of posts into a header cell followed by post cells, and loadAlbumPage turns
 * a later page into post cells. itemOffset numbers posts across pages: loadAlbum resets it and
 * buildItems advances it, so the calls must come in page order. Both observables run the network
 * work off the main thread and deliver on it.
 */
package com.selbevia.biz.home.ui.album;

import android.content.Context;

import com.selbevia.biz.home.api.ApiHolder;
import com.selbevia.biz.home.bean.AlbumDetailBean;
import com.selbevia.biz.home.ui.album.cell.AlbumDetailCell;
import com.selbevia.biz.home.ui.album.cell.PostCell;
import com.selbevia.biz.home.ui.album.cell.PostItem;
import com.selbevia.evan.bean.FeedItemBean;
import com.selbevia.evan.util.JsonRequestBody;
import com.selbevia.midunovel.common.framework.page.PageInfoProvider;
import com.selbevia.midunovel.common.mvp.presenter.BasePresenter;
import com.selbevia.midunovel.common.utils.RxUtils;
import com.zq.view.recyclerview.adapter.cell.Cell;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlbumDetailPresenter extends BasePresenter<AlbumDetailView> {
    private PageInfoProvider listener;
    /**
     * Index given to the next post; it keeps counting across pages until the next loadAlbum.
     */
    private int itemOffset = 0;

    public void setListener(PageInfoProvider listener) {
        this.listener = listener;
    }

    public Observable<List<Cell>> loadAlbum(long albumId) {
        // zip waits for both requests. A failed detail request becomes an empty bean, so only the
        // header is lost, while a failed list request fails the whole load.
        return Observable.zip(
                fetchAlbumList(albumId, 1),
                fetchAlbumDetail(albumId),
                (items, detail) -> {
                    // With no view attached there is no context for the cells, so an empty list is
                    // returned.
                    if (getView() == null) {
                        return Collections.<Cell>emptyList();
                    } else {
                        // Restarting at 0 means a refresh numbers the posts from the beginning
                        // again.
                        itemOffset = 0;
                        Context context = getView().getViewContext();
                        List<Cell> cells = new ArrayList<>();
                        if (detail != null && detail.getAlbum() != null) {
                            cells.add(new AlbumDetailCell(context, detail.getAlbum()));
                        }
                        cells.addAll(buildItems(items));
                        return cells;
                    }
                }
        ).compose(RxUtils.ioToMainTransformer())
                .compose(RxUtils.bindViewLifecycle(getView()));
    }

    private List<Cell> buildItems(List<FeedItemBean> items) {
        List<Cell> cells = new ArrayList<>();
        if (getView() == null || items == null) return cells;
        for (int i = 0; i < items.size(); i++) {
            PostItem postItem = new PostItem(items.get(i));
            // e.g. after a first page of 20 posts numbered 0 to 19, the next page continues at 20.
            postItem.setIndex(itemOffset);
            itemOffset++;
            cells.add(new PostCell(getView().getViewContext(), postItem, listener));
        }
        return cells;
    }

    public Observable<List<Cell>> loadAlbumPage(long albumId, int page) {
        // Requests page + 1, one higher than the number it receives.
        return fetchAlbumList(albumId, page + 1)
                .map(items -> buildItems(items))
                .compose(RxUtils.ioToMainTransformer())
                .compose(RxUtils.bindViewLifecycle(getView()));
    }

    private Observable<AlbumDetailBean> fetchAlbumDetail(long albumId) {
        Map<String, Object> params = new HashMap<>();
        params.put("album_id", albumId);
        // Any error from the request or from extracting its data is replaced by an empty bean, so
        // the zip in loadAlbum can still complete.
        return ApiHolder.getApi().getAlbumDetail(JsonRequestBody.toRequestBody(params))
                .map(RxUtils.extractApiResultData())
                .onErrorReturn(e -> new AlbumDetailBean());
    }

    private Observable<List<FeedItemBean>> fetchAlbumList(long albumId, int page) {
        Map<String, Object> params = new HashMap<>();
        params.put("album_id", albumId);
        params.put("page_size", 20);
        params.put("page", page);
        // Asks for 20 posts per page; a null list becomes an empty one, but errors pass on to the
        // caller.
        return ApiHolder.getApi().getAlbumList(JsonRequestBody.toRequestBody(params))
                .map(RxUtils.extractApiResultData())
                .map(r -> r.getList()!=null ? r.getList() :new ArrayList<>());
    }
}
