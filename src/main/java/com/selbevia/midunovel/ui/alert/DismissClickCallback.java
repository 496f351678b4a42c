/*
 * Click callback that dismisses the dialog it receives. Any Exception from dismiss is printed and
 * swallowed, so a failed dismissal does not propagate out of the click.
 */
package com.selbevia.midunovel.ui.alert;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.selbevia.midunovel.framework.ui.alert.JFAlertDialog;
import com.selbevia.midunovel.framework.ui.util.ClickCallback;

class DismissClickCallback implements ClickCallback<JFAlertDialog> {

    final AlertBuilder alertBuilder;

    DismissClickCallback(AlertBuilder alertBuilder) {
        this.alertBuilder = alertBuilder;
    }
    @Override
    public void clickCallback(JFAlertDialog dialog) {
        try {
            dialog.dismiss();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }
}
