/*
 * Routes "/publish/service" to a PublishService whose only working method opens the publish-type
 * dialog, and it does so only after the account service's uploadAvatar stream emits an acceptable
 * value. init is empty, so nothing has to be called before showPublishDialog.
 */
package com.selbevia.evan.publish;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.selbevia.evan.publish.ui.dialog.PublishTypeDialog;
import com.selbevia.midunovel.common.framework.service.ServiceManager;
import com.selbevia.midunovel.common.ui.BaseActivity;
import com.selbevia.service.account.AccountService;
import com.selbevia.service.publish.PublishService;

@Route(path = "/publish/service")
public class PublishServiceImpl implements PublishService {

    @Override
    public void init(Context context) {
    }

    @SuppressLint("CheckResult")
    @Override
    public void showPublishDialog(final BaseActivity activity, final long groupId, final String groupName, int type) {
        // The subscription passes no error handler, and its Disposable is not kept, so the chain
        // lives until uploadAvatar completes or fails.
        ServiceManager.getInstance().getService(AccountService.class)
                .uploadAvatar(activity)
                .subscribe(avatar -> {
                    // Only a non-empty value that is not the literal "0" opens the dialog; any
                    // other emission leaves the screen unchanged.
                    if (!TextUtils.isEmpty(avatar) && !TextUtils.equals("0", avatar)) {
                        PublishTypeDialog dialog = new PublishTypeDialog(activity, R.style.common_dialog_transparent_bg);
                        dialog.setCircleInfo(groupId, groupName, type);
                        // With cancelable off, the back key and outside touches cannot dismiss the
                        // dialog.
                        dialog.setCancelable(false);
                        dialog.show();
                    }
                });
    }

}
