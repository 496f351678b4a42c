/*
 * Builds a bottom sheet dialog whose content is read from the fragment arguments. onCreateView
 * inflates a fixed layout, reads the headline, description and styling values, and fills the
 * container from either a flat item list or a list of item rows. Item taps go to the ItemCallback.
 * The back, cross and cancel buttons report a code to the ButtonClickListener and then dismiss; in
 * multi-select mode, taps toggle a check mark and the cancel button delivers the collected
 * selection. Window size, gravity, dim and animation are applied in onStart from fields that
 * onSaveInstanceState and onCreate carry across recreation, and subclasses can append a view
 * through createExtraView.
 */
package com.norvarel.framework.ui.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norvarel.framework.core.utils.DisplayUtils;
import com.norvarel.framework.ui.R;
import com.norvarel.framework.ui.listener.ItemCallback;
import com.norvarel.framework.ui.listener.ButtonClickListener;
import com.norvarel.framework.ui.AppUiConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹窗的基类
 */
public class BottomOperationDialog extends DialogFragment {

    /**
     * Outer margin in dp. It sets the window width (screen width minus twice this), the bottom
     * margin of the root view and the grid cell width, and a nonzero value makes the bottom
     * divider transparent.
     */
    private int margin;
    /**
     * Window width in dp; 0 means screen width minus twice the margin.
     */
    private int width;
    /**
     * Window height in dp; 0 means WRAP_CONTENT.
     */
    private int height;
    /**
     * Written to the window's dimAmount in applyWindowAttributes.
     */
    private float dimAmount = 0.5f;
    /**
     * When true, the window is anchored at the bottom, and a default animation is chosen if none
     * was set.
     */
    private boolean showBottom = true;
    /**
     * Passed to setCancelable each time applyWindowAttributes runs.
     */
    private boolean outCancel = true;
    /**
     * Window animation style; 0 is replaced with the default animation only when showBottom is
     * true.
     */
    @StyleRes
    private int animStyle;
    /**
     * Layout resource id carried through the saved state; protected so subclasses can read it.
     */
    @LayoutRes
    protected int layoutId;

    /**
     * Receives single item clicks, the multi-select result and every dismiss event.
     */
    private ItemCallback itemCallback;
    /**
     * Receives the code of the pressed button: 0 for cancel, 1 for cross, 2 for back.
     */
    private ButtonClickListener buttonListener;

    /**
     * Filled from the arguments in onCreateView; an empty headline switches the layout to
     * cancel-button mode.
     */
    private String headline;
    private String description;
    /**
     * Picks between the back icon and the cross icon in the headline bar; only one is shown.
     */
    private boolean showBack;
    /**
     * Drawable resource ids for the back and cross icons; 0 keeps the layout's image.
     */
    private int backResId;
    private int crossResId;
    /**
     * Height in dp of each flat item's divider, converted with dp2px; 0 gives a zero-height
     * divider.
     */
    private float dividerWidth;
    /**
     * Overwritten from the arguments, where a missing key reads false; for flat lists, true caps
     * the scroll view at 200dp.
     */
    private boolean canScrollVertical = true;
    /**
     * For a row list with a single row, true shows that row as one strip instead of a four-column
     * grid.
     */
    private boolean canScrollHorizontal;
    /**
     * Icon width and height in dp for row items; 0 keeps the layout size.
     */
    private int iconSize;

    /**
     * Items ticked in multi-select mode, in tap order. A second tap on an item removes it, so no
     * item appears twice. The list is handed as is to onItemsSelected.
     */
    private List<DialogOperationBean> selectedItems = new ArrayList<>();//当前选中的


    /**
     * Empty constructor; all content comes from the arguments bundle, so arguments must be set
     * before the view is created.
     */
    @Deprecated
    public BottomOperationDialog() {
    }

