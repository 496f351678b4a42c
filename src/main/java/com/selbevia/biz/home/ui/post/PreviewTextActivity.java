/*
 * Shows a read-only preview of a post being composed. It turns the PreTextBean it receives into a
 * list of typed PostDetailItemBean rows and renders them with PostDetailAdapter, the adapter the
 * post detail list uses. Rows are appended in a fixed order: one image row, the title, one row per
 * paragraph, tags, album and circle. Each part is added only when present, and the adapter is
 * notified once at the end.
 */
package com.selbevia.biz.home.ui.post;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.selbevia.biz.home.R;
import com.selbevia.biz.home.bean.PostDetailItemBean;
import com.selbevia.biz.home.ui.post.adapter.PostDetailAdapter;
import com.selbevia.evan.bean.FeedImageBean;
import com.selbevia.evan.bean.MediaInfo;
import com.selbevia.evan.bean.textpre.PreTextBean;
import com.selbevia.evan.util.EmptyChecker;
import com.selbevia.evan.util.TextFormatter;
import com.selbevia.midunovel.common.framework.savestate.InstanceState;
import com.selbevia.midunovel.common.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/post/preview")
public class PreviewTextActivity extends BaseActivity {

    /**
     * Filled from the Intent extra of the same name by the injector. If it is still null,
     * populateItems adds nothing and the list stays empty.
     */
    @Autowired
    @InstanceState
    PreTextBean preTextBean;
    private RecyclerView recyclerView;
    private PostDetailAdapter adapter;
    /**
     * The adapter's BaseQuickAdapter constructor keeps this same list, so appending here and then
     * calling notifyDataSetChanged is enough to show new rows.
     */
    List<PostDetailItemBean> items = new ArrayList<>();

    @Override
    @Nullable
    public String getPageName() {
        // The page name reported here differs from the @Route path "/post/preview".
        return "/publish/preview";
    }

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.publish_preview);
        findViewById(R.id.imgbtn_titlebar_left).setOnClickListener(v -> {
            finish();
        });
        ((TextView) findViewById(R.id.text_titlebar_title)).setText("预览模式");
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is created and attached before populateItems, so the notifyDataSetChanged at
        // its end reaches an adapter that already holds the list.
        adapter = new PostDetailAdapter(items);
        recyclerView.setAdapter(adapter);
        populateItems();
    }


    /**
     * The type codes 1 to 4 set here must match the addItemType registrations in
     * PostDetailAdapter: 1 images, 2 title, 3 paragraph, 4 tags.
     */
    private void populateItems() {
        if (preTextBean != null) {

            List<MediaInfo> mediaInfos = preTextBean.getSelectImages();
            // All selected images go into a single type-1 row, which the adapter shows as one
            // pager.
            if (mediaInfos != null && mediaInfos.size() > 0) {

                List<FeedImageBean> imageBeans = new ArrayList<>();
                for (MediaInfo im : mediaInfos) {
                    FeedImageBean feedImageBean = new FeedImageBean();
                    // The pager reads the image from getServicePath, and uses its width and height
                    // to size the pager.
                    feedImageBean.setUrl(im.getServicePath());
                    feedImageBean.setHeight(im.getHeight());
                    feedImageBean.setWidth(im.getWidth());
                    imageBeans.add(feedImageBean);
                }
                PostDetailItemBean item = new PostDetailItemBean();
                item.setType(1);
                item.setImageBeans(imageBeans);
                items.add(item);
            }

            if (!EmptyChecker.isEmpty(preTextBean.getTitle())) {
                PostDetailItemBean item = new PostDetailItemBean();
                item.setType(2);
                item.setTitle(preTextBean.getTitle());
                items.add(item);
            }
            if (!TextUtils.isEmpty(preTextBean.getContent())) {
                String compressText = TextFormatter.compressDoubleBlankLines(preTextBean.getContent());
                // Paragraphs are split only on "\r\n". For example, "one\r\ntwo" gives two type-3
                // rows, while text that breaks lines with "\n" alone stays one row. String.split
                // also drops trailing empty strings.
                String[] paragraphs = compressText.split("\r\n");
                for (int i = 0; i < paragraphs.length; i++) {
                    PostDetailItemBean item = new PostDetailItemBean();
                    item.setType(3);
                    item.setParaText(paragraphs[i]);
                    items.add(item);
                }
            }
            if (!EmptyChecker.isEmpty(preTextBean.getTags())) {
                PostDetailItemBean item = new PostDetailItemBean();
                item.setType(4);
                item.setTags(preTextBean.getTags());
                items.add(item);
            }

            // Album and circle rows are built by PostDetailItemBean's own constructors, which
            // choose their row type.
            if ((preTextBean.getAlbum() != null)) {
                items.add(new PostDetailItemBean(preTextBean.getAlbum()));
            }

            if (preTextBean.getCircle() != null) {
                items.add(new PostDetailItemBean(preTextBean.getCircle()));
            }
            // The adapter is notified once after every row has been appended.
            adapter.notifyDataSetChanged();
        }
    }
}
