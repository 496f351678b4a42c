/*
 * Home screen fragment that fills a ViewPager with one child fragment per entry in tabTitles,
 * links a MagicIndicator tab strip to the pager, and pushes its header below the status bar.
 * initView creates the pager adapter, then calls initFragments to fill it and attach it, then
 * binds the indicator, so the adapter must exist before initFragments runs. Each time the fragment
 * becomes visible, onVisible reloads the child chosen by SessionStore.index: 0 reloads the
 * RecommendFragment, and any other value reloads the EvanFollowFragment.
 */
package com.selbevia.biz.home.fragment;

import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selbevia.biz.home.HomeTabs;
import com.selbevia.biz.home.R;
import com.selbevia.biz.home.sub.follow.EvanFollowFragment;
import com.selbevia.biz.home.sub.recommend.RecommendFragment;
import com.selbevia.biz.home.widget.TabNavigatorAdapter;
import com.selbevia.evan.ui.imagetablayout.ImageTabFragmentPagerAdapter;
import com.selbevia.evan.util.EmptyChecker;
import com.selbevia.evan.util.Router;
import com.selbevia.evan.util.SessionStore;
import com.selbevia.midunovel.common.ui.BaseFragment;
import com.selbevia.midunovel.common.utils.LogUtils;
import com.selbevia.midunovel.common.utils.statusbar.StatusBarUtil;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

/**
 * <p> 首页，下面分为两个子Fragment（推荐 & 关注）
 */
public class EvanHomeFragment extends BaseFragment implements HomeTabs {
	private ViewPager viewPager;
	/**
	 * Created in initView before initFragments runs; it holds the child fragments in tab order.
	 */
	private ImageTabFragmentPagerAdapter pagerAdapter;
	private FrameLayout headerLayout;
	private MagicIndicator magicIndicator;

	private ImageView searchImage;

	@Override
	protected int getLayoutResId() {
		return R.layout.frag_home;
	}

	@Override
	protected void initView(View v) {
		headerLayout = v.findViewById(R.id.flHeader);
		// The cast requires the header's parent to be a LinearLayout.
		LinearLayout.LayoutParams layoutParams =
				(LinearLayout.LayoutParams) headerLayout.getLayoutParams();
		// The top margin equals the status bar height, so the header starts just below the status
		// bar instead of under it.
		layoutParams.topMargin = StatusBarUtil.getStatusBarHeight(getContext());
		headerLayout.setLayoutParams(layoutParams);

		magicIndicator = v.findViewById(R.id.magic_indicator);
		viewPager = v.findViewById(R.id.viewPager);

		pagerAdapter = new ImageTabFragmentPagerAdapter(getChildFragmentManager());
		// Must follow the adapter's creation, because initFragments adds pages to it and then sets
		// it on the pager.
		initFragments();
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(final int position) {
				LogUtils.debug("onPageSelected current position:" + position);
			}

			@Override
			public void onPageScrollStateChanged(final int state) {
			}
		});

		TabNavigatorAdapter navigatorAdapter = new TabNavigatorAdapter(viewPager);
		CommonNavigator commonNavigator = new CommonNavigator(getContext());
		commonNavigator.setSkimOver(true);

		magicIndicator.setNavigator(commonNavigator);
		commonNavigator.setAdapter(navigatorAdapter);
		// Binding makes pager scrolls and selections move the tab strip as well.
		ViewPagerHelper.bind(magicIndicator, viewPager);

		searchImage = v.findViewById(R.id.ivSearch);
		searchImage.setOnClickListener(_v -> Router.openSearch(getContext()));
	}

	@Nullable
	@Override
	public String getPageName() {
		return "EvanHomeFragment";
	}

	@Override
	protected void onVisible() {
		super.onVisible();
		// Nothing is reloaded while no child fragments are attached yet.
		if (getChildFragmentManager() != null && !EmptyChecker.isEmpty(getChildFragmentManager().getFragments())) {
			if (SessionStore.index == 0) {
				// The casts assume child fragment order matches tab order: index 0 holds the
				// RecommendFragment and index 1 holds the EvanFollowFragment.
				RecommendFragment recommendFragment = (RecommendFragment) getChildFragmentManager().getFragments().get(0);
				recommendFragment.reload();
			} else {
				EvanFollowFragment evanFollowFragment = (EvanFollowFragment) getChildFragmentManager().getFragments().get(1);
				evanFollowFragment.reloadContent();
			}
		}
	}

	private void initFragments() {
		BaseFragment fragment = null;

		// Builds one fragment per title. Position 0 maps to the recommend page and position 1 to
		// the follow page.
		for (int i = 0; i < tabTitles.length; i++) {
			switch (i) {
				case 0:
					fragment = new RecommendFragment();
					break;
				case 1:
					fragment = new EvanFollowFragment();
					break;
				default:
					break;
			}
			pagerAdapter.addFragment(fragment, tabTitles[i]);
		}
		// The adapter is set only after every page is added, so the pager sees the full page count
		// at once.
		viewPager.setAdapter(pagerAdapter);
	}
}
