/*
 * Renders a plain TextView from the text, color, size, bold and gravity settings, applying each
 * one only when it differs from its unset default. On click it calls the listener with the dialog,
 * after binding report data. The fields are protected so subclasses such as AlertButtonItem can
 * build their own views from them.
 */
package com.selbevia.midunovel.framework.ui.alert.item;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.selbevia.midunovel.framework.ui.alert.JFAlertDialog;
import com.selbevia.midunovel.report.apt.annotation.BindReport;

public class AlertTextItem extends AlertReportItem {

    protected String text;
    /**
     * -1 marks the color as unset, so a color int equal to -1 is never applied by this class.
     */
    protected int textColor = -1;
    /**
     * 0 keeps the TextView's default size; the int is passed to TextView.setTextSize(float), which
     * reads it in scaled pixels.
     */
    protected int textSize;
    protected boolean isBold;
    /**
     * Gravity flags; 0 keeps the TextView's default gravity.
     */
    protected int gravity;

    @Override
    public View createView(Context context, JFAlertDialog dialog) {
        TextView textView = new TextView(context);
        drawText(textView);
        if (textColor != -1) {
            textView.setTextColor(textColor);
        }
        if (textSize > 0) {
            textView.setTextSize(textSize);
        }
        if (isBold) {
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
        if (gravity > 0) {
            textView.setGravity(gravity);
        }
        textView.setId(id);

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

    /**
     * Hook for subclasses to set the text another way; it runs before the styling steps.
     */
    protected void drawText(TextView textView) {
        textView.setText(text);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public boolean isBold() {
        return isBold;
    }

    public void setBold(boolean bold) {
        isBold = bold;
    }

    public int getGravity() {
        return gravity;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }
}
