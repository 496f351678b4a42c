/*
 * Builds a bottom panel as a support Fragment: onCreateView reads nearly every setting from the
 * arguments bundle, inflates a fixed layout and fills a container with one of three arrangements:
 * a vertical list of rows, stacked horizontal strips, or a grid of four cells per row. Clicks go
 * back through two listeners set from outside. A ButtonClickListener gets a numeric code for the
 * back, cross, bottom-button and backdrop taps, and an ItemCallback gets single item taps or, in
 * multi-select mode, the collected selection. Global theme colors from AppUiConfig are applied
 * first and per-dialog resource colors later, so the latter win. Subclasses add one optional extra
 * view after the items, and dismiss removes the fragment through its manager.
 */
package com.norvarel.framework.ui.dialog;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norvarel.framework.core.utils.DisplayUtils;
import com.norvarel.framework.ui.AppUiConfig;
import com.norvarel.framework.ui.R;
import com.norvarel.framework.ui.listener.ButtonClickListener;
import com.norvarel.framework.ui.listener.ItemCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * desc   : 通用底部对话框UI模块
 */
public abstract class BottomOperationDialogCompat extends Fragment {
    /**
     * Backdrop view; a tap on it reports code 0 to the button listener but does not dismiss the
     * fragment.
     */
    private View backgroundView;
    private LinearLayout panelLayout;
    /**
     * Receives the generated rows, strips or grid rows and then the subclass's extra view; its
     * measured height decides whether the scroll view is capped.
     */
    private LinearLayout containerLayout;
    //头部标题
    private String headline;
    private String description;
    /**
     * Receives 2 for back, 1 for cross and 0 for both the bottom button and the backdrop; it may
     * stay null because every call is guarded.
     */
    private ButtonClickListener actionListener;
    /**
     * Gets onItemClick for single taps, and onItemsSelected with the collected list when
     * multi-select is finished through the bottom button; null skips delivery.
     */
    private ItemCallback itemsSelectedListener;
    private float dimAlpha = 0.5f;
    private boolean enableAnimation = true;
    private boolean cancelable = true;
    private int backResId;
    private int crossResId;
    /**
     * Replaced in onCreateView by the argument value, where a missing key reads as false.
     */
    private boolean canScrollVertical = true;
    private boolean canScrollHorizontal;
    private boolean showBack;
    //选项之间的分割线宽度
    private float dividerWidth;
    //网格视图显示ICON的大小
    private int iconSize;
    //网格视图左右边距
    private int gridMargin;

    /**
     * Items ticked in multi-select mode, in tap order; a second tap removes the item, so each item
     * appears at most once while the check marks match this list.
     */
    private List<DialogOperationBean> selectedItems = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching; the fragment system adds the returned root to its container.
        View root = inflater.inflate(R.layout.dialog_bottom_compat, container, false);

        // A bundle must be attached before the view is created. Missing numeric keys read as 0 and
        // missing booleans as false, and 0 means "not set" for every size, color and resource id
        // below.
        Bundle arguments = getArguments();
        // Optional eight-value radius arrays for RoundRectShape, two values per corner, starting
        // top-left and going clockwise; null selects the defaults at the end of this method.
        float[] topCorners = arguments.getFloatArray("topCorners");
        float[] bottomCorners = arguments.getFloatArray("bottomCorners");
        // items drives the vertical list; moreItems is used only when items is null or empty.
        List<DialogOperationBean> items = (List<DialogOperationBean>) arguments.getSerializable("items");
        ItemsWrapper moreItems = (ItemsWrapper) arguments.getSerializable("moreItems");
        headline = arguments.getString("headline");
        description = arguments.getString("description");
        showBack = arguments.getBoolean("showBack");
        backResId = arguments.getInt("backResId");
        crossResId = arguments.getInt("crossResId");
        dividerWidth = arguments.getFloat("dividerWidth");
        canScrollVertical = arguments.getBoolean("canScrollVertical");
        canScrollHorizontal = arguments.getBoolean("canScrollHorizontal");
        iconSize = arguments.getInt("iconSize");
        boolean showDesDivider = arguments.getBoolean("showDesDivider", false);
        int descriptionTextColor = arguments.getInt("descriptionTextColor");
        int descriptionTextSize = arguments.getInt("descriptionTextSize");
        int headlineTextColor = arguments.getInt("headlineTextColor");
        int headlineTextSize = arguments.getInt("headlineTextSize");
        int cancelTextColor = arguments.getInt("cancelTextColor");
        int cancelTextSize = arguments.getInt("cancelTextSize");
        int[] desTextPaddings = arguments.getIntArray("desTextPaddings");
        int dividerMargin = arguments.getInt("dividerMargin");

