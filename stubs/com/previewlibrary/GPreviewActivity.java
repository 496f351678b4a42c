/*
 * Pages are plain ImageViews with no pinch or double-tap zoom, unlike the library's preview pages,
 * which can be zoomed.
 */
package com.previewlibrary;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.previewlibrary.loader.MySimpleTarget;
import com.selbevia.evan.R;

import java.util.ArrayList;

/**
 * Stand-in for the image preview library (com.previewlibrary.GPreviewActivity, not served): a
 * full-screen pager of the images GPreviewBuilder gave, each shown through the app's
 * IZoomMediaLoader, with a dot row or "n/total" indicator. Tapping an image or going back shrinks
 * the page into its thumbnail's bounds (when known) and closes.
 */
public class GPreviewActivity extends FragmentActivity {

    private ViewPager pager;
    private ArrayList<String> urls;
    private ArrayList<Rect> bounds;
    private TextView numberIndicator;
    private LinearLayout dotIndicator;
    private boolean closing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        urls = getIntent().getStringArrayListExtra(GPreviewBuilder.KEY_URLS);
        if (urls == null) {
            urls = new ArrayList<>();
        }
        bounds = getIntent().getParcelableArrayListExtra(GPreviewBuilder.KEY_BOUNDS);
        int index = getIntent().getIntExtra(GPreviewBuilder.KEY_INDEX, 0);
        boolean dots = GPreviewBuilder.IndicatorType.Dot.name().equals(getIntent().getStringExtra(GPreviewBuilder.KEY_TYPE));

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        pager = new ViewPager(this);
        pager.setId(R.id.gpreview_pager);
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        int margin = dp(24);
        if (dots) {
            dotIndicator = new LinearLayout(this);
            dotIndicator.setOrientation(LinearLayout.HORIZONTAL);
            for (int i = 0; i < urls.size(); i++) {
                View dot = new View(this);
                GradientDrawable shape = new GradientDrawable();
                shape.setShape(GradientDrawable.OVAL);
                shape.setColor(Color.WHITE);
                dot.setBackground(shape);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(6), dp(6));
                lp.setMargins(dp(4), 0, dp(4), 0);
                dotIndicator.addView(dot, lp);
            }
            root.addView(dotIndicator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
            ((FrameLayout.LayoutParams) dotIndicator.getLayoutParams()).bottomMargin = margin;
        } else {
            numberIndicator = new TextView(this);
            numberIndicator.setTextColor(Color.WHITE);
            numberIndicator.setTextSize(16);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            lp.topMargin = margin;
            root.addView(numberIndicator, lp);
        }
        setContentView(root);

        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return PhotoFragment.create(urls.get(position));
            }

            @Override
            public int getCount() {
                return urls.size();
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
        int start = Math.max(0, Math.min(index, urls.size() - 1));
        pager.setCurrentItem(start, false);
        showIndicator(start);
    }

    private int dp(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    private void showIndicator(int position) {
        boolean several = urls.size() > 1;
        if (numberIndicator != null) {
            numberIndicator.setVisibility(several ? View.VISIBLE : View.GONE);
            numberIndicator.setText((position + 1) + "/" + urls.size());
        }
        if (dotIndicator != null) {
            dotIndicator.setVisibility(several ? View.VISIBLE : View.GONE);
            for (int i = 0; i < dotIndicator.getChildCount(); i++) {
                dotIndicator.getChildAt(i).setAlpha(i == position ? 1f : 0.4f);
            }
        }
    }

    /**
     * Shrinks the open page into its thumbnail's bounds, then closes; closes at once when the
     * bounds are unknown.
     */
    public void transformOut() {
        if (closing) {
            return;
        }
        closing = true;
        int position = pager.getCurrentItem();
        Rect target = bounds != null && position < bounds.size() ? bounds.get(position) : null;
        if (target == null || target.isEmpty() || pager.getWidth() == 0 || pager.getHeight() == 0) {
            close();
            return;
        }
        int[] onScreen = new int[2];
        pager.getLocationOnScreen(onScreen);
        float centerX = onScreen[0] + pager.getWidth() / 2f;
        float centerY = onScreen[1] + pager.getHeight() / 2f;
        pager.animate()
                .scaleX(target.width() / (float) pager.getWidth())
                .scaleY(target.height() / (float) pager.getHeight())
                .translationX(target.centerX() - centerX)
                .translationY(target.centerY() - centerY)
                .setDuration(250)
                .withEndAction(this::close)
                .start();
        ((View) pager.getParent()).animate().alpha(0f).setDuration(250).start();
    }

    private void close() {
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        transformOut();
    }

    @Override
    protected void onDestroy() {
        ZoomMediaLoader.getInstance().getLoader().clearMemory(this);
        super.onDestroy();
    }

    /**
     * One page: the image, loaded through the app's loader, with a spinner until it arrives.
     */
    public static class PhotoFragment extends Fragment {

        private static final String KEY_URL = "url";

        static PhotoFragment create(String url) {
            PhotoFragment fragment = new PhotoFragment();
            Bundle args = new Bundle();
            args.putString(KEY_URL, url);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            FrameLayout page = new FrameLayout(inflater.getContext());
            ImageView image = new ImageView(inflater.getContext());
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            page.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ProgressBar loading = new ProgressBar(inflater.getContext());
            page.addView(loading, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

            image.setOnClickListener(v -> {
                if (getActivity() instanceof GPreviewActivity) {
                    ((GPreviewActivity) getActivity()).transformOut();
                }
            });
            String url = getArguments() != null ? getArguments().getString(KEY_URL) : null;
            MySimpleTarget target = new MySimpleTarget() {
                @Override
                public void onResourceReady() {
                    loading.setVisibility(View.GONE);
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    loading.setVisibility(View.GONE);
                    if (errorDrawable != null) {
                        image.setImageDrawable(errorDrawable);
                    }
                }
            };
            if (url != null && url.toLowerCase(java.util.Locale.ROOT).endsWith(".gif")) {
                ZoomMediaLoader.getInstance().getLoader().displayGifImage(this, url, image, target);
            } else if (url != null) {
                ZoomMediaLoader.getInstance().getLoader().displayImage(this, url, image, target);
            }
            return page;
        }

        @Override
        public void onStop() {
            ZoomMediaLoader.getInstance().getLoader().onStop(this);
            super.onStop();
        }
    }
}
