/*
 * A reusable label row that reads its title, subtitle, red dot, arrow and mode from XML
 * attributes, inflates a fixed item layout into itself, and then shows or hides the arrow, dot and
 * switch to match. Every constructor chains to the three-argument one, which reads the attributes,
 * inflates the children and binds them, in that order. Callers can change the subtitle with
 * setRightName and reach the switch through getSwitchView.
 */
package com.selbevia.biz.mine.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbevia.biz.mine.R;

/**
 * 类说明: 我的个人页面   标签视图
 */

public class UserCenterSettingLabelLayout extends ConstraintLayout {

    private TextView  titleView;
    private TextView  subtitleView;
    private ImageView arrowView;
    private ImageView pointView;
    private CompoundButton switchView;

    private boolean showDot, showArrow;
    private int mode;//0文本提示模式   1开关模式
    private String leftName;
    private String rightName;

    public UserCenterSettingLabelLayout(Context context) {
        this(context, null);
    }

    public UserCenterSettingLabelLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserCenterSettingLabelLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        // The TypedArray is recycled in finally so it is released even if a read throws. initViews
        // runs only afterwards because bindData needs the text and flags already read.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.UserCenterSettingLabelLayout);
        try {
            leftName = a.getString(R.styleable.UserCenterSettingLabelLayout_usercenter_leftName);
            rightName = a.getString(R.styleable.UserCenterSettingLabelLayout_usercenter_rightName);
            showDot = a.getBoolean(R.styleable.UserCenterSettingLabelLayout_usercenter_isDot, false);
            showArrow = a.getBoolean(R.styleable.UserCenterSettingLabelLayout_usercenter_isArrow, true);
            mode = a.getInt(R.styleable.UserCenterSettingLabelLayout_usercenter_mode, 0);
        } finally {
            a.recycle();
        }
        initViews();
    }

    private void initViews() {
        // Passing this as the root attaches the inflated layout to this view and returns this
        // view, so the lookups below search the new children.
        View labelView = View.inflate(getContext(), R.layout.usercenter_item_user_level_config, this);
        titleView = (TextView) labelView.findViewById(R.id.tv_label_title);
        subtitleView = (TextView) labelView.findViewById(R.id.tv_label_subtitle);
        arrowView = (ImageView) labelView.findViewById(R.id.tv_label_right);
        pointView = (ImageView) labelView.findViewById(R.id.iv_label_point);
        switchView = (CompoundButton) labelView.findViewById(R.id.switch_label);
        bindData();
    }

    /**
     * Only stores the text and returns this for chaining. The subtitle shows it after the next
     * bindData call.
     */
    public UserCenterSettingLabelLayout setRightName(String rightName) {
        this.rightName = rightName;
        return this;
    }

    public CompoundButton getSwitchView() {
        return switchView;
    }

    /**
     * Can be called again after setRightName, because it rewrites both texts and recomputes
     * visibility. In mode 1 the arrow stays gone even when the arrow attribute is true.
     */
    public void bindData() {
        //标题
        titleView.setText(leftName);
        //纯文本显示
        subtitleView.setText(this.rightName);
        //箭头视图显示，开关模式时不显示箭头
        arrowView.setVisibility((showArrow && !isSwitchMode()) ? VISIBLE : GONE);
        //红点视图
        pointView.setVisibility(showDot ? VISIBLE : GONE);
        //开关视图
        switchView.setVisibility(isSwitchMode() ? VISIBLE : GONE);
    }

    /**
     * Any mode other than 1, including the default 0, counts as text mode.
     */
    private boolean isSwitchMode() {
        return mode == 1;
    }
}
