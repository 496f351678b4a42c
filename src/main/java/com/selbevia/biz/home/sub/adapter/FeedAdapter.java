/*
 * Binds feed rows for a RecyclerView in two layouts. Type 1 rows show a banner image, and every
 * other type shows a post. For a post row, bindFeedItem first registers a click report with the
 * exposure listener. It then hands each part of the row (follow header, author, content, tags,
 * circle, album, footer) to FeedItemBinder in turn. The page name and the circle-compact flag live
 * on the adapter and are read on every bind.
 */
package com.selbevia.biz.home.sub.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selbevia.biz.home.R;
import com.selbevia.biz.home.sub.FeedItemBinder;
import com.selbevia.evan.bean.FeedItemBean;
import com.selbevia.evan.bean.banner.BannerBean;
import com.selbevia.evan.bean.header.FeedHeaderBean;
import com.selbevia.evan.imageloader.GlideImageLoader;
import com.selbevia.evan.ui.widgets.feed.FeedItemHeader;
import com.selbevia.evan.util.EmptyChecker;
import com.selbevia.midunovel.common.framework.visible.ExposureListener;
import com.selbevia.midunovel.common.framework.service.ServiceManager;
import com.selbevia.service.config.ConfigureService;
import com.selbevia.service.report.ReportService;
import com.selbevia.service.report.bean.ReportEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>feed列表数据驱动</p>
 */
public class FeedAdapter extends BaseMultiItemQuickAdapter<FeedItemBean, BaseViewHolder> {

    /**
     * Passed to FeedItemBinder.bindCircle on each post bind. The setter does not notify the
     * adapter, so rows already on screen keep their old circle layout until they are rebound.
     */
    private boolean circleCompact = false;
    /**
     * May be null; post rows are then bound without registering the click report.
     */
    private ExposureListener exposureListener;
    private String pageName;

    public FeedAdapter(@Nullable List<FeedItemBean> data, ExposureListener exposureListener, String pageName) {
        super(data);
        mLayoutResId = R.layout.feed_item;
        this.exposureListener = exposureListener;
        this.pageName = pageName;
        // Type 0 and the base layout id both use feed_item, and type 1 uses the banner layout.
        // bindFeedItem treats any type other than 1 as a post.
        addItemType(0, R.layout.feed_item);
        addItemType(1, R.layout.feed_item_banner);
    }

    public void setCircleCompact(boolean circleCompact) {
        this.circleCompact = circleCompact;
    }

    @Override
    protected void convert(BaseViewHolder helper, FeedItemBean item) {
        bindFeedItem(helper, item);
    }

    protected void bindFeedItem(BaseViewHolder holder, FeedItemBean data) {
        if (holder == null) {
            return;
        }

        // Rows with neither a post nor a banner are not bound at all, so the recycled holder keeps
        // whatever it showed last.
        if (data == null || (data.getPost() == null && data.getBannerBean() == null)) {
            return;
        }

        switch (data.getItemType()) {
            case 1:
                bindBanner(holder, data.getBannerBean());
                break;

            default:
                // Click report parameters are the post id plus this adapter's page name, sent
                // under event id 1016. The follow fragment uses the same id for its exposure
                // reports.
                Map<String, Object> map = new HashMap<>();
                map.put("postId", data.getPost().getId());
                map.put("pageName", pageName);

                ReportEvent reportEvent = new ReportEvent();
                reportEvent.setEventId("1016");
                reportEvent.setParams(map);

                if (exposureListener != null) {
                    ServiceManager.getInstance().getService(ReportService.class).reportClick(holder.getView(R.id.root_view), exposureListener, reportEvent);
                }

                bindFollowHeader(holder, data.getFollower_data());
                FeedItemBinder.bindAuthor(holder, data.getUser(), false, data);
                FeedItemBinder.bindPostContent(holder, data);
                FeedItemBinder.bindTags(holder, data.getTags());
                FeedItemBinder.bindCircle(holder, data.getCircle(), circleCompact);
                FeedItemBinder.bindAlbum(holder, data.getAlbum());
                FeedItemBinder.bindFooter(holder, data, this);
                break;
        }
    }

    private void bindFollowHeader(BaseViewHolder holder, FeedHeaderBean header) {
        FeedItemHeader itemHeader = holder.getView(R.id.feedItemHeader);
        if (itemHeader == null) {
            return;
        }

        // The header is shown only when the follow description is non-empty. It is hidden
        // explicitly otherwise because the same view is reused across rows.
        if (EmptyChecker.isEmpty(header) || EmptyChecker.isEmpty(header.getFollow_nickname_desc())) {
            itemHeader.setDisplayed(false);
        } else {
            itemHeader.setDisplayed(true);
            itemHeader.setAuthorName(header.getFollow_nickname_desc());
        }
    }

    private void bindBanner(BaseViewHolder holder, final BannerBean banner) {
        if (holder == null) {
            return;
        }
        if (EmptyChecker.isEmpty(banner)) {
            return;
        }
        ImageView imageView = holder.getView(R.id.image_banner);
        GlideImageLoader.display(banner.getCover(), imageView);
        // The click passes the link to ConfigureService.isConfigEnabled and ignores the returned
        // value. Clicks on a banner with an empty link do nothing.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(banner.getLink())) {
                    ServiceManager.getInstance().getService(ConfigureService.class).isConfigEnabled(v.getContext(), banner.getLink());
                }
            }
        });
    }

}
