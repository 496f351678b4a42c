/*
 * Main tabbed screen, reached through the /app/main route. On creation it builds the tab bar
 * through the shared TabManager, wires the publish button, starts loading fonts and opens any link
 * passed in uriString. Later tab changes come from a pos extra on a new Intent or from CountValue
 * events on the EventBus. Unread counts refresh on every resume, and TabManager is reset on
 * destroy.
 */
package com.selbevia.evan.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.selbevia.evan.R;
import com.selbevia.evan.holder.CountValue;
import com.selbevia.evan.tab.TabManager;
import com.selbevia.evan.ui.listener.TabSwitchListener;
import com.selbevia.evan.ui.widgets.CommonTabRadioGroup;
import com.selbevia.midunovel.common.framework.savestate.InstanceState;
import com.selbevia.midunovel.common.framework.service.ServiceManager;
import com.selbevia.midunovel.common.ui.BaseActivity;
import com.selbevia.midunovel.common.utils.statusbar.StatusBarUtil;
import com.selbevia.midunovel.ui.font.FontManager;
import com.selbevia.service.navigation.RouteNavigator;
import com.selbevia.service.publish.PublishService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/app/main")
public class EvanMainActivity extends BaseActivity implements TabSwitchListener {

    /**
     * Host of the global font files; public and non-final like ApiHosts, so a host can point it elsewhere.
     */
    public static String fontHost = "https://img.reader.example";

    private CommonTabRadioGroup tabGroup;
    private ImageView publishButton;

    /**
     * Tab index passed to TabManager.init, filled from the pos extra by the ARouter injector. It
     * is -1 when nothing set it.
     */
    @InstanceState
    @Autowired
    int tabPosition = -1;

    @Override
    @Nullable
    public String getPageName() {
        return "/evan/main";
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evan_main);
        initViews();
        // The guard matters because EventBus throws when the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // A link handed on by DeepLinkActivity opens over the main screen.
        String uriString = getIntent().getStringExtra("uriString");
        // The link opens only on a fresh start: after recreation savedInstanceState is non-null,
        // and the same Intent extra would otherwise open the link a second time.
        if (savedInstanceState == null && !TextUtils.isEmpty(uriString)) {
            new RouteNavigator(this).navigateTo(uriString);
        }
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // TabManager is a process-wide singleton initialised with this activity in initViews, so
        // it is reset here before the next instance calls init again.
        TabManager.getInstance().reset();
        super.onDestroy();
    }


    @Override
    protected void setStatusBarColor() {
        StatusBarUtil.setTranslucent(this, true, true);
    }

    public void selectTab(int position) {
        TabManager.getInstance().selectTab(position);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new Intent without pos sets tabPosition to -1 and leaves the selected tab unchanged.
        tabPosition = intent.getIntExtra("pos", -1);
        if (tabPosition != -1) {
            selectTab(tabPosition);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        TabManager.getInstance().refreshUnreadCount();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CountValue event) {
        if (event != null) {
            selectTab(event.getValue());
        }
    }

    private void initViews() {
        tabGroup = findViewById(R.id.novel_main_tab_radio_group);
        TabManager.getInstance().init(this, tabGroup, tabPosition);
        publishButton = findViewById(R.id.ivPublish);
        publishButton.setOnClickListener(v -> ServiceManager.getInstance().getService(PublishService.class).showPublishDialog(EvanMainActivity.this, 0L, "", 1));

        loadFonts();
    }

    private void loadFonts() {
        // Both font URLs are built from fontHost at call time, so changing fontHost before this
        // activity is created changes where both font files come from.
        FontManager
                .getInstance(this)
                .init(
                        this,
                        fontHost + "/browser/read/FandolSong-Bold.otf",
                        fontHost + "/browser/read/DIN-Bold.otf");
    }
}
