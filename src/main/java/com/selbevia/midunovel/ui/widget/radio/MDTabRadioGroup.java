/*
 * Makes its MDTabRadioButton children behave as a single-choice group inside a LinearLayout and
 * reports the checked id, with -1 meaning none, to its listener. A delegate hierarchy listener
 * gives each added button an id, taken first from TabIdMap's pool, and attaches
 * ButtonCheckedListener, so a button that checks itself unchecks the previous one. The updating
 * flag marks the unchecks the group makes itself, so the listener ignores them. The checked id is
 * kept across state saving in a Bundle.
 */
package com.selbevia.midunovel.ui.widget.radio;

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

import java.util.Stack;

public class MDTabRadioGroup extends LinearLayout {

    private static final String TAG = MDTabRadioGroup.class.getSimpleName();

    /**
     * -1 means no button is checked.
     */
    private int checkedId = -1;

    /**
     * A per-group stack of the ten TabIdMap button ids. Popped ids are never pushed back, and once
     * the stack is empty generateViewId is used.
     */
    private Stack<Integer> idPool;

    private OnCheckedChangeListener checkedChangeListener;

    private MDTabRadioButton.OnCheckedChangedListener widgetCheckedListener;
    private HierarchyChangeDelegate hierarchyListener;

    /**
     * Set around the group's own uncheck calls so that ButtonCheckedListener ignores the callbacks
     * they cause.
     */
    private boolean updating = false;

