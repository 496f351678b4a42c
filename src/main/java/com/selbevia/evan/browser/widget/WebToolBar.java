/*
 * Toolbar view inflated from a layout, with back and close buttons, a title, right-side text and
 * two title-bar layers. The layers let it switch between a white style over page content and a
 * black style with a solid bar. Setters return this for chaining and skip any view the layout does
 * not provide. When scroll tracking is enabled, scrollChanged fades the overlay in over the first
 * 40dp of scrolling and then locks to the black style. Back and close clicks go to the
 * OnToolBarClickListener when one is set.
 */
package com.selbevia.evan.browser.widget;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.selbevia.evan.browser.R;
import com.norvarel.framework.core.utils.DisplayUtils;

public class WebToolBar extends FrameLayout {


    private RelativeLayout toolBarRel;
    private ImageView backImage, closeImage;
    private TextView rightText;
    /**
     * Public, so callers can reach the title view directly, bypassing setTitle and the cached
     * title.
     */
    public TextView titleText;
    /**
     * The styles toggle rlTitleBar between VISIBLE and GONE. rlTitleBar2 keeps its visibility and
     * only changes alpha, acting as the fading overlay.
     */
    private View rlTitleBar, rlTitleBar2;

    /**
     * May be null; both click handlers check it before calling.
     */
    private OnToolBarClickListener mClickListener;

    private static final int scrollHeight = 40;//scroll超出这个距离就为最高透明度

    /**
     * Pixel value of scrollHeight, computed in init after inflation; it is -1 only before init
     * runs.
     */
    private int scrollHeightPx = -1;

    private boolean scrollerChangedEnable;//是否开启滑动改变顶部栏渐变
    /**
     * Cached copy returned by getTitle, kept even when the title view is missing.
     */
    private String title;

    public WebToolBar(@NonNull Context context) {
        super(context);
        init(context);
    }

