/*
 * Horizontal container that records one checked CommonTabRadioButton child and unchecks the
 * previous one when another becomes checked. The hierarchy listener gives id-less buttons an id,
 * taken first from a TabIdMap stack, and registers ButtonCheckedListener on each one. The
 * settingChecked flag marks changes the group makes itself, so that listener ignores them. Every
 * recorded id is reported through OnCheckedChangeListener and kept across saved instance state.
 */
package com.selbevia.evan.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.selbevia.midunovel.ui.widget.radio.TabIdMap;

import java.util.Stack;

public class CommonTabRadioGroup extends LinearLayout {

    private static final String TAG = CommonTabRadioGroup.class.getSimpleName();

    /**
     * -1 means nothing is checked, and check(-1) clears the selection.
     */
    private int checkedId = -1;
    /**
     * True while the group itself changes a button, so ButtonCheckedListener skips the callback
     * that change triggers.
     */
    private boolean settingChecked = false;
    private CommonTabRadioButton.CheckedChangeListener buttonCheckedListener;
    private HierarchyChangeListener hierarchyListener;
    private OnCheckedChangeListener checkedChangeListener;
    private Stack<Integer> checkIdStack;

    /**
     * Used by the inner ButtonCheckedListener to record and report the new id.
     */
    static void applyCheckedId(CommonTabRadioGroup group, int checkedId) {
        group.setCheckedId(checkedId);
    }

    public CommonTabRadioGroup(Context context) {
        super(context);
        setOrientation(LinearLayout.HORIZONTAL);
        initListeners();
    }

