/*
 * Holds one dialog operation: its text and optional resource id, fixed at construction, plus
 * styling fields that start at 0 or false and are changed only through the setters. The dialog
 * reads them through the getters; the class is Serializable, so it can be stored or passed in
 * serialized form.
 */
package com.norvarel.framework.ui.dialog;

import java.io.Serializable;

/**
 * One operation of a bottom dialog. Sizes in sp/dp, colors as color resource ids; 0 keeps the
 * layout's own value.
 */
public class DialogOperationBean implements Serializable {

    /**
     * Stays 0 when the text-only constructor is used.
     */
    private int resId;
    private String text;
    private int textSize;
    /**
     * False by default, so an operation is laid out uncentered unless setCenter(true) is called.
     */
    private boolean center;
    private int leftMargin;
    private boolean bold;
    private int textColor;
    /**
     * Like the other sizes, 0 leaves the cell at the width its layout gives it.
     */
    private int cellWidth;

    /**
     * No resource id is set here, so getResId returns 0.
     */
    public DialogOperationBean(String text) {
        this.text = text;
    }

    public DialogOperationBean(int resId, String text) {
        this.resId = resId;
        this.text = text;
    }

    public int getResId() {
        return resId;
    }

    public String getText() {
        return text;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public boolean isCenter() {
        return center;
    }

    public void setCenter(boolean center) {
        this.center = center;
    }

    public int getLeftMargin() {
        return leftMargin;
    }

    public void setLeftMargin(int leftMargin) {
        this.leftMargin = leftMargin;
    }

    public boolean isBold() {
        return bold;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getCellWidth() {
        return cellWidth;
    }

    public void setCellWidth(int cellWidth) {
        this.cellWidth = cellWidth;
    }
}
