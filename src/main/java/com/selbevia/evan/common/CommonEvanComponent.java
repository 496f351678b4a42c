/*
 * Registers itself as the shared instance when constructed and runs the base component setup on
 * `init`, so `get()` returns null until the factory has created it.
 */
package com.selbevia.evan.common;

import android.content.Context;

import com.selbevia.midunovel.common.component.BaseComponent;
import com.norvarel.framework.core.utils.ProcessUtils;

public class CommonEvanComponent extends BaseComponent {

    private static final String TAG = "CommonMiDuComponent";


    private static CommonEvanComponent instance;


    /**
     * Returns whichever instance was constructed last, because every constructor call overwrites
     * the static field.
     */
    public static CommonEvanComponent get() {

        return instance;
    }

    CommonEvanComponent() {

        instance = this;
    }

    @Override
    public void init(Context context) {
        super.init(context);

        if (ProcessUtils.isMainProcess(context)) {
        }
    }


}
