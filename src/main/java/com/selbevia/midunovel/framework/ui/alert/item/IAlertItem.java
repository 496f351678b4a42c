package com.selbevia.midunovel.framework.ui.alert.item;

import android.content.Context;
import android.view.View;

import com.selbevia.midunovel.framework.ui.alert.JFAlertDialog;

import java.io.Serializable;

/**
 * One piece of a JFAlertDialog. It travels in the dialog's arguments, creates its view when the
 * dialog builds its layout and gives the size and margins the view is laid out with.
 */
public interface IAlertItem extends Serializable {

    void setId(int id);

    int getId();

    View createView(Context context, JFAlertDialog dialog);

    int getWidth();

    int getHeight();

    /**
     * Left, top, right, bottom in pixels, or null.
     */
    int[] getMargin();

    /**
     * Width to height; 0 for none.
     */
    float getRatio();

    /**
     * Share of the row width when the item sits in a row with others.
     */
    float getWeight();
}