    /**
     * Sets a no-title style with the library dialog theme and, on recreation, restores the window
     * fields saved in onSaveInstanceState. The keys here must match those written there.
     * Argument-derived fields are not restored because onCreateView reads them from the arguments
     * again.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.NiceDialog);
        if (savedInstanceState != null) {
            margin = savedInstanceState.getInt("margin");
            width = savedInstanceState.getInt("width");
            height = savedInstanceState.getInt("height");
            dimAmount = savedInstanceState.getFloat("dim_amount");
            showBottom = savedInstanceState.getBoolean("show_bottom");
            outCancel = savedInstanceState.getBoolean("out_cancel");
            animStyle = savedInstanceState.getInt("anim_style");
            layoutId = savedInstanceState.getInt("layout_id");

        }
    }

    /**
     * Reads every display setting from the arguments, wires the buttons, builds the item views and
     * applies the rounded backgrounds. The flat item list takes priority; the row list is used
     * only when the flat list is null or empty.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_bottom_operate, parent, false);

        // getArguments is used without a null check, so the dialog needs an arguments bundle.
        Bundle bundle = getArguments();
        // Each corner array holds eight radii in pixels, an x and y pair per corner, as
        // RoundRectShape expects; null falls back to defaults at the end of this method.
        float[] topCorners = bundle.getFloatArray("topCorners");
        float[] bottomCorners = bundle.getFloatArray("bottomCorners");

        // Either a flat list of items or a wrapper of rows; both are stored as Serializable
        // values.
        List<? extends DialogOperationBean> items = (List<? extends DialogOperationBean>) bundle.getSerializable("items");
        ItemsWrapper moreItems = (ItemsWrapper) bundle.getSerializable("moreItems");

        headline = bundle.getString("headline");
        description = bundle.getString("description");
        showBack = bundle.getBoolean("showBack");
        backResId = bundle.getInt("backResId");
        crossResId = bundle.getInt("crossResId");
        dividerWidth = bundle.getFloat("dividerWidth");
        // A missing key reads as false here, replacing the field initializers.
        canScrollVertical = bundle.getBoolean("canScrollVertical");
        canScrollHorizontal = bundle.getBoolean("canScrollHorizontal");
        iconSize = bundle.getInt("iconSize");

        // Text sizes are in sp and colors are resource ids; 0 means keep the layout or theme
        // value.
        boolean showDesDivider = bundle.getBoolean("showDesDivider", false);
        int descriptionTextColor = bundle.getInt("descriptionTextColor");
        int descriptionTextSize = bundle.getInt("descriptionTextSize");
        int headlineTextColor = bundle.getInt("headlineTextColor");
        int headlineTextSize = bundle.getInt("headlineTextSize");
        int cancelTextColor = bundle.getInt("cancelTextColor");
        int cancelTextSize = bundle.getInt("cancelTextSize");
        // Four paddings in dp, in left, top, right, bottom order; an array of any other length is
        // ignored.
        int[] desTextPaddings = bundle.getIntArray("desTextPaddings");
        int dividerMargin = bundle.getInt("dividerMargin");

        final boolean multiSelected = bundle.getBoolean("multiSelected", false);//多选标志位

        // Lets the cancel button show even when a headline is present.
        boolean showBottomButton = bundle.getBoolean("showBottomButton", false);
        // Height in dp for the cancel button; 0 keeps the layout height.
        final int bottomButtonHeight = bundle.getInt("bottomButtonHeight", 0);

        // Color resource ids for the item or row dividers and for the bottom divider; when nonzero
        // they override the theme colors.
        int topDividerColorResId = bundle.getInt("topDividerColorResId", 0);
        int bottomDividerColorResId = bundle.getInt("bottomDividerColorResId", 0);

        final LinearLayout contentLayout = view.findViewById(R.id.ll_content);
        final LinearLayout container = view.findViewById(R.id.ll_container);
        final ScrollView scrollView = view.findViewById(R.id.scrollView);
        // These locals shadow the headline and description fields, so the strings are read through
        // this further down.
        FrameLayout headline = view.findViewById(R.id.fl_headline);
        FrameLayout description = view.findViewById(R.id.fl_description);
        View desDivider = view.findViewById(R.id.view_des_divider);
        TextView cancel = view.findViewById(R.id.tv_cancel);
        View divider = view.findViewById(R.id.view_divider);
        ImageView ivBack = view.findViewById(R.id.iv_back);
        ImageView ivCross = view.findViewById(R.id.iv_cross);
        TextView tvHeadline = view.findViewById(R.id.tv_headline);
        TextView tvDescription = view.findViewById(R.id.tv_des);

        if (bottomButtonHeight != 0) {
            LinearLayout.LayoutParams cancelParams = (LinearLayout.LayoutParams) cancel.getLayoutParams();
            cancelParams.height = DisplayUtils.dp2px(bottomButtonHeight);
            cancel.setLayoutParams(cancelParams);
        }

        // Theme colors from the global config are applied first, so the per-dialog resource colors
        // set later take precedence.
        if (AppUiConfig.getInstance().getThemeConfig() != null) {
            if (AppUiConfig.getInstance().getThemeConfig().getPrimaryTextColor() != 0) {
                tvHeadline.setTextColor(AppUiConfig.getInstance().getThemeConfig().getPrimaryTextColor());
                cancel.setTextColor(AppUiConfig.getInstance().getThemeConfig().getPrimaryTextColor());
            }
            if (AppUiConfig.getInstance().getThemeConfig().getSecondaryTextColor() != 0) {
                tvDescription.setTextColor(AppUiConfig.getInstance().getThemeConfig().getSecondaryTextColor());
            }

        }

        // In multi-select mode, the cancel button becomes the confirm button that delivers
        // selectedItems, so its label is replaced with a fixed text.
        if (multiSelected) {
            cancel.setText("完成");
        }

        if (desTextPaddings != null && desTextPaddings.length == 4) {
            description.setPadding(DisplayUtils.dip2px(desTextPaddings[0]),
                    DisplayUtils.dip2px(desTextPaddings[1]),
                    DisplayUtils.dip2px(desTextPaddings[2]),
                    DisplayUtils.dip2px(desTextPaddings[3]));
        }

        if (showDesDivider) {
            desDivider.setVisibility(View.VISIBLE);
        }
        // A nonzero margin sets the bottom divider color to 0, which is fully transparent.
        if (margin != 0)
            divider.setBackgroundColor(0);

        // Each button reports its code before dismissing, so the listener runs while the dialog is
        // still showing.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buttonListener != null) {
                    buttonListener.onButtonClick(2);
                }
                dismiss();
            }
        });
        ivCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buttonListener != null) {
                    buttonListener.onButtonClick(1);
                }
                dismiss();
            }
        });
        // The listener hears 0 before the multi-select result is delivered; in single-select mode
        // nothing else is delivered here.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buttonListener != null) {
                    buttonListener.onButtonClick(0);
                }
                if (multiSelected && itemCallback != null) {
                    itemCallback.onItemsSelected(selectedItems);
                }
                dismiss();
            }
        });

        if (backResId != 0)
            ivBack.setImageResource(backResId);
        if (crossResId != 0)
            ivCross.setImageResource(crossResId);

        //无标题时的样式设置：取消按钮代替
        if (TextUtils.isEmpty(this.headline)) {
            headline.setVisibility(View.GONE);
            cancel.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            // The cancel text size and color are applied only in this branch; when a headline is
            // shown, they are ignored.
            if (cancelTextSize != 0)
                cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, cancelTextSize);
            if (cancelTextColor != 0) {
                cancel.setTextColor(getResources().getColor(cancelTextColor));
            }
        } else {
            // With a headline, the top bar offers exactly one of back or cross, chosen by
            // showBack, and the cancel button appears only if showBottomButton is set.
            headline.setVisibility(View.VISIBLE);
            if (showBottomButton) {
                cancel.setVisibility(View.VISIBLE);
            } else {
                cancel.setVisibility(View.GONE);
            }
            divider.setVisibility(View.GONE);
            tvHeadline.setText(this.headline);
            if (showBack) {
                ivBack.setVisibility(View.VISIBLE);
                ivCross.setVisibility(View.GONE);
            } else {
                ivBack.setVisibility(View.GONE);
                ivCross.setVisibility(View.VISIBLE);
            }
            if (headlineTextSize != 0)
                tvHeadline.setTextSize(TypedValue.COMPLEX_UNIT_SP, headlineTextSize);
            if (headlineTextColor != 0)
                tvHeadline.setTextColor(getResources().getColor(headlineTextColor));
        }
        // A null or empty description hides its whole frame, padding included.
        if (TextUtils.isEmpty(this.description)) {
            description.setVisibility(View.GONE);
        } else {
            description.setVisibility(View.VISIBLE);
            tvDescription.setText(this.description);
            if (descriptionTextSize != 0)
                tvDescription.setTextSize(TypedValue.COMPLEX_UNIT_SP, descriptionTextSize);
            if (descriptionTextColor != 0) {
                tvDescription.setTextColor(getResources().getColor(descriptionTextColor));
            }
        }

        // Flat list: one view per item, stacked vertically in the container.
        if (!(items == null || items.isEmpty())) {
            for (final DialogOperationBean item : items) {
                //绑定数据到ll_container中
                View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.item_bottom_dialog, container, false);
                LinearLayout content = itemView.findViewById(R.id.ll_content);
                TextView tvText = itemView.findViewById(R.id.tv_item);
                ImageView icon = itemView.findViewById(R.id.iv_item);
                View itemDivider = itemView.findViewById(R.id.view_divider);//设置分割线的高度
                // The check mark's visibility is the selection state; the click handler reads it
                // to decide between add and remove.
                final View checkedView = itemView.findViewById(R.id.iv_checked);//判断对号图标

                if (AppUiConfig.getInstance().getThemeConfig() != null && AppUiConfig.getInstance().getThemeConfig().getDividerColor() != 0) {
                    itemDivider.setBackgroundColor(AppUiConfig.getInstance().getThemeConfig().getDividerColor());
                }
                if (AppUiConfig.getInstance().getThemeConfig() != null && AppUiConfig.getInstance().getThemeConfig().getPrimaryTextColor() != 0) {
                    tvText.setTextColor(AppUiConfig.getInstance().getThemeConfig().getPrimaryTextColor());
                }
                // Set after the theme color, so the per-dialog divider color wins.
                if (topDividerColorResId != 0) {
                    itemDivider.setBackgroundColor(getResources().getColor(topDividerColorResId));
                }

                LinearLayout.LayoutParams dividerParams = (LinearLayout.LayoutParams) itemDivider.getLayoutParams();
                dividerParams.height = DisplayUtils.dp2px(dividerWidth);
                // The margin is applied to both sides of the divider, converted from dp.
                if (dividerMargin != 0) {
                    dividerParams.setMargins(DisplayUtils.dip2px(dividerMargin), 0, DisplayUtils.dip2px(dividerMargin), 0);
                }
                itemDivider.setLayoutParams(dividerParams);

                // A resource id of 0 means the item has no icon, so the icon view is removed from
                // the layout.
                if (item.getResId() == 0)
                    icon.setVisibility(View.GONE);
                else {
                    icon.setVisibility(View.VISIBLE);
                    icon.setImageResource(item.getResId());
                }
                tvText.setText(item.getText());
                if (item.getTextSize() != 0)
                    tvText.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTextSize());

                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) content.getLayoutParams();
                // Centered items drop both side margins; otherwise the layout's left margin stays
                // unless the item gives its own.
                if (item.isCenter()) {
                    params.gravity = Gravity.CENTER_HORIZONTAL;
                    params.leftMargin = 0;
                    params.rightMargin = 0;
                } else {
                    if (item.getLeftMargin() != 0)
                        params.leftMargin = DisplayUtils.dip2px(item.getLeftMargin());
                }
                content.setLayoutParams(params);

                if (item.isBold()) {
                    tvText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                }
                if (item.getTextColor() != 0) {
                    // Item colors are resource ids and are applied after the theme color, so they
                    // override it.
                    tvText.setTextColor(getResources().getColor(item.getTextColor()));
                }
                // Multi-select toggles the tick and selectedItems without calling the callback.
                // Single-select calls onItemClick and leaves the dialog open.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (multiSelected) {
                            if (checkedView.getVisibility() == View.VISIBLE) {
                                checkedView.setVisibility(View.GONE);
                                selectedItems.remove(item);
                            } else {
                                checkedView.setVisibility(View.VISIBLE);
                                selectedItems.add(item);
                            }
                        } else {
                            if (itemCallback != null) {
                                itemCallback.onItemClick(item);
                            }
                        }
                    }
                });
                container.addView(itemView);
            }

            // Posted so the check runs after layout, when the container has a measured height. For
            // example, a container measuring 288dp exceeds 200dp, so the scroll view is fixed at
            // 200dp and the rest scrolls; shorter lists keep their natural height.
            if (canScrollVertical) {
                container.post(new Runnable() {
                    @Override
                    public void run() {
                        if (container.getHeight() > DisplayUtils.dp2px(200f)) {
                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)scrollView.getLayoutParams();
                            params.height = DisplayUtils.dp2px(200f);
                            scrollView.setLayoutParams(params);
                        }
                    }
                });
            }
        } else if (!(moreItems == null || moreItems.getItems().isEmpty())) {
            // With several rows, each row becomes a horizontal strip with its own divider line.
            if (moreItems.getItems().size() > 1) {
                boolean isFirstLine = true;
                for (List<DialogOperationBean> items1 : moreItems.getItems()) {
                    View verticalView = LayoutInflater.from(getActivity()).inflate(R.layout.bottom_dialog_horizontal, container, false);
                    LinearLayout ll = verticalView.findViewById(R.id.ll_container_horizontal);

                    View lineDivider = verticalView.findViewById(R.id.view_divider);

                    if (AppUiConfig.getInstance().getThemeConfig() != null && AppUiConfig.getInstance().getThemeConfig().getDividerColor() != 0) {
                        lineDivider.setBackgroundColor(AppUiConfig.getInstance().getThemeConfig().getDividerColor());
                    }
                    if (topDividerColorResId != 0) {
                        lineDivider.setBackgroundColor(getResources().getColor(topDividerColorResId));
                    }

                    // Row items are built the same way in this branch and the single-strip branch
                    // below.
                    for (final DialogOperationBean item : items1) {
                        View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.item_bottom_dialog_horizontal, ll, false);
                        TextView tvText = itemView.findViewById(R.id.tv_item);
                        ImageView icon = itemView.findViewById(R.id.iv_icon);
                        tvText.setText(item.getText());
                        if (AppUiConfig.getInstance().getThemeConfig() != null && AppUiConfig.getInstance().getThemeConfig().getSecondaryTextColor() != 0) {
                            tvText.setTextColor(AppUiConfig.getInstance().getThemeConfig().getSecondaryTextColor());
                        }
                        if (item.getResId() != 0)
                            icon.setImageResource(item.getResId());

                        // cellWidth is assigned to the width without dp conversion, and setting it
                        // also adds 24dp of top and bottom padding.
                        if (item.getCellWidth() != 0) {
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) itemView.getLayoutParams();
                            layoutParams.width = item.getCellWidth();
                            itemView.setLayoutParams(layoutParams);
                            itemView.setPadding(0, DisplayUtils.dip2px(24f), 0, DisplayUtils.dip2px(24f));
                        }
                        // Icon params are written back even when iconSize is 0, which leaves the
                        // layout size unchanged.
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) icon.getLayoutParams();

                        if (iconSize != 0) {
                            layoutParams.width = DisplayUtils.dp2px(iconSize);
                            layoutParams.height = DisplayUtils.dp2px(iconSize);
                        }
                        icon.setLayoutParams(layoutParams);
                        // Row items always go to onItemClick; multi-select does not apply to rows.
                        itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (itemCallback != null) {
                                    itemCallback.onItemClick(item);
                                }
                            }
                        });
                        ll.addView(itemView);
                    }

                    // The first row's divider is hidden so that no line sits above the top row.
                    if (isFirstLine) {
                        isFirstLine = false;
                        lineDivider.setVisibility(View.GONE);
                    }

                    container.addView(verticalView);
                }
            } else if (canScrollHorizontal) {
                for (List<DialogOperationBean> items1 : moreItems.getItems()) {
                    View verticalView = LayoutInflater.from(getActivity()).inflate(R.layout.bottom_dialog_horizontal, container, false);
                    LinearLayout ll = verticalView.findViewById(R.id.ll_container_horizontal);

                    for (final DialogOperationBean item : items1) {
                        View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.item_bottom_dialog_horizontal, ll, false);
                        TextView tvText = itemView.findViewById(R.id.tv_item);
                        ImageView icon = itemView.findViewById(R.id.iv_icon);
                        tvText.setText(item.getText());
                        if (AppUiConfig.getInstance().getThemeConfig() != null && AppUiConfig.getInstance().getThemeConfig().getSecondaryTextColor() != 0) {
                            tvText.setTextColor(AppUiConfig.getInstance().getThemeConfig().getSecondaryTextColor());
                        }
                        if (item.getResId() != 0)
                            icon.setImageResource(item.getResId());

                        if (item.getCellWidth() != 0) {
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) itemView.getLayoutParams();
                            layoutParams.width = item.getCellWidth();
                            itemView.setLayoutParams(layoutParams);
                            itemView.setPadding(0, DisplayUtils.dip2px(24f), 0, DisplayUtils.dip2px(24f));
                        }
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) icon.getLayoutParams();

                        if (iconSize != 0) {
                            layoutParams.width = DisplayUtils.dp2px(iconSize);
                            layoutParams.height = DisplayUtils.dp2px(iconSize);
                        }
                        icon.setLayoutParams(layoutParams);
                        itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (itemCallback != null) {
                                    itemCallback.onItemClick(item);
                                }
                            }
                        });
                        ll.addView(itemView);
                    }
                    container.addView(verticalView);
                }
            } else {
                FrameLayout.LayoutParams conParams = (FrameLayout.LayoutParams) container.getLayoutParams();
                conParams.topMargin = DisplayUtils.dip2px(12f);
                conParams.bottomMargin = DisplayUtils.dip2px(12f);
                container.setLayoutParams(conParams);

                // Only the first row is read, since this branch runs only when there is exactly
                // one row.
                List<DialogOperationBean> items1 = moreItems.getItems().get(0);
                int gridCount = 0;
                LinearLayout ll = null;
                for (final DialogOperationBean item : items1) {
                    // gridCount counts the cells in the current grid line. At 0 a new line is
                    // created and added, and it wraps to 0 after the fourth cell; for example, 6
                    // items give a line of 4 followed by a line of 2.
                    if (gridCount == 0) {
                        ll = new LinearLayout(getActivity());
                        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        params1.setMargins(DisplayUtils.dp2px(7f), 0, DisplayUtils.dp2px(7f), 0);
                        container.addView(ll, params1);
                    }

                    View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.item_bottom_dialog_horizontal, ll, false);
                    itemView.setPadding(0, DisplayUtils.dp2px(12f), 0, DisplayUtils.dip2px(12f));
                    TextView tvText = itemView.findViewById(R.id.tv_item);
                    ImageView icon = itemView.findViewById(R.id.iv_icon);
                    tvText.setText(item.getText());
                    if (AppUiConfig.getInstance().getThemeConfig() != null && AppUiConfig.getInstance().getThemeConfig().getSecondaryTextColor() != 0) {
                        tvText.setTextColor(AppUiConfig.getInstance().getThemeConfig().getSecondaryTextColor());
                    }
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) icon.getLayoutParams();

                    if (iconSize != 0) {
                        layoutParams.width = DisplayUtils.dp2px(iconSize);
                        layoutParams.height = DisplayUtils.dp2px(iconSize);
                    }
                    icon.setLayoutParams(layoutParams);
                    if (item.getResId() != 0)
                        icon.setImageResource(item.getResId());

                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (itemCallback != null) {
                                itemCallback.onItemClick(item);
                            }
                        }
                    });
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) itemView.getLayoutParams();
                    // Each cell is a quarter of the screen width minus twice (margin + 7) dp,
                    // which accounts for the 7dp line margins plus the dialog margin. For example,
                    // margin 0 on a 1080px, 3x screen gives (1080 - 21 * 2) / 4 = 259px.
                    params.width = (DisplayUtils.getScreenWidth(getActivity()) - DisplayUtils.dp2px(margin + 7) * 2) / 4;
                    itemView.setLayoutParams(params);

                    ll.addView(itemView);

                    gridCount++;
                    if (gridCount == 4) {
                        gridCount = 0;
                    }
                }

            }

            // After row content, a nonzero margin makes the bottom divider transparent. Otherwise
            // it becomes a 0.5dp line colored first with a fixed default, then the theme color,
            // then the per-dialog resource, each overriding the one before.
            if (margin != 0)
                divider.setBackgroundColor(0);
            else {
                LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) divider.getLayoutParams();
                p.height = DisplayUtils.dp2px(0.5f);
                divider.setLayoutParams(p);

                divider.setBackgroundColor(Color.parseColor("#DFE1E3"));
                if (AppUiConfig.getInstance().getThemeConfig() != null && AppUiConfig.getInstance().getThemeConfig().getBottomDividerColor() != 0) {
                    divider.setBackgroundColor(AppUiConfig.getInstance().getThemeConfig().getBottomDividerColor());
                }
                if (bottomDividerColorResId != 0) {
                    divider.setBackgroundColor(getResources().getColor(bottomDividerColorResId));
                }
            }
        }

        // Subclass hook; a non-null result is appended after all the items.
        View extraView = createExtraView(container);
        if (extraView != null) {
            container.addView(extraView);
        }

        //设置圆角
        if (topCorners == null) {
            float v = DisplayUtils.dip2px(getActivity(), 10f);
            topCorners = new float[]{v, v, v, v, 0, 0, 0, 0};
        }
        RoundRectShape roundRect = new RoundRectShape(topCorners, null, null);
        ShapeDrawable bg = new ShapeDrawable(roundRect);
        bg.getPaint().setColor(Color.WHITE);
        contentLayout.setBackgroundDrawable(bg);


        // The default bottom corners are all zero, so the cancel background is square.
        if (bottomCorners == null) {
            bottomCorners = new float[]{0, 0, 0, 0, 0, 0, 0, 0};
        }
        RoundRectShape cancelRoundRect = new RoundRectShape(bottomCorners, null, null);
        ShapeDrawable cancelBg = new ShapeDrawable(cancelRoundRect);
        cancelBg.getPaint().setColor(Color.WHITE);
        cancel.setBackgroundDrawable(cancelBg);

        return view;
    }

    /**
     * Listeners are plain fields, not kept in the saved state, so they must be set again after the
     * fragment is recreated.
     */
    public void setItemCallback(ItemCallback itemCallback) {
        this.itemCallback = itemCallback;
    }

