/*
 * Callback through which SearchPresenter hands a successful search result to its screen.
 */
package com.selbevia.biz.home.ui.search;

import com.selbevia.biz.home.bean.SearchResult;
import com.selbevia.midunovel.common.mvp.view.MvpView;

public interface SearchResultView extends MvpView {
    void onSearchResult(SearchResult searchResult);
}