        // In multi-select mode, row taps toggle a check mark instead of calling onItemClick, and
        // the bottom button becomes the confirm action.
        boolean multiSelected = arguments.getBoolean("multiSelected", false);
        boolean showBottomButton = arguments.getBoolean("showBottomButton", false);
        int bottomButtonHeight = arguments.getInt("bottomButtonHeight", 0);
        int topDividerColorResId = arguments.getInt("topDividerColorResId", 0);
        int bottomDividerColorResId = arguments.getInt("bottomDividerColorResId", 0);

        backgroundView = root.findViewById(R.id.fst_view_background);
        panelLayout = root.findViewById(R.id.fst_lin_panel);
        LinearLayout mLinearLayout = root.findViewById(R.id.ll_content);
        containerLayout = root.findViewById(R.id.ll_container);
        final ScrollView scrollView = root.findViewById(R.id.scrollView);
        FrameLayout flHeadline = root.findViewById(R.id.fl_headline);
        final FrameLayout flDescription = root.findViewById(R.id.fl_description);
        final View viewDesDivider = root.findViewById(R.id.view_des_divider);
        final TextView tvCancel = root.findViewById(R.id.tv_cancel);
        final View mViewDivider = root.findViewById(R.id.view_divider);
        ImageView ivBack = root.findViewById(R.id.iv_back);
        ImageView ivCross = root.findViewById(R.id.iv_cross);
        TextView tvHeadline = root.findViewById(R.id.tv_headline);
        TextView tvDes = root.findViewById(R.id.tv_des);

