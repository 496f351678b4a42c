/*
 * Shows an about screen, reached through the ARouter path on the class. It has a title bar with a
 * back button, the app name, a version line read at run time, and two labels that each open a
 * legal page in a web view.
 */
package com.selbevia.biz.mine.about;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.selbevia.biz.mine.R;
import com.selbevia.biz.mine.widget.UserCenterSettingLabelLayout;
import com.selbevia.evan.util.Router;
import com.selbevia.midunovel.common.ui.BaseActivity;
import com.selbevia.midunovel.common.utils.AppInfoUtils;

@Route(path = "/user/about_us")
public class AboutUsActivity extends BaseActivity {

    private ImageView backButton;
    private TextView titleText;

    private TextView appNameText;
    private TextView versionText;
    private UserCenterSettingLabelLayout userProtocolLabel;
    private UserCenterSettingLabelLayout privacyProtocolLabel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        // The views are looked up only after setContentView, which inflates the layout that holds
        // these ids.
        this.backButton = findViewById(R.id.imgbtn_titlebar_left);
        backButton.setOnClickListener(v -> finish());
        this.titleText = findViewById(R.id.text_titlebar_title);
        titleText.setText("关于我们");

        this.appNameText = findViewById(R.id.tvAppName);
        versionText = findViewById(R.id.tvAppVersion);
        userProtocolLabel = findViewById(R.id.userProtocol);
        privacyProtocolLabel = findViewById(R.id.privacyProtocol);

        appNameText.setText("薯角");
        // Each label passes a fixed page address to Router.openWebView, with this activity as the
        // context.
        userProtocolLabel.setOnClickListener(view -> {
            String url = "https://legal.example/user-agreement.html";
            Router.openWebView(url, this);

        });
        privacyProtocolLabel.setOnClickListener(view -> {
            String url = "https://legal.example/privacy-policy.html";
            Router.openWebView(url, this);
        });
        // The version text is a fixed prefix followed by whatever AppInfoUtils.getVersionName
        // returns for this activity.
        versionText.setText("版本 " + AppInfoUtils.getVersionName(this));
    }

    @Nullable
    @Override
    public String getPageName() {
        // A fixed page name, separate from the route path.
        return "AboutUsActivity";
    }
}
