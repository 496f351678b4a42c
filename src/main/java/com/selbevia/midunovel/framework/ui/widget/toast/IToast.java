/*
 * Common contract for transient messages that can take text, be shown and be cancelled.
 */
package com.selbevia.midunovel.framework.ui.widget.toast;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface IToast {

    void setText(CharSequence s);

    void show();

    void cancel();

    @Retention(RetentionPolicy.SOURCE)
    @interface Duration {
    }
}
