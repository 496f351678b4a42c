/*
 * A DialogFragment whose body is built from serializable IAlertItem descriptions that setArguments
 * reads into fields at once. onCreateView inflates the layout, binds the main and content
 * ConstraintLayouts, then adds either the full item alone or a stacked list of items and rows plus
 * an outer item, and last the top and bottom items. Every added view is placed by constraints that
 * point at item ids, so each item's view must carry its item's id. onStart sizes, positions and
 * animates the window from fields that the setters change, so those setters must run before the
 * dialog starts. Showing and dismissing swallow errors and fall back to state-loss-tolerant
 * commits.
 */
package com.selbevia.midunovel.framework.ui.alert;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.norvarel.framework.core.utils.DisplayUtils;
import com.selbevia.midunovel.framework.ui.R;
import com.selbevia.midunovel.framework.ui.alert.item.IAlertItem;
import com.selbevia.midunovel.framework.ui.alert.model.ItemModel;
import com.selbevia.midunovel.framework.ui.alert.model.ReportParams;
import com.selbevia.midunovel.framework.ui.util.ClickCallback;

import java.util.ArrayList;

public class JFAlertDialog extends DialogFragment {
    private DialogInterface.OnDismissListener dismissListener;
    private DialogInterface.OnCancelListener cancelListener;
    protected Context context;

    /**
     * Anchor id that item and row constraints attach to inside the content layout.
     */
    int contentLayoutId = R.id.content_layout;
    /**
     * Id of the last item or row placed in the content layout; 0 means nothing is placed yet, so
     * the next view anchors to the content top. This assumes item ids are non-zero.
     */
    int lastItemId = 0;

    private ArrayList<ItemModel> itemModels;
    private IAlertItem topItem;
    private IAlertItem bottomItem;
    private IAlertItem outerItem;
    private IAlertItem fullItem;
    private ReportParams dialogModel;

    // views
    private ConstraintLayout mainLayout;
    private ConstraintLayout contentLayout;

    /**
     * Share of the outer item's height given to the content's top margin; the rest becomes top
     * padding. It comes from the arguments with a default of 0.5, and stays 0 if no arguments were
     * ever set.
     */
    private float outerSplitRatio;
    private float dimAmount = 0.4f;
    /**
     * Gap in dp on each side of the window; showFromBottom sets it to 0.
     */
    private int horizontalMarginDp = 36;
    private int windowAnimation;
    /**
     * 0 means the centred, vertically shifted placement in applyWindowParams.
     */
    private int gravity;
    /**
     * Called with the root view once onViewCreated runs.
     */
    private ClickCallback<View> clickCallback;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set here, before the dialog is created, to take effect.
        setStyle(STYLE_NO_TITLE, R.style.JFAlertDialog);
        // onSaveInstanceState always writes true, so any instance restored from saved state
        // dismisses itself instead of rebuilding.
        if (savedInstanceState != null && savedInstanceState.getBoolean("isShowed", false)) {
            dismiss();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isShowed", true);
    }

    /**
     * Super is not called, so getArguments() stays null; the items are parsed straight into
     * fields. Missing keys leave them null, and a stored value of the wrong type throws
     * ClassCastException.
     */
    @Override
    public void setArguments(@Nullable Bundle args) {
        if (args != null) {
            itemModels = (ArrayList<ItemModel>) args.getSerializable("bundle_items");
            topItem = (IAlertItem) args.getSerializable("bundle_close_inner");
            bottomItem = (IAlertItem) args.getSerializable("bundle_close_outer");
            outerItem = (IAlertItem) args.getSerializable("bundle_outer");
            outerSplitRatio = args.getFloat("bundle_outer_split_ratio", 0.5f);
            fullItem = (IAlertItem) args.getSerializable("bundle_full");
        }
    }

    public void setDialogModel(ReportParams dialogModel) {
        this.dialogModel = dialogModel;
    }

    public ReportParams getDialogModel() {
        return this.dialogModel;
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.alert_dialog, container, false);

        bindViews(view);

