/*
 * Assembles alert dialogs by forwarding title, content, button and custom items to the framework
 * AlertBuilder, then shows the result through a FragmentManager. The title and content helpers
 * supply this module's styled items and skip blank text. addButtons adds an outlined and a filled
 * button, each tagged with an event id. Both show variants attach a click callback that reports
 * dialog exposure.
 */
package com.selbevia.midunovel.ui.alert;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;

import com.norvarel.framework.core.utils.DisplayUtils;
import com.selbevia.midunovel.common.config.CommonComponent;
import com.selbevia.midunovel.framework.ui.alert.JFAlertDialog;
import com.selbevia.midunovel.framework.ui.alert.item.IAlertItem;
import com.selbevia.midunovel.framework.ui.alert.model.ReportParams;
import com.selbevia.midunovel.framework.ui.util.ClickCallback;
import com.selbevia.midunovel.report.apt.core.ReportUtil;

/**
 * Fluent wrapper around the framework AlertBuilder. Items appear in the order they are added.
 */
public class AlertBuilder {

    private Context context;
    private final com.selbevia.midunovel.framework.ui.alert.AlertBuilder builder;

    public AlertBuilder(Context context) {
        this.context = context;
        builder = new com.selbevia.midunovel.framework.ui.alert.AlertBuilder();
    }

    public AlertBuilder addTitle(String title) {
        return addTitle(title, null);
    }

    /**
     * A null or empty title adds nothing and returns this builder. Null margins keep the item's
     * own defaults of 32, 24, 32 and 0 dp.
     */
    public AlertBuilder addTitle(String title, int[] margins) {
        if (!TextUtils.isEmpty(title)) {
            AlertTitleItem alertTitleItem = new AlertTitleItem(context, title);
            if (margins != null) {
                alertTitleItem.setMargin(margins);
            }
            return addItem(alertTitleItem);
        }
        return this;
    }

    public AlertBuilder addContent(String content) {
        return addContent(content, null);
    }

    /**
     * Same rule as addTitle; the content item's default margins are 32, 12, 32 and 0 dp.
     */
    public AlertBuilder addContent(String content, int[] margins) {
        if (!TextUtils.isEmpty(content)) {
            AlertContentItem alertContentItem = new AlertContentItem(context, content);
            if (margins != null) {
                alertContentItem.setMargin(margins);
            }
            return addItem(alertContentItem);
        }
        return this;
    }

    /**
     * Margins run left, top, right, bottom. The defaults put 16 dp at each outer edge and 7 dp on
     * each inner edge, giving a 14 dp gap between the buttons, with 24 dp above and 14 dp below.
     */
    public AlertBuilder addButtons(String leftText, String rightText, ClickCallback<JFAlertDialog> leftCallback, ClickCallback<JFAlertDialog> rightCallback) {
        int dis16px = DisplayUtils.dip2px(context, 16);
        int dis24px = DisplayUtils.dip2px(context, 24);
        int dis7px = DisplayUtils.dip2px(context, 7);
        int dis14px = DisplayUtils.dip2px(context, 14);
        return addButtons(leftText, rightText,
                new int[]{dis16px, dis24px, dis7px, dis14px},
                new int[]{dis7px, dis24px, dis16px, dis14px},
                leftCallback, rightCallback);
    }

    /**
     * The left text becomes an outlined button reported as event 602 and the right text a filled
     * button reported as event 601. Both are appended, in that order, in one addItems call, and
     * neither text is checked for emptiness.
     */
    public AlertBuilder addButtons(String leftText, String rightText, int[] leftMargins, int[] rightMargins, ClickCallback<JFAlertDialog> leftCallback, ClickCallback<JFAlertDialog> rightCallback) {
        AlertStrokeButtonItem alertStrokeButtonItem = new AlertStrokeButtonItem(context, leftText);
        alertStrokeButtonItem.setClickListener(leftCallback);
        alertStrokeButtonItem.setMargin(leftMargins);
        alertStrokeButtonItem.setEventId("602");
        AlertSolidButtonItem alertSolidButtonItem = new AlertSolidButtonItem(context, rightText);
        alertSolidButtonItem.setClickListener(rightCallback);
        alertSolidButtonItem.setMargin(rightMargins);
        alertSolidButtonItem.setEventId("601");
        addItems(alertStrokeButtonItem, alertSolidButtonItem);
        return this;
    }

    /**
     * Hands the item to the framework builder's setFullItem rather than appending it the way
     * addItem does.
     */
    public AlertBuilder insertItem(IAlertItem item) {
        builder.setFullItem(item);
        return this;
    }

    public AlertBuilder addItem(IAlertItem item) {
        builder.addItem(item);
        return this;
    }

    public AlertBuilder addItems(IAlertItem... items) {
        builder.addItems(items);
        return this;
    }

    public JFAlertDialog show(FragmentManager fragmentManager) {
        JFAlertDialog dialog = builder.show(fragmentManager);
        bindExposureReport(dialog);
        return dialog;
    }

    /**
     * Differs from show only in calling showAllowingStateLoss; both bind the exposure report to
     * the returned dialog.
     */
    public JFAlertDialog showNow(FragmentManager fragmentManager) {
        JFAlertDialog dialog = builder.showAllowingStateLoss(fragmentManager);
        bindExposureReport(dialog);
        return dialog;
    }

    /**
     * Replaces the dialog's click callback. When the callback fires with a view and the dialog's
     * ReportParams are present and valid, it binds exposure data under id 600 to that view and
     * reports event 600 with the same parameters. Otherwise nothing is reported.
     */
    private void bindExposureReport(final JFAlertDialog dialog) {
        dialog.setClickCallback(new ClickCallback<View>() {
            @Override
            public void clickCallback(View t) {
                ReportParams dialogModel = dialog.getDialogModel();
                if (dialogModel != null && dialogModel.isValid()) {
                    ReportUtil.bindViewExposureData(t, "600", dialogModel.toMap());
                    CommonComponent.getConfig().getEventReporter().reportEvent("600", dialogModel.toMap(), "");
                }
            }
        });
    }
}
