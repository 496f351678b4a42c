package com.selbevia.service.publish;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.selbevia.midunovel.common.ui.BaseActivity;

/**
 * Publish provider resolved through ARouter. The dialog opens only for a logged-in user;
 * groupId/groupName preselect a circle (0 and "" for none), type tells where it was started.
 */
public interface PublishService extends IProvider {

    void showPublishDialog(BaseActivity activity, long groupId, String groupName, int type);
}
