package com.selbevia.midunovel.framework.ui.alert.item;

import android.view.ViewGroup;

import com.selbevia.midunovel.framework.ui.alert.JFAlertDialog;
import com.selbevia.midunovel.framework.ui.util.ClickCallback;

/**
 * Holds what every alert item has: the view id AlertBuilder gives it, the click callback and the
 * layout size. The width defaults to 0, which in the dialog's ConstraintLayout fills the space
 * between the item's constraints (and shares a row by weight); the height wraps the content.
 */
public abstract class AlertCommonItem implements IAlertItem {

    protected int id;
    protected ClickCallback<JFAlertDialog> clickListener;
    protected int width = 0;
    protected int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    protected int[] margin;
    protected float ratio;
    protected float weight = 1;

    @Override
    public void setId(int id) {
        this.id = id;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public int[] getMargin() {
        return margin;
    }

    public void setMargin(int[] margin) {
        this.margin = margin;
    }

    @Override
    public float getRatio() {
        return ratio;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    @Override
    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public ClickCallback<JFAlertDialog> getClickListener() {
        return clickListener;
    }

    public void setClickListener(ClickCallback<JFAlertDialog> clickListener) {
        this.clickListener = clickListener;
    }
}
