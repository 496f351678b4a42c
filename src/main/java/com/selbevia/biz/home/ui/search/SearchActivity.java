/*
 * Search screen where the user types a keyword and submits it from the keyboard or the search
 * icon. SearchPresenter then fetches tags, circles and posts, which come back through
 * onSearchResult. The result is cached in searchResult, and refreshResults rebuilds the shared
 * items list for whichever of the three tabs currentType selects, so switching tabs re-filters
 * locally without a new request. The tab strip stays hidden until the first result arrives.
 * Tapping a row routes to the tag, circle, post or video page according to the row's item type.
 */
package com.selbevia.biz.home.ui.search;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.selbevia.biz.home.R;
import com.selbevia.biz.home.bean.SearchAdapterBean;
import com.selbevia.biz.home.bean.SearchResult;
import com.selbevia.biz.home.ui.search.adapter.SearchAdapter;
import com.selbevia.evan.util.EmptyChecker;
import com.selbevia.evan.util.Router;
import com.selbevia.midunovel.common.framework.service.ServiceManager;
import com.selbevia.midunovel.common.mvp.presenter.PresenterFactory;
import com.selbevia.midunovel.common.ui.BaseActivity;
import com.norvarel.framework.core.utils.DisplayUtils;
import com.selbevia.service.report.ReportService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Route(path = "/home/search")
public class SearchActivity extends BaseActivity implements View.OnClickListener, SearchResultView {
    private ImageView backButton;
    private ImageView searchButton;
    private ImageView clearButton;
    private TextView cancelButton;
    private EditText searchInput;
    private TextView tagTab;
    private TextView circleTab;
    private TextView postTab;
    private ConstraintLayout tagTabLayout;
    private ConstraintLayout circleTabLayout;
    private ConstraintLayout postTabLayout;
    private ImageView tagIndicator;
    private ImageView circleIndicator;
    private ImageView postIndicator;
    private ConstraintLayout searchTypeLayout;
    private RecyclerView resultList;
    private SearchAdapter adapter;

    private SearchResult searchResult;
    /**
     * This list is handed to the adapter at creation. refreshResults clears and refills this same
     * instance rather than replacing it, then notifies the adapter.
     */
    private List<SearchAdapterBean> items = new ArrayList<>();
    /**
     * Selected tab: 0 is tags, 1 is circles, 2 is posts. The screen starts on tags.
     */
    private int currentType = 0;
    private SearchPresenter presenter;
    /**
     * Last submitted search text. It is attached to every row built by refreshResults, so
     * switching tabs after editing the input still uses the text of the last search, not the
     * edited text.
     */
    private String keyword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        backButton = findViewById(R.id.ivBack);
        backButton.setOnClickListener(this);

