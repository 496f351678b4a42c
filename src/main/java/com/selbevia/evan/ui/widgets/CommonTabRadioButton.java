/*
 * Checkable tab button built from a Lottie icon, a title, a red-dot tip and a message-count badge.
 * setChecked updates the title and icon, then notifies a public listener and a package-private one
 * that CommonTabRadioGroup uses to uncheck the previous tab. A click checks an unchecked tab,
 * while a click on a checked tab reports a re-click instead. The icon animates only on API 23 and
 * later, after setForbidAnimation(false).
 */
package com.selbevia.evan.ui.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.selbevia.evan.common.R;
import com.selbevia.midunovel.ui.widget.radio.TabIdMap;

/**
 * 带 Lottie 动画图标的 tab 按钮
 */
public class CommonTabRadioButton extends ConstraintLayout implements Checkable {

    private LottieAnimationView drawableAnim;
    private TextView titleText;
    private View redPoint;
    private TextView msgCountText;

    /**
     * Guards against re-entry. If a listener changes this button's checked state during its
     * callback, the field is updated, but the icon refresh and the notifications do not run a
     * second time.
     */
    private boolean notifying;
    /**
     * Defaults to true, so the icon jumps straight to its final frame until animation is allowed.
     */
    private boolean forbidAnimation = true;
    /**
     * Set by CommonTabRadioGroup and notified after checkedListener.
     */
    private CheckedChangeListener checkedWidgetListener;
    private CheckedChangeListener checkedListener;
    private ReClickListener reClickListener;//重复点击监听器
    private boolean checked;


    public CommonTabRadioButton(Context context) {
        super(context);
        initView(context);
    }

    public CommonTabRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CommonTabRadioButton(Context context, AttributeSet attrs, int r) {
        super(context, attrs, r);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(R.layout.common_radio_button, this);
        drawableAnim = (LottieAnimationView) rootView.findViewById(R.id.tab_drawable);
        titleText = (TextView) rootView.findViewById(R.id.tab_text);
        redPoint = rootView.findViewById(R.id.tab_red_point);
        msgCountText = (TextView) rootView.findViewById(R.id.tab_msg_cnt);
        msgCountText.setVisibility(GONE);
        // The tip dot and the count badge both start hidden.
        setTipOn(false);
        setOnClickListener(v -> {
            if (!checked) {
                toggle();
            }
        });
    }

    @Override
    public void setId(int id) {
        // Re-applies the child ids whenever this id changes, including when CommonTabRadioGroup
        // assigns an id to a child that was added without one.
        super.setId(id);
        applyIds();
    }

    private void applyIds() {
        int indicatorId = TabIdMap.getIndicatorId(getId());
        int titleId = TabIdMap.getTitleId(getId());
        // A value of -1 from TabIdMap leaves that child's existing id untouched.
        if (indicatorId != -1) {
            drawableAnim.setId(indicatorId);
        }
        if (titleId != -1) {
            titleText.setId(titleId);
        }
    }

    @Override
    public void setChecked(boolean checked) {
        // Calls with the same state are ignored, so neither the icon nor the listeners are
        // touched.
        if (this.checked != checked) {
            updateChecked(checked);
        }
    }

    private void updateChecked(boolean checked) {
        this.checked = checked;
        // This runs even during a nested call, unlike the icon refresh and the notifications below
        // it.
        refreshDrawableState();
        if (!notifying) {
            refreshDrawable();
            notifying = true;
            if (checkedListener != null) {
                checkedListener.onCheckedChanged(this, this.checked);
            }
            if (checkedWidgetListener != null) {
                checkedWidgetListener.onCheckedChanged(this, this.checked);
            }
            notifying = false;
        }
    }

    /**
     * The icon restarts from progress 0 on every change. Unchecked stays at 0. Checked either
     * calls playAnimation() on API 23+ when animation is allowed, or jumps to progress 1.
     */
    private void refreshDrawable() {
        // The title's selected state mirrors checked, so a colour state list on the text can
        // differ between states.
        titleText.setSelected(checked);
        drawableAnim.cancelAnimation();
        drawableAnim.setProgress(0f);
        if (checked) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !forbidAnimation) {
                //大于6.0 播放动画
                drawableAnim.playAnimation();
            } else {
                //直接设置动画完成
                drawableAnim.setProgress(1f);
            }
        }
    }

    public void setForbidAnimation(boolean forbidAnimation) {
        this.forbidAnimation = forbidAnimation;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    /**
     * Package-private, so callers outside this package use setOnCheckedChangeListener while the
     * group keeps its own slot.
     */
    void setOnCheckedChangeWidgetListener(CheckedChangeListener listener) {
        this.checkedWidgetListener = listener;
    }

    public void setOnCheckedChangeListener(@Nullable CheckedChangeListener listener) {
        this.checkedListener = listener;
    }

    /**
     * 设置动画资源文件（sdk<23版本不播放） 还是播放最终状态
     */
    public void setRawAnimation(int assets) {
        // The frame shown for the current state is set only by refreshDrawable, which runs on
        // check changes and not here.
        drawableAnim.setAnimation(assets);
    }

    /**
     * 设置图片大小
     */
    public void setDrawableSize(int width, int height) {
        // Relies on layout params already existing, which holds once the layout has been inflated
        // into this view.
        ViewGroup.LayoutParams lp = drawableAnim.getLayoutParams();
        lp.width = width;
        lp.height = height;
        drawableAnim.setLayoutParams(lp);
    }

    public void setTextSize(float size) {
        titleText.setTextSize(size);
    }

    public void setTextColor(ColorStateList color) {
        titleText.setTextColor(color);
    }

    public void setText(CharSequence text) {
        titleText.setText(text);
    }


    @Override
    public boolean performClick() {
        // toggle runs before super.performClick, so any click listener already sees the tab as
        // checked.
        if (!checked) {
            toggle();
        } else if (reClickListener != null) {
            //重复点击
            reClickListener.onReClick();
        }
        return super.performClick();
    }

    /**
     * 是否显示 tip
     */
    public void setTipOn(boolean on) {
        redPoint.setVisibility(on ? VISIBLE : GONE);
    }

    /**
     * 设置 信息数量
     */
    public void setMsgCount(int count) {
        // Zero or negative hides the badge. Larger values are capped, so 150 shows as "99+" and 42
        // shows as "42".
        if (count <= 0) {
            msgCountText.setVisibility(GONE);
        } else {
            boolean overflow = false;
            if (count > 99) {
                count = 99;
                overflow = true;
            }
            msgCountText.setText("" + count + (overflow ? "+" : ""));
            msgCountText.setVisibility(VISIBLE);
        }
    }

    /**
     * 选中状态监听器
     */
    public interface CheckedChangeListener {
        void onCheckedChanged(CommonTabRadioButton button, boolean isChecked);
    }

    /**
     * 重复点击监听器
     */
    public void setReClickListener(ReClickListener listener) {
        this.reClickListener = listener;
    }

    public interface ReClickListener {
        void onReClick();
    }

}