        layoutContent();

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (clickCallback != null) {
            clickCallback.clickCallback(view);
        }
    }

    /**
     * A full item whose view is created replaces both the item list and the outer item; the top
     * and bottom items are added in either case.
     */
    private void layoutContent() {
        if (!addFullItem()) {
            addItemModels();
            addOuterItem();
        }

        addFooterItems();
    }

    /**
     * The content layout is hidden before the view is known. If createView returns null this
     * returns false, and addItemModels makes the content visible again.
     */
    private boolean addFullItem() {
        if (fullItem != null) {
            contentLayout.setVisibility(View.GONE);

            View view = fullItem.createView(context, this);
            ConstraintLayout.LayoutParams layoutParams = createLayoutParams(fullItem);
            layoutParams.topToTop = mainLayout.getId();
            layoutParams.startToStart = mainLayout.getId();
            layoutParams.endToEnd = mainLayout.getId();

            if (view != null) {
                mainLayout.addView(view, layoutParams);

                return true;
            }
        }

        return false;
    }

    /**
     * Pins the outer item to the top of the main layout across its width, then pushes the content
     * down so the outer item overlaps its top.
     */
    private void addOuterItem() {
        if (outerItem != null) {
            View view = outerItem.createView(context, this);
            ConstraintLayout.LayoutParams layoutParams = createLayoutParams(outerItem);
            layoutParams.topToTop = mainLayout.getId();
            layoutParams.startToStart = mainLayout.getId();
            layoutParams.endToEnd = mainLayout.getId();

            if (view != null) {
                mainLayout.addView(view, layoutParams);

                adjustOuterLayout();
            }
        }
    }

    /**
     * Fixed height 200 with split 0.5 gives margin 100 and padding 100. Otherwise, for a
     * MATCH_PARENT width on a 1080px screen with 36dp (108px at density 3) on each side, the width
     * is 864; ratio 2 gives height 432, so margin 216 and padding 216. WRAP_CONTENT is negative,
     * so it gives 0 and 0.
     */
    private void adjustOuterLayout() {
        int margin, padding;
        if (outerItem.getHeight() > 0) {
            margin = (int) (outerItem.getHeight() * outerSplitRatio);
            padding = outerItem.getHeight() - margin;
        } else {
            int imageWidth =
                    outerItem.getWidth() == ConstraintLayout.LayoutParams.MATCH_PARENT ?
                    DisplayUtils.getScreenWidth(context) - DisplayUtils.dpToPx(context, horizontalMarginDp) * 2 : outerItem.getWidth();
            if (imageWidth > 0 && outerItem.getRatio() > 0) {
                int imageHeight = (int) (imageWidth / outerItem.getRatio());
                margin = (int) (imageHeight * outerSplitRatio);
                padding = imageHeight - margin;
            } else {
                margin = padding = 0;
            }
        }
        // The cast requires the content layout to sit directly inside a ConstraintLayout.
        ConstraintLayout.LayoutParams contentLayoutParams = (ConstraintLayout.LayoutParams) contentLayout.getLayoutParams();
        contentLayoutParams.topMargin = margin;
        contentLayout.setLayoutParams(contentLayoutParams);
        contentLayout.setPadding(0, padding, 0, 0);
    }

    /**
     * The top item sits in the top-end corner of the main layout. The bottom item spans the width
     * 20dp below whichever body was laid out.
     */
    private void addFooterItems() {
        if (topItem != null) {
            View view = topItem.createView(context, this);
            ConstraintLayout.LayoutParams layoutParams = createLayoutParams(topItem);
            layoutParams.topToTop = mainLayout.getId();
            layoutParams.endToEnd = mainLayout.getId();

            if (view != null) {
                mainLayout.addView(view, layoutParams);
            }
        }

        if (bottomItem != null) {
            View view = bottomItem.createView(context, this);
            ConstraintLayout.LayoutParams layoutParams = createLayoutParams(bottomItem);
            layoutParams.startToStart = mainLayout.getId();
            layoutParams.endToEnd = mainLayout.getId();

            // The visibility check tells a full item that really shows apart from one whose view
            // was null: in that case the content was made visible again and becomes the anchor.
            if (fullItem != null && contentLayout.getVisibility() == View.GONE) {
                layoutParams.topToBottom = fullItem.getId();
            } else {
                layoutParams.topToBottom = contentLayout.getId();
            }

            layoutParams.topMargin = DisplayUtils.dpToPx(context, 20);

            if (view != null) {
                mainLayout.addView(view, layoutParams);
            }
        }
    }

    /**
     * Visibility is restored first so an earlier hide in addFullItem is undone, even when the list
     * is empty.
     */
    private void addItemModels() {
        contentLayout.setVisibility(View.VISIBLE);

        if (itemModels == null || itemModels.size() == 0) return;

        for (int i = 0; i < itemModels.size(); i++) {
            ItemModel itemModel = itemModels.get(i);

            // Type 1 is a single item and type 2 a row; any other type adds nothing.
            switch (itemModel.getType()) {
                case 1:
                    addItem(itemModel.getItem(), i);
                    break;
                case 2:
                    addItemRow(itemModel.getItems(), i);
                    break;
            }
        }
    }

    /**
     * Items form a vertical chain: the first anchors to the content top and each later one sits
     * below lastItemId. lastItemId moves on only when a view was actually added.
     */
    private void addItem(IAlertItem item, int index) {
        if (item != null) {
            View view = item.createView(context, this);
            ConstraintLayout.LayoutParams layoutParams = createLayoutParams(item);
            layoutParams.startToStart = contentLayoutId;
            layoutParams.endToEnd = contentLayoutId;
            if (lastItemId == 0) {
                layoutParams.topToTop = contentLayoutId;
            } else {
                layoutParams.topToBottom = lastItemId;
            }

            // index is the position in itemModels, so only the final model gets the bottom
            // constraint that lets the content wrap it; if that model's item is null, no view
            // carries it.
            if (index == itemModels.size() - 1) {
                layoutParams.bottomToBottom = contentLayoutId;
            }

            if (view != null) {
                contentLayout.addView(view, layoutParams);

                lastItemId = item.getId();
            }
        }
    }

    /**
     * A row is a horizontal chain in which each item links to its neighbours' ids, and weights
     * apply only when there are two or more items. Every item in the row hangs below the same
     * previous anchor; afterwards lastItemId becomes the id of the first item that was added, so
     * the next row sits below that item rather than the row's tallest one.
     */
    private void addItemRow(ArrayList<IAlertItem> items, int index) {
        if (items == null || items.size() == 0) return;

        int id = 0;
        for (int i = 0; i < items.size(); i++) {
            IAlertItem item = items.get(i);

            View view = item.createView(context, this);
            ConstraintLayout.LayoutParams layoutParams = createLayoutParams(item);

            if (items.size() > 1) {
                layoutParams.horizontalWeight = item.getWeight();
            }

            // Both checks hold only for a one-item row, which then spans the full content width.
            if (i == 0 && i == items.size() - 1) {
                layoutParams.startToStart = contentLayoutId;
                layoutParams.endToEnd = contentLayoutId;
            } else if (i == 0) {
                layoutParams.startToStart = contentLayoutId;
                layoutParams.endToStart = items.get(i + 1).getId();
            } else if (i == items.size() - 1) {
                layoutParams.endToEnd = contentLayoutId;
                layoutParams.startToEnd = items.get(i - 1).getId();
            } else {
                layoutParams.startToEnd = items.get(i - 1).getId();
                layoutParams.endToStart = items.get(i + 1).getId();
            }

            if (lastItemId == 0) {
                layoutParams.topToTop = contentLayoutId;
            } else {
                layoutParams.topToBottom = lastItemId;
            }

            if (index == itemModels.size() - 1) {
                layoutParams.bottomToBottom = contentLayoutId;
            }

            if (view != null) {
                contentLayout.addView(view, layoutParams);

                if (id == 0) {
                    id = item.getId();
                }
            }
        }

        if (id != 0) {
            lastItemId = id;
        }
    }

    /**
     * Width and height come from the item. Margins apply only when exactly four values are given,
     * in the order left, top, right, bottom. A ratio of 1.5 becomes "1.5:1", width over height.
     */
    private ConstraintLayout.LayoutParams createLayoutParams(IAlertItem item) {
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(
                item.getWidth(),
                item.getHeight()
        );

        if (item.getMargin() != null && item.getMargin().length == 4) {
            layoutParams.leftMargin = item.getMargin()[0];
            layoutParams.topMargin = item.getMargin()[1];
            layoutParams.rightMargin = item.getMargin()[2];
            layoutParams.bottomMargin = item.getMargin()[3];
        }

        if (item.getRatio() > 0) {
            layoutParams.dimensionRatio = item.getRatio() + ":1";
        }

        return layoutParams;
    }

    private void bindViews(View view) {
        mainLayout = view.findViewById(R.id.main_layout);
        contentLayout = view.findViewById(R.id.content_layout);
    }

    /**
     * Any failure while starting or while applying window parameters dismisses the dialog instead
     * of propagating.
     */
    @Override
    public void onStart() {
        try {
            super.onStart();

            applyWindowParams();
        } catch (Throwable e) {
            dismiss();
        }
    }

    /**
     * Width is the screen width minus the side gap twice. With no gravity set the window is
     * centred and offset by -screenHeight/18 (1920 gives -106), and a bottom item adds 56dp to
     * that offset.
     */
    private void applyWindowParams() {
        Window window = getDialog().getWindow();

        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.dimAmount = dimAmount;//设置背景灰色深浅
            params.width = DisplayUtils.getScreenWidth(context) - DisplayUtils.dpToPxOffset(context, horizontalMarginDp) * 2;
            params.height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
            if (gravity != 0) {
                params.gravity = gravity;
            } else {
                int screenHeight = DisplayUtils.getScreenHeight(context);
                params.gravity = Gravity.CENTER;
                params.y = -screenHeight / 18 + getCloseOffset();
            }
            // The window animation set by the caller is used when non-zero, otherwise the default
            // dialog animation.
            window.setWindowAnimations(windowAnimation != 0 ? windowAnimation : R.style.JFAlertDialogAnimation);
            window.setAttributes(params);
        }
    }

    private int getCloseOffset() {
        return bottomItem != null ? DisplayUtils.dpToPx(getContext(), 56) : 0;
    }

    /**
     * The dialog's listeners and this fragment's forwarding listeners are cleared before the view
     * goes, so no later dismiss or cancel is forwarded from this instance.
     */
    @Override
    public void onDestroyView() {
        if (getDialog() != null) {
            getDialog().setOnDismissListener(null);
            getDialog().setOnCancelListener(null);
            cancelListener = null;
            dismissListener = null;
        }
        super.onDestroyView();
    }

    /**
     * Uses the state-loss-tolerant dismiss and swallows any error, so calling it after state is
     * saved or while detached does not throw.
     */
    @Override
    public void dismiss() {
        try {
            dismissAllowingStateLoss();
        } catch (Throwable t) {
        }
    }


    /**
     * An error from super is logged, and the dismiss listener is still forwarded.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        try {
            super.onDismiss(dialog);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);

        if (cancelListener != null) {
            cancelListener.onCancel(dialog);
        }
    }

    /**
     * If the normal show throws (for example after the host has saved its state), the fragment is
     * added in a transaction committed with state loss allowed; a failure there is only logged.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            super.show(manager, tag);
        } catch (Throwable e) {
            e.printStackTrace();

            // fall back to a commit that tolerates state loss
            try {
                FragmentTransaction ft = manager.beginTransaction();
                ft.add(this, tag);
                ft.commitAllowingStateLoss();
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * The animation, side gap and gravity are set before showing so that applyWindowParams in
     * onStart picks them up. It calls super.show directly and repeats the same fallback.
     */
    public void showFromBottom(FragmentManager manager, String tag) {
        setWindowAnimation(R.style.JFAlertDialogBottomAnimation);
        setHorizontalMarginDp(0);
        setGravity(Gravity.BOTTOM);

        try {
            super.show(manager, tag);
        } catch (Throwable e) {
            e.printStackTrace();

            // fall back to a commit that tolerates state loss
            try {
                FragmentTransaction ft = manager.beginTransaction();
                ft.add(this, tag);
                ft.commitAllowingStateLoss();
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Like the other setters below, it takes effect only if called before onStart applies the
     * window parameters.
     */
    public void setHorizontalMarginDp(int horizontalMarginDp) {
        this.horizontalMarginDp = horizontalMarginDp;
    }

    public void setWindowAnimation(int windowAnimation) {
        this.windowAnimation = windowAnimation;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setClickCallback(ClickCallback<View> clickCallback) {
        this.clickCallback = clickCallback;
    }
}