    public MDTabRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initListeners();
    }



    private void initListeners() {
        widgetCheckedListener = new ButtonCheckedListener();
        hierarchyListener = new HierarchyChangeDelegate();
        // Installed through super because this class's setOnHierarchyChangeListener only stores a
        // delegate.
        super.setOnHierarchyChangeListener(hierarchyListener);

        initIdPool();
    }

    private void initIdPool() {
        idPool = TabIdMap.createIdStack();
    }

    @Nullable
    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        Bundle bundle = new Bundle();
        bundle.putParcelable("parcelable", superState);
        bundle.putInt("checkId", checkedId);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Assumes the state is the Bundle built above. check re-applies the saved id, and a saved
        // -1 clears the selection and notifies with -1.
        Bundle bundle = (Bundle) state;
        Parcelable superState = bundle.getParcelable("parcelable");
        super.onRestoreInstanceState(superState);
        int checkId = bundle.getInt("checkId");
        check(checkId);
    }

    @Override
    public void setOnHierarchyChangeListener(OnHierarchyChangeListener listener) {
        // The caller's listener is chained behind the internal one rather than replacing it, so
        // ids and widget listeners are still set up.
        hierarchyListener.delegate = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // 从资源加载时，此处可能已经存在了选中的View
        if (checkedId != -1) {
            updating = true;
            setButtonChecked(checkedId, true);
            updating = false;
            setCheckedId(checkedId);
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // A button that is added already checked takes the selection: it gets an id if it has
        // none, the previous button is unchecked under updating, and checkedId moves to it before
        // the child is attached.
        if (child instanceof MDTabRadioButton) {
            final MDTabRadioButton button = (MDTabRadioButton) child;
            if (button.isChecked()) {
                if (button.getId() == View.NO_ID) {
                    button.setId(allocateId());
                }
                updating = true;
                if (checkedId != -1) {
                    setButtonChecked(checkedId, false);
                }
                updating = false;
                setCheckedId(button.getId());
            }
        }
        super.addView(child, index, params);
    }

    public void check(@IdRes int id) {
        // -1 always passes so it can clear the selection, and checking the current id again does
        // nothing. Example: with 5 checked, check(7) unchecks 5 silently, then checks 7, whose
        // report reaches ButtonCheckedListener, and stores 7.
        if (id == -1 || (id != checkedId)) {
            updating = true;
            if (checkedId != -1) {
                setButtonChecked(checkedId, false);
            }
            updating = false;
            if (id != -1) {
                setButtonChecked(id, true);
            }
            setCheckedId(id);
        }
    }

    private void setCheckedId(@IdRes int checkedId) {
        if (checkedId != this.checkedId) {

        }
        // Stores the id and notifies on every call, even when the id is unchanged.
        this.checkedId = checkedId;
        if (checkedChangeListener != null) {
            checkedChangeListener.onCheckedChanged(this, this.checkedId);
        }
    }

    private void setButtonChecked(int checkedId, boolean checked) {
        // findViewById also searches deeper descendants; a missing id or a view of another type is
        // ignored.
        final View checkedView = findViewById(checkedId);
        if (checkedView != null && checkedView instanceof MDTabRadioButton) {
            ((MDTabRadioButton) checkedView).setChecked(checked);
        }
    }

    @IdRes
    public int getCheckedRadioButtonId() {
        return checkedId;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener checkedChangeListener) {
        this.checkedChangeListener = checkedChangeListener;
    }

    @Override
    public MDTabRadioGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MDTabRadioGroup.LayoutParams(getContext(), attrs);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MDTabRadioGroup.LayoutParams;
    }


    @Override
    protected LinearLayout.LayoutParams generateDefaultLayoutParams() {
        return new MDTabRadioGroup.LayoutParams(
                MDTabRadioGroup.LayoutParams.WRAP_CONTENT,
                MDTabRadioGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        return MDTabRadioGroup.class.getName();
    }

    private class ButtonCheckedListener implements MDTabRadioButton.OnCheckedChangedListener {
        @Override
        public void onCheckedChanged(MDTabRadioButton widget, boolean isChecked) {
            // Outside updating, a check makes the reporting button the checked one, and unchecking
            // the current button clears the selection.
            if (!updating && !isChecked) {
                if (widget.getId() == checkedId) {
                    setCheckedId(-1);
                }
            } else if (!updating) {
                // The previous button is unchecked under updating so that its own report does not
                // reset checkedId to -1 before the new id is stored.
                updating = true;
                if (checkedId != -1) {
                    setButtonChecked(checkedId, false);
                }
                updating = false;
                int widgetId = widget.getId();
                setCheckedId(widgetId);
            }
        }
    }


    private class HierarchyChangeDelegate implements OnHierarchyChangeListener {

        private OnHierarchyChangeListener delegate;

        @Override
        public void onChildViewAdded(View parent, View child) {
            // Only direct MDTabRadioButton children are handled, and a button without an id gets
            // one so the group can find it by id later.
            if (parent == MDTabRadioGroup.this && child instanceof MDTabRadioButton) {
                if (child.getId() == View.NO_ID) {
                    child.setId(allocateId());
                }
                MDTabRadioButton radioButton = (MDTabRadioButton) child;
                radioButton.setOnCheckedChangeWidgetListener(widgetCheckedListener);
            }
            if (delegate != null) {
                delegate.onChildViewAdded(parent, child);
            }
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
            if (parent == MDTabRadioGroup.this && child instanceof MDTabRadioButton) {
                MDTabRadioButton widget = (MDTabRadioButton) child;
                // Detaching the listener stops a removed button from changing the group's
                // selection.
                widget.setOnCheckedChangeWidgetListener(null);
            }
            if (delegate != null) {
                delegate.onChildViewRemoved(parent, child);
            }
        }
    }

    /**
     * Pops button_1, then button_2, and so on up to button_10, so the first ten buttons without an
     * id get mapped ids.
     */
    private int allocateId() {
        if (idPool.isEmpty()) {
            return View.generateViewId();
        } else {
            return idPool.pop();
        }
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(MDTabRadioGroup group, @IdRes int checkedId);
    }


    public static class LayoutParams extends LinearLayout.LayoutParams {


        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int w, int h) {
            super(w, h);
        }


        /**
         * A missing layout_width or layout_height defaults to WRAP_CONTENT instead of raising the
         * exception the base class throws.
         */
        @Override
        protected void setBaseAttributes(TypedArray a, int widthAttr, int heightAttr) {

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


}
