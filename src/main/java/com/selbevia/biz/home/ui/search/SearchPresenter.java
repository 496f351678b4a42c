/*
 * Runs a keyword search for a SearchResultView. A non-empty key is posted as a JSON body under
 * "key", and the API wrapper is reduced to its data. The request runs on an IO thread and delivers
 * on the main thread, and the stream is tied to the view's lifecycle. A non-null result is passed
 * to onSearchResult only while the view is still attached.
 */
package com.selbevia.biz.home.ui.search;

import com.selbevia.biz.home.api.ApiHolder;
import com.selbevia.biz.home.bean.SearchResult;
import com.selbevia.evan.util.EmptyChecker;
import com.selbevia.evan.util.JsonRequestBody;
import com.selbevia.midunovel.common.mvp.presenter.BasePresenter;
import com.selbevia.midunovel.common.observer.ApiObserver;
import com.selbevia.midunovel.common.utils.RxUtils;
import com.selbevia.midunovel.ui.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class SearchPresenter extends BasePresenter<SearchResultView> {

    public void search(String key) {
        if (EmptyChecker.isEmpty(key)) {
            // An empty key shows a toast and sends no request.
            ToastUtils.makeToast(getView().getViewContext(), "搜索词不能为空");
        } else {
            Map<String, Object> data = new HashMap<>();
            data.put("key", key);
            ApiHolder.getApi()
                    .getSearch(JsonRequestBody.toRequestBody(data))
                    .map(RxUtils.extractApiResultData())
                    .compose(RxUtils.ioToMainTransformer())
                    .compose(RxUtils.bindViewLifecycle(getView()))
                    .subscribe(new ApiObserver<SearchResult>(getView()) {
                        @Override
                        protected void onSuccess(SearchResult searchResult) {
                            if (searchResult != null && SearchPresenter.this.getView() != null) {
                                SearchPresenter.this.getView().onSearchResult(searchResult);
                            }
                        }

                        @Override
                        protected boolean onFailure(Throwable e) {
                            return false;
                        }
                    });
        }
    }
}
