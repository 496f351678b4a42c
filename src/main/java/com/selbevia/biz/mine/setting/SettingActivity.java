/*
 * Shows the settings menu. One click listener handles all five tappable views by comparing the
 * clicked view with each stored field. The items open the edit-profile screen, a feedback web page
 * or the about screen, or close this screen. Logout tells AccountService to log out, then opens
 * the main route with an int extra "pos" of 0 and finishes this activity.
 */
package com.selbevia.biz.mine.setting;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.selbevia.biz.mine.R;
import com.selbevia.biz.mine.widget.UserCenterSettingLabelLayout;
import com.selbevia.evan.util.Router;
import com.selbevia.midunovel.common.framework.service.ServiceManager;
import com.selbevia.midunovel.common.ui.BaseActivity;
import com.selbevia.service.account.AccountService;

@Route(path = "/user/setting")
public class SettingActivity extends BaseActivity implements View.OnClickListener {


    private ImageView backButton;
    private TextView titleView;

    private TextView logoutButton;
    private UserCenterSettingLabelLayout modifyInfoItem;
    private UserCenterSettingLabelLayout feedbackItem;
    private UserCenterSettingLabelLayout aboutItem;

    @Nullable
    @Override
    public String getPageName() {
        return "SettingActivity";
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every view wired below must exist in this layout, because each result is cast and given
        // a listener right away.
        setContentView(R.layout.evan_user_setting);

        backButton = (ImageView) findViewById(R.id.imgbtn_titlebar_left);
        backButton.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.text_titlebar_title);
        titleView.setText("设置");

        modifyInfoItem = (UserCenterSettingLabelLayout) findViewById(R.id.modifyUserInfo);
        modifyInfoItem.setOnClickListener(this);

        feedbackItem = (UserCenterSettingLabelLayout) findViewById(R.id.feedBack);
        feedbackItem.setOnClickListener(this);

        aboutItem = (UserCenterSettingLabelLayout) findViewById(R.id.aboutUs);
        aboutItem.setOnClickListener(this);

        logoutButton = (TextView) findViewById(R.id.tvLogout);
        logoutButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The checks use reference equality with the stored fields, so only these five views do
        // anything; any other view is ignored.
        if (v == modifyInfoItem) {
            ARouter.getInstance().build("/user/modify").navigation(this);
        } else if (v == feedbackItem) {
            // The query string sends fixed channel, app name and display-name values to the
            // feedback page.
            Router.openWebView("https://feedback.example/inapp/feedback/index.html?"
                                       +"channel=evan&app_name=evan&chinese_name=一碗", this);
        } else if (v == aboutItem) {
            ARouter.getInstance().build("/user/about_us").navigation(this);
        } else if (v == backButton) {
            finish();
        } else if (v == logoutButton) {
            // The logout call comes before the navigation, so the session is cleared when the main
            // route is opened.
            ServiceManager.getInstance()
                    .getService(AccountService.class)
                    .logout();
            ARouter.getInstance()
                    .build("/app/main")
                    .withInt("pos", 0)
                    .navigation(this);
            // Finishing this activity takes the settings screen off the back stack, so Back from
            // the main screen does not return here.
            finish();
        }
    }
}