    public void setButtonClickListener(ButtonClickListener buttonListener) {
        this.buttonListener = buttonListener;
    }

    /**
     * Hook for subclasses to add a view after the items; the container is passed for inflation,
     * and the default adds nothing.
     */
    protected View createExtraView(LinearLayout container) {
        return null;
    }

    /**
     * Window attributes are applied here because both the dialog window and the fragment view
     * exist by onStart.
     */
    @Override
    public void onStart() {
        super.onStart();
        applyWindowAttributes();
    }

    /**
     * Writes the window fields under the same keys that onCreate reads back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("margin", margin);
        outState.putInt("width", width);
        outState.putInt("height", height);
        outState.putFloat("dim_amount", dimAmount);
        outState.putBoolean("show_bottom", showBottom);
        outState.putBoolean("out_cancel", outCancel);
        outState.putInt("anim_style", animStyle);
        outState.putInt("layout_id", layoutId);
    }

    /**
     * 设置外部属性
     */
    private void applyWindowAttributes() {
        // Sets gravity, dim, size and animation on the dialog window, then applies cancelability.
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.dimAmount = dimAmount;
            if (showBottom) {
                params.gravity = Gravity.BOTTOM;
                // animStyle is defaulted only when the dialog is anchored at the bottom; otherwise
                // a value of 0 is passed to setWindowAnimations.
                if (animStyle == 0) {
                    animStyle = R.style.DefaultAnimation;
                }
            }
            //宽度处理
            if (width == 0) {
                // For example, margin 16 on a 1080px-wide, 3x screen gives 1080 - 2 * 48 = 984px.
                params.width = DisplayUtils.getScreenWidth(getActivity()) - 2 * DisplayUtils.dip2px(getActivity(), margin);
            } else {
                params.width = DisplayUtils.dip2px(getActivity(), width);
            }

            // The root view gets a bottom margin of margin dp, lifting the content off the screen
            // edge.
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) getView().getLayoutParams();
            p.setMargins(0, 0, 0, DisplayUtils.dp2px(margin));

            getView().setLayoutParams(p);

            //高度处理
            if (height == 0) {
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            } else {
                params.height = DisplayUtils.dip2px(getActivity(), height);
            }
            window.setWindowAnimations(animStyle);
            window.setAttributes(params);
        }
        // Runs even when the window is null, so cancelability is always applied.
        setCancelable(outCancel);
    }

    /**
     * Adds the fragment through commitAllowingStateLoss, so showing it after the state is saved
     * does not throw, though the add may be lost if the activity is later restored.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    /**
     * Forwards every dismissal, including those triggered by the buttons, to the item callback
     * after the framework's own handling.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (itemCallback != null) {
            itemCallback.onDismiss(dialog);
        }
    }
}