    public WebToolBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WebToolBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = 21)
    public WebToolBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public WebToolBar setOnToolBarClickListener(OnToolBarClickListener l) {
        this.mClickListener = l;
        return this;
    }

    private void init(Context context) {
        inflate(context, R.layout.common_browser_browser_toolbar, this);
        initToolBarView();
        // For example, at a display density of 3, 40dp gives 120px, the scroll distance at which
        // the black style takes over.
        scrollHeightPx = DisplayUtils.dp2px(getContext(), scrollHeight);
    }

    private void initToolBarView() {
        // The views are looked up once here, and every setter's null check covers ids the layout
        // lacks.
        toolBarRel = findViewById(R.id.rel_bg_tool);
        backImage = findViewById(R.id.image_back);
        closeImage = findViewById(R.id.image_close);
        titleText = findViewById(R.id.text_title);
        rightText = findViewById(R.id.text_rigth);
        rlTitleBar = findViewById(R.id.rl_titlebar);
        rlTitleBar2 = findViewById(R.id.rl_titlebar2);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mClickListener != null)
                    mClickListener.onClickBack();
            }
        });
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mClickListener != null)
                    mClickListener.onClickClose();
            }
        });
    }


    public WebToolBar setRightText(String rightText) {
        if (this.rightText != null) {
            this.rightText.setText(rightText);
        }
        return this;
    }

    public WebToolBar setTitle(String title) {
        // Stored before the view check, so getTitle reflects the last call even if the view is
        // absent.
        this.title = title;
        if (titleText != null) {
            titleText.setText(title);
        }
        return this;
    }

    public String getTitle() {
        return this.title;
    }

    public WebToolBar setRightTextVisble(boolean visble) {
        if (rightText != null) {
            // Hidden text uses INVISIBLE and keeps its layout space, unlike hideOptionMenu, which
            // uses GONE.
            rightText.setVisibility(visble ? VISIBLE : INVISIBLE);
        }
        return this;
    }

    public WebToolBar setBackImage(@DrawableRes int imageId) {
        if (backImage != null) {
            backImage.setImageResource(imageId);
        }
        return this;
    }

    public WebToolBar setCloseImage(@DrawableRes int imageId) {
        if (closeImage != null) {
            closeImage.setImageResource(imageId);
        }
        return this;
    }

    public WebToolBar setTitleColor(@ColorRes int color) {
        if (titleText != null) {
            titleText.setTextColor(ContextCompat.getColor(getContext(), color));
        }
        return this;
    }

    public WebToolBar setRightTextColor(@ColorRes int color) {
        if (rightText != null) {
            rightText.setTextColor(ContextCompat.getColor(getContext(), color));
        }
        return this;
    }

    /**
     * Private helper that returns this so the style methods can chain it. Hiding uses GONE, so the
     * view takes no space.
     */
    private WebToolBar setViewVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? VISIBLE : GONE);
        }
        return this;
    }

    private WebToolBar setAlpah(View view, float alpha) {
        if (view != null) {
            view.setAlpha(alpha);
        }
        return this;
    }

    /**
     * 设置为白色Toolbar
     */
    public void setWhiteStyle() {
        // The overlay becomes fully transparent and the solid bar is removed, so white icons and
        // text sit over the page content.
        setAlpah(rlTitleBar2, 0)
                .setViewVisible(rlTitleBar, false)
                .setBackImage(R.drawable.common_back_white)
                .setCloseImage(R.drawable.common_close_white)
                .setTitleColor(R.color.white)
                .setRightTextColor(R.color.white);
    }

    /**
     * 设置为黑色Toolbar
     */
    public void setBlackStyle() {
        // The overlay becomes fully opaque and the solid bar is shown, with the standard back and
        // black close icons and the named color resources for text.
        setAlpah(rlTitleBar2, 1)
                .setViewVisible(rlTitleBar, true)
                .setBackImage(R.drawable.common_new_back)
                .setCloseImage(R.drawable.common_close_black)
                .setTitleColor(R.color.channel_btn_bg_bound_night)
                .setRightTextColor(R.color.feed_user_hint_text_night);
    }


    public WebToolBar showTitleBar() {
        if (toolBarRel != null) {
            toolBarRel.setVisibility(VISIBLE);
        }
        return this;
    }

    public WebToolBar hideTitleBar() {
        if (toolBarRel != null) {
            toolBarRel.setVisibility(GONE);
        }
        return this;
    }

    public WebToolBar showOptionMenu() {
        if (rightText != null) {
            rightText.setVisibility(VISIBLE);
        }
        return this;
    }

    public WebToolBar hideOptionMenu() {
        if (rightText != null) {
            rightText.setVisibility(GONE);
        }
        return this;
    }

    public TextView getRightText() {
        return rightText;
    }

    public WebToolBar setScrollerChangedEnable(boolean scrollerChangedEnable) {
        this.scrollerChangedEnable = scrollerChangedEnable;
        return this;
    }

    /**
     * The ratio is scrollY divided by scrollHeightPx. With scrollHeightPx 120, scrollY 60 gives
     * 0.5, so the white style is applied and the overlay alpha is set to 0.5. scrollY 120 gives 1,
     * which applies the black style. Does nothing unless setScrollerChangedEnable(true) was
     * called.
     */
    public void scrollChanged(int scrollY) {
        if(scrollerChangedEnable){//是否需要根据滑动改变toolbar颜色
            // A ratio of about zero means the page is at the top, where the solid bar is hidden.
            if((float)scrollY / (float) scrollHeightPx <= 0.001f){
                setViewVisible(rlTitleBar, false);
            }
            if ((float)scrollY / (float) scrollHeightPx < 1f) {//设置为白色
                setWhiteStyle();
                // After the style, which sets the overlay to 0, so the overlay fades in with the scroll.
                setAlpah(rlTitleBar2, (float)scrollY / (float) scrollHeightPx );
            } else {//设置黑色
                setBlackStyle();
            }
        }
    }


    /**
     * Receives the back and close clicks; both calls come from click handlers on the UI thread.
     */
    public interface OnToolBarClickListener {
        void onClickBack();

        void onClickClose();

    }

}
