/*
 * Builds a styled button as a JFTextView from the inherited text settings plus a fill, gradient,
 * stroke and corner radius. When a click listener is set, it binds report data and then forwards
 * clicks to that listener.
 */
package com.selbevia.midunovel.framework.ui.alert.item;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;

import com.selbevia.midunovel.framework.ui.alert.JFAlertDialog;
import com.selbevia.midunovel.framework.ui.widget.JFTextView;
import com.selbevia.midunovel.report.apt.annotation.BindReport;

public class AlertButtonItem extends AlertTextItem {

    /**
     * Color ints and sizes handed to JFTextView; strokeWidth and radius take effect only when
     * positive.
     */
    private int solidColor;
    private int gradientStartColor;
    private int gradientEndColor;
    private int gradientOrientation;
    private int strokeColor;
    private int strokeWidth;
    private int radius;

    @Override
    public View createView(Context context, JFAlertDialog dialog) {
        // Unlike AlertTextItem, text color and size are applied even at their defaults (-1 and 0),
        // while gravity is still applied only when positive.
        JFTextView textView = new JFTextView(context);
        textView.setText(text);
        textView.setTextColor(textColor);
        textView.setTextSize(textSize);
        if (isBold) {
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
        if (gravity > 0) {
            textView.setGravity(gravity);
        }
        textView.setId(id);

        // Solid color, orientation and both gradient colors are always passed on, including zero
        // values.
        textView.setSolidColor(solidColor);
        textView.setGradientOrientation(gradientOrientation);
        textView.setGradientColors(gradientStartColor, gradientEndColor);
        // strokeColor takes effect only with a positive width; a width of 0 means no stroke is
        // drawn.
        if (strokeWidth > 0) {
            textView.setStroke(strokeColor);
            textView.setStrokeWidth(strokeWidth);
        }

        if (radius > 0) {
            textView.setCornerRadius(radius);
        }

        // Report data is bound only for clickable buttons, and before the listener is attached.
        if (clickListener != null) {
            bindReport(textView, dialog);
            textView.setOnClickListener(new View.OnClickListener() {

                @BindReport
                @Override
                public void onClick(View v) {
                    clickListener.clickCallback(dialog);
                }
            });
        }

        return textView;
    }

    public int getSolidColor() {
        return solidColor;
    }

    public void setSolidColor(int solidColor) {
        this.solidColor = solidColor;
    }

    public int getGradientStartColor() {
        return gradientStartColor;
    }

    public void setGradientStartColor(int gradientStartColor) {
        this.gradientStartColor = gradientStartColor;
    }

    public int getGradientEndColor() {
        return gradientEndColor;
    }

    public void setGradientEndColor(int gradientEndColor) {
        this.gradientEndColor = gradientEndColor;
    }

    public int getGradientOrientation() {
        return gradientOrientation;
    }

    public void setGradientOrientation(int gradientOrientation) {
        this.gradientOrientation = gradientOrientation;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }
}
