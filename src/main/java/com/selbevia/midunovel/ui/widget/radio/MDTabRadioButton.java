/*
 * Builds a tab button from an inflated layout holding a Lottie icon, a title, a red tip dot and a
 * count badge, and acts as a Checkable that a click can only turn on. Every state change goes
 * through setChecked, which acts only when the value differs; dispatchChecked then updates the
 * icon and calls the public listener, then the group's widget listener. setId also renumbers the
 * icon and title through TabIdMap, so each tab's children get their own ids.
 */
package com.selbevia.midunovel.ui.widget.radio;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.JsonReader;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.selbevia.midunovel.ui.R;
import com.selbevia.midunovel.ui.widget.point.CountCornerPointView;

import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 自定义TabRadionButton
 */
public class MDTabRadioButton extends ConstraintLayout implements Checkable {

    private boolean checked;
    /**
     * True while the listeners run; a setChecked made from inside a listener still stores the
     * state but skips the icon update and the listener calls.
     */
    private boolean notifying;
    /**
     * Defaults to true, so a checked tab jumps straight to the last animation frame until
     * setForbidAnimation(false) is called.
     */
    private boolean forbidAnimation = true;
    private LottieAnimationView animationView;
    private TextView titleView;
    private View tipView;
    private CountCornerPointView textPointView;

    private OnCheckedChangedListener checkedChangeListener;
    /**
     * Set by the owning group through the package-private setter, and kept separate from the
     * public listener.
     */
    private OnCheckedChangedListener widgetListener;


    public MDTabRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MDTabRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.md_radio_button, this);
        animationView = rootView.findViewById(R.id.tab_drawable);
        titleView = rootView.findViewById(R.id.tab_text);
        tipView = rootView.findViewById(R.id.tab_red_point);
        textPointView = rootView.findViewById(R.id.tab_red_text_point);
        setTipOn(false);
        // An empty string hides the count badge, so both indicators start hidden.
        setTabTextPoint("");
        // Clicking an unchecked tab checks it, and clicking a checked one does nothing, so touch
        // can never uncheck a tab.
        setOnClickListener(view -> {
            if (!checked) {
                toggle();
            }
        });
    }


    @Override
    public void setId(int id) {
        super.setId(id);
        updateIds();
    }

    private void updateIds() {
        // Button ids missing from TabIdMap give -1, and the child ids are then left as inflated.
        int animId = TabIdMap.getIndicatorId(getId());
        int textId = TabIdMap.getTitleId(getId());
        if (animId != -1) {
            animationView.setId(animId);
        }
        if (textId != -1) {
            titleView.setId(textId);
        }
    }


    @Override
    public void setChecked(boolean checked) {
        // 该状态已经切换
        if (this.checked != checked) {
            dispatchChecked(checked);
        }
    }

    private void dispatchChecked(boolean checked) {
        this.checked = checked;
        refreshDrawableState();
        // 处在正在处理的情况下，不做动画处理
        if (!notifying) {
            updateDrawable();
            notifying = true;
            if (checkedChangeListener != null) {
                checkedChangeListener.onCheckedChanged(this, this.checked);
            }
            if (widgetListener != null) {
                widgetListener.onCheckedChanged(this, this.checked);
            }
            notifying = false;
        }
    }

    private void updateDrawable() {
        titleView.setSelected(checked);
        // Rewinding to frame 0 first means an unchecked tab shows the start frame and a checked
        // one plays from the beginning.
        animationView.cancelAnimation();
        animationView.setProgress(0);
        if (checked) {
            // The same still last frame is used whenever forbidAnimation is set.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || forbidAnimation) {
                // 6.0以下不播放
                animationView.setProgress(1);
            } else {
                animationView.playAnimation();
            }
        }
    }

    public void setForbidAnimation(boolean forbid) {
        this.forbidAnimation = forbid;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    void setOnCheckedChangeWidgetListener(OnCheckedChangedListener listener) {
        this.widgetListener = listener;
    }

    public void setOnCheckedChangeListener(@Nullable OnCheckedChangedListener checkedChangeListener) {
        this.checkedChangeListener = checkedChangeListener;
    }

    public void setRawAnimation(int animId) {
        animationView.setAnimation(animId);
    }

    public void setAnimation(InputStream stream) {
        animationView.setAnimation(new JsonReader(new InputStreamReader(stream)), null);
    }

    public void setTextSize(float size) {
        titleView.setTextSize(size);
    }

    public void setTextColor(ColorStateList colors) {
        titleView.setTextColor(colors);
    }

    public void setText(CharSequence text) {
        titleView.setText(text);
    }

    @Override
    public boolean performClick() {
        // 点击时自动切换状态
        if (!checked) {
            // performClick checks the tab first; super.performClick then runs the click listener,
            // which finds the tab already checked and does not toggle again.
            toggle();
        }
        return super.performClick();
    }

    public void setTipOn(boolean isOn) {
        tipView.setVisibility(isOn ? VISIBLE : GONE);
    }

    public void setTabTextPoint(String text) {
        // Null or empty text hides the badge; any other text is shown as given, without the 99+
        // cap that setCount applies.
        if (TextUtils.isEmpty(text)) {
            textPointView.setVisibility(GONE);
        } else {
            textPointView.setVisibility(VISIBLE);
            textPointView.setText(text);
        }
    }


    public interface OnCheckedChangedListener {
        /**
         * 当状态发生变化的时候调用
         *
         * @param widget    当前Widget
         * @param isChecked 当前选择器状态
         */
        void onCheckedChanged(MDTabRadioButton widget, boolean isChecked);
    }
}