    public CommonTabRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initListeners();
    }

    private void initListeners() {
        buttonCheckedListener = new ButtonCheckedListener();
        hierarchyListener = new HierarchyChangeListener();
        // Installed through super, so the override below, which only stores a delegate, cannot
        // replace it.
        super.setOnHierarchyChangeListener(hierarchyListener);
        initIdStack();
    }

    private void initIdStack() {
        checkIdStack = TabIdMap.createIdStack();
    }

    @Nullable
    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable parcelable = super.onSaveInstanceState();
        Bundle bundle = new Bundle();
        // Wraps the parent's state together with the checked id under fixed keys, which
        // onRestoreInstanceState reads back.
        bundle.putParcelable("parcelable", parcelable);
        bundle.putInt("checkId", checkedId);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        Bundle bundle = (Bundle) state;
        Parcelable parcelable = bundle.getParcelable("parcelable");
        super.onRestoreInstanceState(parcelable);
        int id = bundle.getInt("checkId");
        // Restoring goes through check, so the saved button is checked again and the listener is
        // notified. A saved -1 clears the selection.
        check(id);
    }

    @Override
    public void setOnHierarchyChangeListener(ViewGroup.OnHierarchyChangeListener onChangeListener) {
        // Callers' listeners are chained behind the internal one rather than replacing it, so
        // child wiring keeps working.
        hierarchyListener.delegate = onChangeListener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // If a checked child set checkedId during inflation, that child is checked again and the
        // id is reported once inflation finishes.
        if (checkedId != -1) {
            settingChecked = true;
            setButtonChecked(checkedId, true);
            settingChecked = false;
            setCheckedId(checkedId);
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (child instanceof CommonTabRadioButton) {
            final CommonTabRadioButton button = (CommonTabRadioButton) child;
            // A child that is already checked when added takes over the selection. The previously
            // checked button is unchecked under settingChecked, and the new id is recorded before
            // the child is attached.
            if (button.isChecked()) {
                settingChecked = true;
                if (checkedId != -1) {
                    setButtonChecked(checkedId, false);
                }
                settingChecked = false;
                setCheckedId(button.getId());
            }
        }
        super.addView(child, index, params);
    }

    public void check(@IdRes int id) {
        // Re-checking the current id is ignored. -1 always passes, so check(-1) clears the
        // selection and notifies even when nothing was checked.
        if (id == -1 || (id != checkedId)) {
            if (checkedId != -1) {
                setButtonChecked(checkedId, false);
            }
            if (id != -1) {
                setButtonChecked(id, true);
            }
            setCheckedId(id);
        }
    }

    private void setCheckedId(@IdRes int id) {
        if (id != checkedId) {
        }
        checkedId = id;
        if (checkedChangeListener != null) {
            checkedChangeListener.onCheckedChanged(this, checkedId);
        }
    }

    /**
     * findViewById searches the whole subtree. Ids that resolve to nothing, or to a view of
     * another type, are ignored.
     */
    private void setButtonChecked(int id, boolean checked) {
        View view = findViewById(id);
        if (view != null && view instanceof CommonTabRadioButton) {
            ((CommonTabRadioButton) view).setChecked(checked);
        }
    }

    @IdRes
    public int getCheckedRadioButtonId() {
        return checkedId;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.checkedChangeListener = listener;
    }

    @Override
    public CommonTabRadioGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new CommonTabRadioGroup.LayoutParams(getContext(), attrs);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof CommonTabRadioGroup.LayoutParams;
    }

    @Override
    protected LinearLayout.LayoutParams generateDefaultLayoutParams() {
        return new CommonTabRadioGroup.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        return CommonTabRadioGroup.class.getName();
    }

    /**
     * 子 View 添加/移除 监听器
     */
    private class HierarchyChangeListener implements ViewGroup.OnHierarchyChangeListener {

        private ViewGroup.OnHierarchyChangeListener delegate;

        @Override
        public void onChildViewAdded(View parent, View child) {
            // Only direct CommonTabRadioButton children are wired, but the delegate is called for
            // every child.
            if (parent == CommonTabRadioGroup.this && child instanceof CommonTabRadioButton) {
                int id = child.getId();
                if (id == View.NO_ID) {
                    // Ids are popped from the TabIdMap stack while it has any. After that,
                    // View.generateViewId supplies them. setId also triggers the button's own
                    // child-id mapping.
                    child.setId(generateId());
                }
                CommonTabRadioButton button = (CommonTabRadioButton) child;
                button.setOnCheckedChangeWidgetListener(buttonCheckedListener);
            }
            if (delegate != null) {
                delegate.onChildViewAdded(parent, child);
            }
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
            // Buttons that are detached stop reporting to the group.
            if (parent == CommonTabRadioGroup.this && child instanceof CommonTabRadioButton) {
                ((CommonTabRadioButton) child).setOnCheckedChangeWidgetListener(null);
            }
            if (delegate != null) {
                delegate.onChildViewRemoved(parent, child);
            }
        }
    }

    private class ButtonCheckedListener implements CommonTabRadioButton.CheckedChangeListener {

        @Override
        public void onCheckedChanged(CommonTabRadioButton button, boolean isChecked) {
            // Skips the callbacks caused by the group's own setButtonChecked calls.
            if (settingChecked) return;
            settingChecked = true;
            // The previous button is unchecked first, under settingChecked so its own callback is
            // ignored. The new id is then recorded and reported.
            if (checkedId != -1) {
                setButtonChecked(checkedId, false);
            }
            settingChecked = false;
            int id = button.getId();
            applyCheckedId(CommonTabRadioGroup.this, id);
        }
    }

    private int generateId() {
        // Stack ids are only popped here and never pushed back, so each one goes to at most one
        // child.
        return checkIdStack.isEmpty() ? View.generateViewId() : checkIdStack.pop();
    }

    public static class LayoutParams extends LinearLayout.LayoutParams {

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        @Override
        protected void setBaseAttributes(TypedArray a,
                                         int widthAttr,
                                         int heightAttr) {
            // A missing layout_width or layout_height falls back to WRAP_CONTENT instead of the
            // exception the base implementation throws.
            if (a.hasValue(widthAttr)) {
                width = a.getLayoutDimension(widthAttr, "layout_width");
            } else {
                width = WRAP_CONTENT;
            }
            if (a.hasValue(heightAttr)) {
                height = a.getLayoutDimension(heightAttr, "layout_height");
            } else {
                height = WRAP_CONTENT;
            }
        }
    }

    /**
     * 选中状态监听器
     */
    public interface OnCheckedChangeListener {
        void onCheckedChanged(CommonTabRadioGroup group, @IdRes int checkedId);
    }

}
