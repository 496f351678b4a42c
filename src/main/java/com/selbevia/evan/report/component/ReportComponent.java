/*
 * Entry component for reporting. Constructing it publishes the instance for get(). In the main
 * process only, init starts page-duration tracking and opens the report database; any other
 * process skips both.
 */
package com.selbevia.evan.report.component;

import android.content.Context;

import com.selbevia.evan.report.db.ReportDatabase;
import com.selbevia.midunovel.common.component.BaseComponent;
import com.norvarel.framework.core.utils.ProcessUtils;

public class ReportComponent extends BaseComponent {

    /**
     * Set by the constructor; get() returns null until a component has been built.
     */
    private static ReportComponent instance;

    public static ReportComponent get() {
        return instance;
    }

    public ReportComponent() {
        instance = this;
    }

    @Override
    public void init(Context context) {
        super.init(context);
        if (!ProcessUtils.isMainProcess(context)) {
            return;
        }
        PageDurationReporter.getInstance()
                .init(context);
        ReportDatabase.getInstance().init(context);
    }

    public boolean isSwitchV2() {
        return true;
    }
}
