/*
 * Forwards the message unchanged to MessageUtils.show for display.
 */
package com.norvarel.framework.ui.toast;

import com.norvarel.framework.core.utils.MessageUtils;

public class ToastUtil {

    public static void show(String message) {
        MessageUtils.show(message);
    }
}