        // The height is given in dp and converted; 0 keeps the layout's own height.
        if (bottomButtonHeight != 0) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tvCancel.getLayoutParams();
            layoutParams.height = DisplayUtils.dp2px(bottomButtonHeight);
            tvCancel.setLayoutParams(layoutParams);
        }

        // Theme text colors go first; the resource colors from the arguments are applied further
        // down and therefore override them.
        if (AppUiConfig.getInstance().getUiTheme() != null) {
            if (AppUiConfig.getInstance().getUiTheme().getPrimaryTextColor() != 0) {
                tvHeadline.setTextColor(AppUiConfig.getInstance().getUiTheme().getPrimaryTextColor());
                tvCancel.setTextColor(AppUiConfig.getInstance().getUiTheme().getPrimaryTextColor());
            }
            if (AppUiConfig.getInstance().getUiTheme().getSecondaryTextColor() != 0) {
                tvDes.setTextColor(AppUiConfig.getInstance().getUiTheme().getSecondaryTextColor());
            }
        }

        if (multiSelected) {
            // Relabels the bottom button as the finishing action for multi-select.
            tvCancel.setText("完成");
        }

        // Paddings are in dp, in the order left, top, right, bottom; any array that does not hold
        // exactly four values is ignored.
        if (desTextPaddings != null && desTextPaddings.length == 4) {
            flDescription.setPadding(
                    DisplayUtils.dip2px(desTextPaddings[0]),
                    DisplayUtils.dip2px(desTextPaddings[1]),
                    DisplayUtils.dip2px(desTextPaddings[2]),
                    DisplayUtils.dip2px(desTextPaddings[3])
            );
        }
        if (showDesDivider) {
            viewDesDivider.setVisibility(View.VISIBLE);
        }

        // With a grid margin the bottom divider is made transparent; the same choice is repeated
        // after the items are built.
        if (gridMargin != 0) {
            mViewDivider.setBackgroundColor(Color.TRANSPARENT);
        }

        // Back reports code 2 and then closes the fragment.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onButtonClick(2);
                }

                dismiss();
            }
        });

        // Cross reports code 1 and then closes the fragment.
        ivCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onButtonClick(1);
                }

                dismiss();
            }
        });

        // The button code is reported first, then the selection, and both happen before dismiss.
        // In multi-select mode the list passed is the selectedItems field itself.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onButtonClick(0);
                }
                if (multiSelected && itemsSelectedListener != null) {
                    itemsSelectedListener.onItemsSelected(selectedItems);
                }
                dismiss();
            }
        });

        // Backdrop taps report 0 like the bottom button but leave the panel open.
        backgroundView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onButtonClick(0);
                }
            }
        });

        if (backResId != 0) {
            ivBack.setImageResource(backResId);
        }

        if (crossResId != 0) {
            ivCross.setImageResource(crossResId);
        }

        // Without a headline, the bottom button and its divider are shown. With a headline, the
        // header row shows back or cross, and the bottom button appears only when showBottomButton
        // is set.
        if (TextUtils.isEmpty(headline)) {
            flHeadline.setVisibility(View.GONE);
            tvCancel.setVisibility(View.VISIBLE);
            mViewDivider.setVisibility(View.VISIBLE);

            if (cancelTextSize != 0) {
                tvCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, cancelTextSize);
            }
            if (cancelTextColor != 0) {
                // cancelTextColor is a color resource id resolved through the resources, not a
                // packed ARGB value; the same holds for the other text color arguments.
                tvCancel.setTextColor(getResources().getColor(cancelTextColor));
            }
        } else {
            flHeadline.setVisibility(View.VISIBLE);
            if (showBottomButton) {
                tvCancel.setVisibility(View.VISIBLE);
            } else {
                tvCancel.setVisibility(View.GONE);
            }
            mViewDivider.setVisibility(View.GONE);
            tvHeadline.setText(headline);

            // Exactly one of back and cross is visible in the header.
            if (showBack) {
                ivBack.setVisibility(View.VISIBLE);
                ivCross.setVisibility(View.GONE);
            } else {
                ivBack.setVisibility(View.GONE);
                ivCross.setVisibility(View.VISIBLE);
            }

            if (headlineTextSize != 0) {
                tvHeadline.setTextSize(TypedValue.COMPLEX_UNIT_SP, headlineTextSize);
            }
            if (headlineTextColor != 0) {
                tvHeadline.setTextColor(getResources().getColor(headlineTextColor));
            }
        }

        // A null or empty description hides the whole description block, including its padding.
        if (TextUtils.isEmpty(description)) {
            flDescription.setVisibility(View.GONE);
        } else {
            flDescription.setVisibility(View.VISIBLE);
            tvDes.setText(description);
            if (descriptionTextSize != 0) {
                tvDes.setTextSize(TypedValue.COMPLEX_UNIT_SP, descriptionTextSize);
            }
            if (descriptionTextColor != 0) {
                tvDes.setTextColor(getResources().getColor(descriptionTextColor));
            }
        }

        // Vertical list mode: one inflated row per item, added in list order.
        if (items != null && !items.isEmpty()) {
            for (final DialogOperationBean item : items) {
                // Inflated against containerLayout so it gets matching layout params, but not
                // attached until addView at the end of the loop.
                View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.item_bottom_dialog, containerLayout, false);
                LinearLayout content = itemView.findViewById(R.id.ll_content);
                TextView tvItem = itemView.findViewById(R.id.tv_item);
                ImageView ivItem = itemView.findViewById(R.id.iv_item);
                View mDivider = itemView.findViewById(R.id.view_divider);
                final View mSelected = itemView.findViewById(R.id.iv_checked);

                // The theme divider color is set first; topDividerColorResId, if given, overwrites
                // it just below.
                if (AppUiConfig.getInstance().getUiTheme() != null) {
                    if (AppUiConfig.getInstance().getUiTheme().getDividerColor() != 0) {
                        mDivider.setBackgroundColor(AppUiConfig.getInstance().getUiTheme().getDividerColor());
                    }
                }

                if (AppUiConfig.getInstance().getUiTheme() != null) {
                    if (AppUiConfig.getInstance().getUiTheme().getPrimaryTextColor() != 0) {
                        tvItem.setTextColor(AppUiConfig.getInstance().getUiTheme().getPrimaryTextColor());
                    }
                }

                if (topDividerColorResId != 0) {
                    mDivider.setBackgroundColor(getResources().getColor(topDividerColorResId));
                }

                // Each row's divider thickness comes from dividerWidth in dp, with dividerMargin
                // dp of inset on both the left and right.
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) mDivider.getLayoutParams();
                linearParams.height = DisplayUtils.dp2px(dividerWidth);
                linearParams.setMargins(DisplayUtils.dip2px(dividerMargin), 0, DisplayUtils.dip2px(dividerMargin), 0);
                mDivider.setLayoutParams(linearParams);

                // A resId of 0 means the row has no icon, so the image view is hidden.
                if (item.getResId() == 0) {
                    ivItem.setVisibility(View.GONE);
                } else {
                    ivItem.setVisibility(View.VISIBLE);
                    ivItem.setImageResource(item.getResId());
                }

                tvItem.setText(item.getText());
                if (item.getTextSize() != 0) {
                    tvItem.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTextSize());
                }

                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) content.getLayoutParams();
                // Centered items drop both side margins; otherwise a nonzero leftMargin, in dp,
                // replaces the layout's left margin and the right margin is left alone.
                if (item.isCenter()) {
                    layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                    layoutParams.leftMargin = 0;
                    layoutParams.rightMargin = 0;
                } else if (item.getLeftMargin() != 0) {
                    layoutParams.leftMargin = DisplayUtils.dip2px(item.getLeftMargin());
                }

                content.setLayoutParams(layoutParams);

                if (item.isBold()) {
                    tvItem.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                }

                // The item's own color resource is applied last, so it overrides the theme's
                // primary text color.
                if (item.getTextColor() != 0) {
                    tvItem.setTextColor(getResources().getColor(item.getTextColor()));
                }

                // The check mark's visibility is the selection state, so toggling it together with
                // the list keeps the two in step. Single-select taps only report the item and do
                // not close the panel.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (multiSelected) {
                            if (mSelected.getVisibility() == View.VISIBLE) {
                                mSelected.setVisibility(View.GONE);
                                // remove drops the first equal entry, which undoes the earlier add
                                // for this row.
                                selectedItems.remove(item);
                            } else {
                                mSelected.setVisibility(View.VISIBLE);
                                selectedItems.add(item);
                            }
                        } else {
                            if (itemsSelectedListener != null) {
                                itemsSelectedListener.onItemClick(item);
                            }
                        }
                    }
                });

                containerLayout.addView(itemView);
            }

            // The container height is known only after layout, so the check is posted. When the
            // rows exceed 200dp the scroll view is fixed at 200dp and the rest scrolls; for
            // example, ten 48dp rows, 480dp in all, get a 200dp window.
            if (canScrollVertical) {
                containerLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        if (containerLayout.getHeight() > DisplayUtils.dp2px(200f)) {
                            LinearLayout.LayoutParams scrollParams = (LinearLayout.LayoutParams) scrollView.getLayoutParams();
                            scrollParams.height = DisplayUtils.dp2px(200f);
                            scrollView.setLayoutParams(scrollParams);
                        }
                    }
                });
            }
        } else if (moreItems != null && !moreItems.getItems().isEmpty()) {
            // Several lists: each becomes its own horizontal strip stacked in containerLayout,
            // with a top divider between strips.
            if (moreItems.getItems().size() > 1) {
                boolean isFirst = true;
                for (List<DialogOperationBean> list : moreItems.getItems()) {
                    View view = LayoutInflater.from(getActivity()).inflate(R.layout.bottom_dialog_horizontal, containerLayout, false);
                    LinearLayout mLinearContainer = view.findViewById(R.id.ll_container_horizontal);
                    View mDivider = view.findViewById(R.id.view_divider);
                    if (AppUiConfig.getInstance().getUiTheme() != null) {
                        if (AppUiConfig.getInstance().getUiTheme().getDividerColor() != 0) {
                            mDivider.setBackgroundColor(AppUiConfig.getInstance().getUiTheme().getDividerColor());
                        }
                    }

                    if (topDividerColorResId != 0) {
                        mDivider.setBackgroundColor(getResources().getColor(topDividerColorResId));
                    }

                    for (final DialogOperationBean bean : list) {
                        View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.item_bottom_dialog_horizontal, mLinearContainer, false);
                        TextView tvItem = itemView.findViewById(R.id.tv_item);
                        ImageView mImageView = itemView.findViewById(R.id.iv_icon);
                        tvItem.setText(bean.getText());
                        if (AppUiConfig.getInstance().getUiTheme() != null) {
                            if (AppUiConfig.getInstance().getUiTheme().getSecondaryTextColor() != 0) {
                                tvItem.setTextColor(AppUiConfig.getInstance().getUiTheme().getSecondaryTextColor());
                            }
                        }
                        if (bean.getResId() != 0) {
                            mImageView.setImageResource(bean.getResId());
                        }

                        // cellWidth is applied as given, without dp conversion, and also gives the
                        // cell 24dp of padding at top and bottom.
                        if (bean.getCellWidth() != 0) {
                            LinearLayout.LayoutParams cellParams = (LinearLayout.LayoutParams) itemView.getLayoutParams();
                            cellParams.width = bean.getCellWidth();
                            itemView.setLayoutParams(cellParams);
                            itemView.setPadding(0, DisplayUtils.dip2px(24f), 0, DisplayUtils.dip2px(24f));
                        }

                        LinearLayout.LayoutParams iconParams = (LinearLayout.LayoutParams) mImageView.getLayoutParams();
                        if (iconSize != 0) {
                            iconParams.width = DisplayUtils.dp2px(iconSize);
                            iconParams.height = DisplayUtils.dp2px(iconSize);
                        }
                        mImageView.setLayoutParams(iconParams);

                        itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (itemsSelectedListener != null) {
                                    itemsSelectedListener.onItemClick(bean);
                                }
                            }
                        });
                        mLinearContainer.addView(itemView);
                    }

                    // Only the first strip hides its top divider, so dividers appear only between
                    // strips; three lists, for example, give two dividers.
                    if (isFirst) {
                        mDivider.setVisibility(View.GONE);
                        isFirst = false;
                    }

                    containerLayout.addView(view);
                }
            } else {
                // Exactly one list reaches this branch. With horizontal scrolling it becomes a
                // single strip, and the loop runs once.
                if (canScrollHorizontal) {
                    for (List<DialogOperationBean> list : moreItems.getItems()) {
                        View view = LayoutInflater.from(getActivity()).inflate(R.layout.bottom_dialog_horizontal, containerLayout, false);
                        LinearLayout mLinearContainer = view.findViewById(R.id.ll_container_horizontal);
                        for (final DialogOperationBean bean : list) {
                            View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.item_bottom_dialog_horizontal, mLinearContainer, false);
                            TextView tvItem = itemView.findViewById(R.id.tv_item);
                            ImageView mImageView = itemView.findViewById(R.id.iv_icon);
                            tvItem.setText(bean.getText());
                            if (AppUiConfig.getInstance().getUiTheme() != null) {
                                if (AppUiConfig.getInstance().getUiTheme().getSecondaryTextColor() != 0) {
                                    tvItem.setTextColor(AppUiConfig.getInstance().getUiTheme().getSecondaryTextColor());
                                }
                            }
                            if (bean.getResId() != 0) {
                                mImageView.setImageResource(bean.getResId());
                            }

                            if (bean.getCellWidth() != 0) {
                                LinearLayout.LayoutParams cellParams = (LinearLayout.LayoutParams) itemView.getLayoutParams();
                                cellParams.width = bean.getCellWidth();
                                itemView.setLayoutParams(cellParams);
                                itemView.setPadding(0, DisplayUtils.dip2px(24f), 0, DisplayUtils.dip2px(24f));
                            }

                            LinearLayout.LayoutParams iconParams = (LinearLayout.LayoutParams) mImageView.getLayoutParams();
                            if (iconSize != 0) {
                                iconParams.width = DisplayUtils.dp2px(iconSize);
                                iconParams.height = DisplayUtils.dp2px(iconSize);
                            }
                            mImageView.setLayoutParams(iconParams);

                            itemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (itemsSelectedListener != null) {
                                        itemsSelectedListener.onItemClick(bean);
                                    }
                                }
                            });

                            mLinearContainer.addView(itemView);
                        }
                        containerLayout.addView(view);
                    }
                } else {
                    // Grid mode: the container gets 12dp top and bottom margins, and only the
                    // first list is laid out.
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) containerLayout.getLayoutParams();
                    layoutParams.topMargin = DisplayUtils.dip2px(12f);
                    layoutParams.bottomMargin = DisplayUtils.dip2px(12f);
                    containerLayout.setLayoutParams(layoutParams);

                    // index counts the cells in the current row and wraps at 4, so a new row
                    // starts on every fourth item; seven items give rows of 4 and 3.
                    int index = 0;
                    List<DialogOperationBean> list = moreItems.getItems().get(0);
                    LinearLayout linearLayout = null;
                    for (final DialogOperationBean bean : list) {
                        // start a new row of four cells
                        if (index == 0) {
                            linearLayout = new LinearLayout(getActivity());
                            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                            );
                            linearParams.setMargins(DisplayUtils.dp2px(7f), 0, DisplayUtils.dp2px(7f), 0);
                            containerLayout.addView(linearLayout, linearParams);
                        }

                        // linearLayout is non-null here because the first pass always has index 0
                        // and creates a row.
                        View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.item_bottom_dialog_horizontal, linearLayout, false);
                        itemView.setPadding(0, DisplayUtils.dp2px(12f), 0, DisplayUtils.dip2px(12f));
                        TextView tvItem = itemView.findViewById(R.id.tv_item);
                        ImageView mImageView = itemView.findViewById(R.id.iv_icon);
                        tvItem.setText(bean.getText());
                        if (AppUiConfig.getInstance().getUiTheme() != null) {
                            if (AppUiConfig.getInstance().getUiTheme().getSecondaryTextColor() != 0) {
                                tvItem.setTextColor(AppUiConfig.getInstance().getUiTheme().getSecondaryTextColor());
                            }
                        }

                        LinearLayout.LayoutParams iconParams = (LinearLayout.LayoutParams) mImageView.getLayoutParams();
                        if (iconSize != 0) {
                            iconParams.width = DisplayUtils.dp2px(iconSize);
                            iconParams.height = DisplayUtils.dp2px(iconSize);
                        }
                        mImageView.setLayoutParams(iconParams);

                        if (bean.getResId() != 0) {
                            mImageView.setImageResource(bean.getResId());
                        }

                        itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (itemsSelectedListener != null) {
                                    itemsSelectedListener.onItemClick(bean);
                                }
                            }
                        });

                        LinearLayout.LayoutParams iParams = (LinearLayout.LayoutParams) itemView.getLayoutParams();
                        // Each cell gets a quarter of the screen width after removing the row's
                        // side margins of 7+gridMargin dp on each side. With gridMargin 0, a
                        // 1080px screen and dp2px(7) giving 21px, (1080 − 21×2) / 4 = 259px, with
                        // the integer division dropping the remainder.
                        iParams.width = (DisplayUtils.getScreenWidth(getActivity()) - DisplayUtils.dp2px(7 + gridMargin) * 2) / 4;

                        itemView.setLayoutParams(iParams);
                        linearLayout.addView(itemView);

                        index++;
                        if (index == 4) {
                            index = 0;
                        }
                    }
                }
            }

            // When it is not transparent, the bottom divider becomes a 0.5dp line. Its color is
            // set three times, to a fixed default, then the theme's bottom divider color, then
            // bottomDividerColorResId, so the last one given wins.
            if (gridMargin != 0) {
                mViewDivider.setBackgroundColor(Color.TRANSPARENT);
            } else {
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) mViewDivider.getLayoutParams();
                linearParams.height = DisplayUtils.dp2px(0.5f);
                mViewDivider.setLayoutParams(linearParams);
                mViewDivider.setBackgroundColor(Color.parseColor("#DFE1E3"));

                if (AppUiConfig.getInstance().getUiTheme() != null) {
                    if (AppUiConfig.getInstance().getUiTheme().getBottomDividerColor() != 0) {
                        mViewDivider.setBackgroundColor(AppUiConfig.getInstance().getUiTheme().getBottomDividerColor());
                    }
                }

                if (bottomDividerColorResId != 0) {
                    mViewDivider.setBackgroundColor(getResources().getColor(bottomDividerColorResId));
                }
            }
        }

        // Subclass hook, called on every view creation after the items are added, so its view
        // comes last; null adds nothing.
        View extraView = createExtraView(containerLayout);
        if (extraView != null) {
            containerLayout.addView(extraView);
        }

        // The default rounds the top-left and top-right corners by 10dp and leaves the bottom
        // square, following the eight-value order of RoundRectShape.
        if (topCorners == null) {
            float radius = DisplayUtils.dip2pxByContext(getActivity(), 10f);
            topCorners = new float[]{radius, radius, radius, radius, 0f, 0f, 0f, 0f};
        }
        RoundRectShape roundRectShape = new RoundRectShape(topCorners, null, null);
        ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
        shapeDrawable.getPaint().setColor(Color.WHITE);
        // White rounded background for the content area; the bottom button gets its own shape
        // below.
        mLinearLayout.setBackgroundDrawable(shapeDrawable);

        // Without bottomCorners the bottom button is a plain white rectangle.
        if (bottomCorners == null) {
            bottomCorners = new float[]{0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f};
        }

        RoundRectShape bottomRoundRectShape = new RoundRectShape(bottomCorners, null, null);
        ShapeDrawable bottomShapeDrawable = new ShapeDrawable(bottomRoundRectShape);
        bottomShapeDrawable.getPaint().setColor(Color.WHITE);
        tvCancel.setBackgroundDrawable(bottomShapeDrawable);
        return root;
    }

    /**
     * May return null when there is nothing extra. The caller adds the returned view to parent, so
     * the view should not already have a parent.
     */
    protected abstract View createExtraView(ViewGroup parent);

    /**
     * The callback is read at click time, so it can be set before or after the view exists.
     */
    public void setItemCallback(ItemCallback itemsSelectedListener) {
        this.itemsSelectedListener = itemsSelectedListener;
    }

    public void setButtonClickListener(ButtonClickListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Back, cross and the bottom button call this after reporting their click; it removes this
     * fragment.
     */
    protected void dismiss() {
        // When the fragment is not attached there is no manager, and nothing happens.
        // commitAllowingStateLoss lets the removal run even after the host has saved its state.
        if (getFragmentManager() != null) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