        cancelButton = findViewById(R.id.tvCancel);
        cancelButton.setOnClickListener(this);
        searchButton = findViewById(R.id.ivSearch);
        searchButton.setOnClickListener(this);
        clearButton = findViewById(R.id.ivClear);
        clearButton.setOnClickListener(this);
        clearButton.setVisibility(View.GONE);
        searchInput = findViewById(R.id.etSearch);
        // Shows the clear icon only while the input has text. Tapping the clear icon empties the
        // text, and this watcher then hides the icon again.
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString().isEmpty()) {
                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
        });
        searchInput.setOnEditorActionListener((v, actionId, event) -> {
            // IME_NULL also accepts an Enter key press that carries no search action. The text is
            // trimmed here, unlike on the search-icon path, and this path sends no search report.
            // Returning true consumes every editor action, including ones not handled.
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                String key = searchInput.getText().toString().trim();
                keyword = key;
                presenter.search(key);
            }
            return true;
        });
        searchTypeLayout = findViewById(R.id.clSearchType);
        // Stays hidden until refreshResults runs with a non-null result.
        searchTypeLayout.setVisibility(View.GONE);
        tagTab = findViewById(R.id.tvTag);
        circleTab = findViewById(R.id.tvCircle);
        postTab = findViewById(R.id.tvPost);

        tagTabLayout = findViewById(R.id.clTag);
        tagTabLayout.setOnClickListener(this);
        tagIndicator = findViewById(R.id.ivTagIndicator);

        circleTabLayout = findViewById(R.id.clCircle);
        circleTabLayout.setOnClickListener(this);
        circleIndicator = findViewById(R.id.ivCircleIndicator);

        postTabLayout = findViewById(R.id.clPost);
        postTabLayout.setOnClickListener(this);
        postIndicator = findViewById(R.id.ivPostIndicator);
        resultList = findViewById(R.id.rvSearchResult);
        resultList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SearchAdapter(items);
        resultList.setAdapter(adapter);
        resultList.addItemDecoration(new SearchDividerDecoration()
                .setDividerColor(Color.parseColor("#FFEAE5E4"))
                .setDividerPadding(DisplayUtils.dp2px(this, 16))
                .setDividerHeight(1));

        // The listeners set above fire only after onCreate returns, and by then presenter is
        // assigned.
        presenter = PresenterFactory.create(this, SearchPresenter.class);

        adapter.setOnItemClickListener((adapter, view, position) -> {
            // The range check ignores clicks for positions that are no longer in items. Item types
            // 1 to 3 map to tag, circle and post rows, and the type-4 placeholder falls to default
            // and does nothing. A post whose kind is 3 opens the video detail page; any other kind
            // opens the post detail page.
            if (position >= 0 && position < items.size()) {
                // 1: tag, 2: circle, 3: post
                switch (items.get(position).getItemType()) {
                    case 1:
                        Router.openTag(items.get(position).getTagBean().getId(), this);
                        break;
                    case 2:
                        Router.openCircle(items.get(position).getCircleBean().getId(), this);
                        break;
                    case 3:
                        if (items.get(position).getItemBean().getPost().getKind() == 3) {
                            Router.openVideoDetail(items.get(position).getItemBean().getPost().getId(), this);
                        } else {
                            Router.openPostDetail(items.get(position).getItemBean().getPost().getId(), this);
                        }
                        break;
                    default:
                        break;
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onClick(View view) {
        if (view == backButton || view == cancelButton) {
            finish();
        } else if (view == searchButton) {
            // The raw text is searched and reported untrimmed. The presenter checks it with
            // EmptyChecker before making any request.
            keyword = searchInput.getText().toString();
            presenter.search(keyword);
            reportSearch(keyword);
        } else if (view == clearButton) {
            searchInput.setText("");
        } else if (view == tagTabLayout) {
            // Each tab sets currentType, restyles all three tabs, then rebuilds the list from the
            // cached result. Before the first result arrives, refreshResults does nothing.
            currentType = 0;
            updateTabStyles();
            refreshResults();
        } else if (view == circleTabLayout) {
            currentType = 1;
            updateTabStyles();
            refreshResults();
        } else if (view == postTabLayout) {
            currentType = 2;
            updateTabStyles();
            refreshResults();
        }
    }

    @Nullable
    @Override
    public String getPageName() {
        return "SearchActivity";
    }

    @Override
    public void onSearchResult(SearchResult result) {
        // Caching the result lets later tab switches rebuild the list without searching again.
        this.searchResult = result;
        refreshResults();
    }

    /**
     * The selected tab gets the highlight colour, bold text and a visible indicator. The other two
     * get the muted colour, normal weight and a hidden indicator.
     */
    private void updateTabStyles() {
        tagTab.setTextColor(Color.parseColor(currentType == 0 ? "#FFFF684A" : "#FF999593"));
        tagTab.setTypeface(Typeface.defaultFromStyle(currentType == 0 ? Typeface.BOLD : Typeface.NORMAL));
        tagIndicator.setVisibility(currentType == 0 ? View.VISIBLE : View.GONE);

        circleTab.setTextColor(Color.parseColor(currentType == 1 ? "#FFFF684A" : "#FF999593"));
        circleTab.setTypeface(Typeface.defaultFromStyle(currentType == 1 ? Typeface.BOLD : Typeface.NORMAL));
        circleIndicator.setVisibility(currentType == 1 ? View.VISIBLE : View.GONE);

        postTab.setTextColor(Color.parseColor(currentType == 2 ? "#FFFF684A" : "#FF999593"));
        postTab.setTypeface(Typeface.defaultFromStyle(currentType == 2 ? Typeface.BOLD : Typeface.NORMAL));
        postIndicator.setVisibility(currentType == 2 ? View.VISIBLE : View.GONE);
    }

    private void refreshResults() {
        // A null result means no search has completed yet, so the list and the tab strip are left
        // untouched.
        if (searchResult != null) {
            items.clear();
            // Only the list for the current tab is copied. For example, with currentType 1 and
            // three circles, items becomes three circle rows, each carrying keyword.
            if (currentType == 0 && !EmptyChecker.isEmpty(searchResult.getTags())) {
                for (int i = 0; i < searchResult.getTags().size(); i++) {
                    items.add(new SearchAdapterBean(searchResult.getTags().get(i), keyword));
                }
            } else if (currentType == 1 && !EmptyChecker.isEmpty(searchResult.getCircles())) {
                for (int i = 0; i < searchResult.getCircles().size(); i++) {
                    items.add(new SearchAdapterBean(searchResult.getCircles().get(i), keyword));
                }
            } else if (currentType == 2 && !EmptyChecker.isEmpty(searchResult.getPosts())) {
                for (int i = 0; i < searchResult.getPosts().size(); i++) {
                    items.add(new SearchAdapterBean(searchResult.getPosts().get(i), keyword));
                }
            }
            // After any result the adapter has at least one row, because a tab with no matches
            // gets a single placeholder row.
            if (EmptyChecker.isEmpty(items)) {
                // 4: empty placeholder item
                items.add(new SearchAdapterBean(4));
            }
            searchTypeLayout.setVisibility(View.VISIBLE);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void reportSearch(String query) {
        Map<String, Object> data = new HashMap<>();
        data.put("query", query);
        // Sends the query through the shared ReportService. It is called only from the search-icon
        // path.
        ServiceManager.getInstance().getService(ReportService.class).report("1014", data);
    }

}
