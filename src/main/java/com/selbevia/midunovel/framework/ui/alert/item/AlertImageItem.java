/*
 * Shows a drawable resource in a JFImageView. When a click listener is set, it binds report data
 * and forwards clicks to the listener along with the dialog.
 */
package com.selbevia.midunovel.framework.ui.alert.item;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.selbevia.midunovel.framework.ui.alert.JFAlertDialog;
import com.selbevia.midunovel.framework.ui.widget.JFImageView;
import com.selbevia.midunovel.report.apt.annotation.BindReport;

public class AlertImageItem extends AlertReportItem {

    /**
     * Resource id; 0, the default left by the no-argument constructor, loads no image.
     */
    private int imageResource;

    public AlertImageItem() {
    }

    public AlertImageItem(int imageResource) {
        this.imageResource = imageResource;
    }

    @NonNull
    @Override
    public View createView(Context context, JFAlertDialog dialog) {
        JFImageView imageView = new JFImageView(context);
        loadImage(imageView);
        imageView.setId(id);

        if (clickListener != null) {
            bindReport(imageView, dialog);
            imageView.setOnClickListener(new View.OnClickListener() {

                @BindReport
                @Override
                public void onClick(View v) {
                    clickListener.clickCallback(dialog);
                }
            });
        }

        return imageView;
    }

    /**
     * Subclasses can override this to load the image another way; this version sets the resource
     * only when its id is positive.
     */
    protected void loadImage(JFImageView imageView) {
        if (imageResource > 0) {
            imageView.setImageResource(imageResource);
        }
    }

    public int getImageResource() {
        return imageResource;
    }

    public void setImageResource(int imageResource) {
        this.imageResource = imageResource;
    }
}
