/*
 * Strategy that lists the activities matching an intent; PluginPackage.resolveActivity uses only
 * the first entry returned.
 */
package com.norvarel.cydarex.plugin.framework.resolver;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

public interface IntentResolver {
    List<ResolveInfo> queryActivities(Application application, Intent intent, int flags);
}
