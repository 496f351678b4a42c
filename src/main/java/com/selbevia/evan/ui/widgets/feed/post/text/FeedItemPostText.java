/*
 * Text post view showing a title and the body split into lines in a vertical list. bindPost caps
 * the body at 200 characters, stores the split lines back on the post and refreshes the list. The
 * title, each line and the link view all open post detail for the bound post, so each needs
 * bindPost to have run first.
 */
package com.selbevia.evan.ui.widgets.feed.post.text;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.selbevia.evan.bean.post.FeedPostBean;
import com.selbevia.evan.common.R;
import com.selbevia.evan.util.EmptyChecker;
import com.selbevia.evan.util.Router;
import com.selbevia.evan.util.TextFormatter;
import com.norvarel.framework.core.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FeedItemPostText extends ConstraintLayout {

    private TextView titleView;
    private RecyclerView contentList;
    private FeedItemPostTextAdapter contentAdapter;
    private TextView linkView;
    /**
     * The list handed to the adapter in initView. bindPost refills it in place so the adapter
     * shows the new lines after notifyDataSetChanged.
     */
    private List<String> contentLines = new ArrayList<>();
    private FeedPostBean post;

    public FeedItemPostText(Context context) {
        super(context);
        initView(context);
    }

    public FeedItemPostText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FeedItemPostText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void bindPost(FeedPostBean post) {
        // A null post leaves the view as it was last bound.
        if (post == null) {
            return;
        }
        this.post = post;
        titleView.setText(post.getTitle());
        String content = post.getContent();
        if (TextUtils.isEmpty(content)) {
            // For an empty body, the list and the link are hidden; contentLines still holds
            // earlier lines but nothing shows them.
            contentList.setVisibility(GONE);
            linkView.setVisibility(GONE);
        } else {
            contentList.setVisibility(VISIBLE);
            // For example, 250 characters show the first 200 plus "...", and the link becomes
            // visible because the body was cut.
            if (content.length() > 200) {
                content = content.substring(0, 200) + "...";
                linkView.setVisibility(VISIBLE);
            } else {
                linkView.setVisibility(GONE);
            }
            // Lines are split on CRLF after TextFormatter.compressDoubleBlankLines, and the result
            // is written onto the post as well as shown.
            post.setContentInner(Arrays.asList(TextFormatter.compressDoubleBlankLines(content)
                    .split("\r\n")));
            if (EmptyChecker.isEmpty(post.getContentInner())) {
                return;
            }
            contentLines.clear();
            contentLines.addAll(post.getContentInner());
            contentAdapter.notifyDataSetChanged();
        }
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.feed_item_post_text_layout, this, true);
        titleView = view.findViewById(R.id.tvTitle);
        titleView.setOnClickListener(v -> Router.openPostDetail(post.getId(), v.getContext()));
        contentList = view.findViewById(R.id.rvContent);
        contentList.setLayoutManager(new LinearLayoutManager(getContext()));
        // Adds a 20dp gap below every line but the last (see TextSpaceDecoration).
        contentList.addItemDecoration(new TextSpaceDecoration(DisplayUtils.dp2px(context, 20)));
        contentAdapter = new FeedItemPostTextAdapter(R.layout.feed_item_post_text_content_item_layout, contentLines);
        contentList.setAdapter(contentAdapter);
        linkView = view.findViewById(R.id.tvLink);
        linkView.setOnClickListener(v -> Router.openPostDetail(post.getId(), v.getContext()));
        contentAdapter.setOnItemClickListener((adapter, v, position) -> Router.openPostDetail(post.getId(), v.getContext()));
    }
}
