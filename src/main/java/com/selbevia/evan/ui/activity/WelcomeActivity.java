/*
 * Launch screen that gates the app on privacy consent. Without stored consent it shows a
 * non-cancelable agreement dialog in which the two bracketed titles are links to web pages.
 * Declining leads to a second dialog that either accepts or closes the screen. Accepting stores
 * the consent flag, has EvanApplication initialise the app and enters it; with consent already
 * stored, it enters directly. Entry waits one second. On the first entry it calls
 * AccountService.uploadAvatar and picks the main page or the /content/flavor route from the
 * result. Otherwise it opens the main page with any link handed over in uriString.
 */
package com.selbevia.evan.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.norvarel.framework.core.utils.DisplayUtils;
import com.selbevia.evan.R;
import com.selbevia.evan.application.EvanApplication;
import com.selbevia.evan.biz.PrivacyPrefs;
import com.selbevia.evan.browser.WebViewActivity;
import com.selbevia.evan.ui.widgets.AlertSpanTextItem;
import com.selbevia.evan.ui.widgets.SolidButtonAlertDialog;
import com.selbevia.midunovel.common.framework.visible.VisibleHelper;
import com.selbevia.midunovel.common.framework.visible.ActivityVisibleHelper;
import com.selbevia.midunovel.common.framework.service.ServiceManager;
import com.selbevia.midunovel.common.mvp.view.MvpView;
import com.selbevia.midunovel.common.mvp.view.controller.DialogController;
import com.selbevia.midunovel.common.mvp.view.controller.ToastController;
import com.selbevia.midunovel.common.tools.ActivityResultDispatcher;
import com.selbevia.midunovel.common.ui.ViewProxy;
import com.selbevia.midunovel.common.utils.PrefsManager;
import com.selbevia.midunovel.framework.ui.alert.JFAlertDialog;
import com.selbevia.midunovel.framework.ui.alert.item.AlertTextItem;
import com.selbevia.midunovel.framework.ui.util.ClickCallback;
import com.selbevia.service.account.AccountService;

public class WelcomeActivity extends AppCompatActivity implements MvpView {

    /**
     * Link titles. Each must appear word for word in the formatted dialog text, because
     * buildClickableText finds it there with lastIndexOf. Index 0 links to the user agreement and
     * index 1 to the privacy policy.
     */
    private final String[] linkTexts = {"《用户协议》", "《隐私政策》"};
    private final String agreementTitle = "用户协议和隐私政策提示";
    /**
     * Format string whose %1$s and %2$s receive the two link titles. declineText below follows the
     * same pattern.
     */
    private final String welcomeText = "欢迎使用薯角App！\n" +
            "  　 在您使用薯角App前，请您认真阅读并了解完整版%1$s与%2$s条款\n" +
            "1、 为更好的提供注册认证、浏览内容等相关服务，我们会根据您使用服务的具体功能需要，收集必须的用户信息；" +
            "\n        \n" +
            "2、 未经您同意，我们不会从第三方获取、共享或对外提供您的信息（法律法规规定除外）。";
    private final String declineText = "   　 您的信息仅用于为您提供服务，薯角App会坚决保障您的信息安全。\n" +
            "如您仍不同意用户协议和隐私政策，很遗憾我们无法继续为您提供服务。\n" +
            "您可以阅读并了解完整版%1$s和%2$s条款";
    private ActivityVisibleHelper visibilityHelper;

    /**
     * Builds the ViewProxy from this activity's lifecycle, the visibility helper and a new
     * ActivityResultDispatcher. onActivityResult and getActivityStartHelper both delegate to that
     * proxy.
     */
    public WelcomeActivity() {
        visibilityHelper = new ActivityVisibleHelper();
        presenter = new ViewProxy(getLifecycle(), visibilityHelper, new ActivityResultDispatcher());
    }

    private ViewProxy presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to come before super.onCreate and setContentView, because a
        // window feature requested after content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        boolean isShowPrivacyDialog = PrivacyPrefs.isPrivacyDialogShown();
        // The same flag gates DeepLinkActivity, so both screens agree on whether consent exists.
        if (!isShowPrivacyDialog) {
            showAgreementDialog();
        } else {
            enterApp();
        }

    }

    private void showAgreementDialog() {
        AlertSpanTextItem alertSpanTextItem = new AlertSpanTextItem();
        // The formatted text embeds both titles, and buildClickableText turns those spots into
        // links.
        alertSpanTextItem.setCharText(
                buildClickableText(
                        String.format(welcomeText, linkTexts[0], linkTexts[1]),
                        linkTexts));
        alertSpanTextItem.setTextColor(ContextCompat.getColor(this, R.color.common_color_ff5d646e));
        alertSpanTextItem.setTextSize(14);
        alertSpanTextItem.setMargin(new int[]{
                DisplayUtils.dp2px(this, 32f),
                DisplayUtils.dp2px(this, 12f),
                DisplayUtils.dp2px(this, 32f),
                0});

        AlertTextItem disagree = new AlertTextItem();
        disagree.setText("不同意");
        disagree.setTextColor(Color.parseColor("#FFA1AAB3"));
        disagree.setTextSize(12);
        disagree.setMargin(new int[]{
                DisplayUtils.dp2px(this, 32f),
                DisplayUtils.dp2px(this, 12f),
                DisplayUtils.dp2px(this, 32f),
                DisplayUtils.dp2px(this, 12f)});

        disagree.setGravity(Gravity.CENTER_HORIZONTAL);
        // Declining here does not exit. It dismisses this dialog and shows the second one, which
        // can still accept.
        disagree.setClickListener(new ClickCallback<JFAlertDialog>() {
            @Override
            public void clickCallback(JFAlertDialog jfAlertDialog) {
                jfAlertDialog.dismiss();
                showExitDialog();
            }
        });

        ((SolidButtonAlertDialog) new SolidButtonAlertDialog(this)
                .addTitle(agreementTitle)
                .addItem(alertSpanTextItem))
                .addSolidButton(this, "同意并继续", dialog -> {
                    dialog.dismiss();
                    // The flag is saved before initializeApp and enterApp, so a later link start
                    // passes the consent gate and EvanApplication can take its already-consented
                    // path.
                    PrivacyPrefs.setPrivacyDialogShown(true);
                    ((EvanApplication) getApplication()).initializeApp();
                    enterApp();
                })
                .addItem(disagree)
                .show(getSupportFragmentManager())
                .setCancelable(false);
    }

    /**
     * Returns the content as spannable text with every title in linkTexts marked as a colored,
     * underline-free link. A null or empty title array returns the plain text.
     */
    private SpannableStringBuilder buildClickableText(String contentText, String[] linkTexts) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(TextUtils.isEmpty(contentText) ? "" : contentText);
        if (linkTexts == null || linkTexts.length == 0) {
            return spannableStringBuilder;
        }
        for (int i = 0, length = linkTexts.length; i < length; i++) {
            // Each title must occur in contentText, because lastIndexOf returns -1 otherwise and
            // setSpan rejects a negative start. When a title appears more than once, only its last
            // occurrence becomes a link. For example, in "a《隐私政策》" the index is 1 and the span
            // covers 1 to 7.
            int index = contentText.lastIndexOf(linkTexts[i]);
            int clickColor = Color.parseColor("#FFFF785D");
            int textStart = index;
            // Copied into effectively final locals so the anonymous span can use them. linkIndex 0
            // opens the user agreement page, and any other value opens the privacy page.
            int linkIndex = i;
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of a title out of the
            // link.
            spannableStringBuilder.setSpan(
                    new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            String webUrl;
                            if (linkIndex == 0) {
                                webUrl = "https://pages.reader.example/shujiao-user/shujiao-user.html";
                            } else {
                                webUrl = "https://pages.reader.example/shujiao-privacy/shujiao-privacy.html";
                            }
                            WebViewActivity.start(WelcomeActivity.this, webUrl);
                        }

                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {
                            super.updateDrawState(ds);
                            // Replaces the default link color with the accent color and drops the
                            // underline. The rest of the paint state comes from super.
                            ds.setColor(clickColor);
                            ds.setUnderlineText(false);
                        }
                    },
                    textStart,
                    textStart + linkTexts[i].length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannableStringBuilder;
    }

    /**
     * Second chance after declining. It uses the same layout with declineText, and its accept
     * button behaves like the first dialog's. The decline button here finishes the activity
     * without storing consent.
     */
    private void showExitDialog() {
        AlertSpanTextItem alertSpanTextItem = new AlertSpanTextItem();
        alertSpanTextItem.setCharText(
                buildClickableText(
                        String.format(declineText, linkTexts[0], linkTexts[1]),
                        linkTexts));
        alertSpanTextItem.setTextColor(ContextCompat.getColor(this, R.color.common_color_ff5d646e));
        alertSpanTextItem.setTextSize(14);
        alertSpanTextItem.setMargin(new int[]{
                DisplayUtils.dp2px(this, 32f),
                DisplayUtils.dp2px(this, 12f),
                DisplayUtils.dp2px(this, 32f),
                0});

        AlertTextItem disagree = new AlertTextItem();
        disagree.setText("不同意并退出");
        disagree.setClickListener(
                alertDialog -> finish()
        );
        disagree.setGravity(Gravity.CENTER_HORIZONTAL);
        disagree.setTextColor(Color.parseColor("#FFA1AAB3"));
        disagree.setTextSize(12);
        disagree.setMargin(new int[]{
                DisplayUtils.dp2px(this, 32f),
                DisplayUtils.dp2px(this, 12f),
                DisplayUtils.dp2px(this, 32f),
                DisplayUtils.dp2px(this, 12f)});

        ((SolidButtonAlertDialog) new SolidButtonAlertDialog(this)
                .addTitle(agreementTitle)
                .addItem(alertSpanTextItem))
                .addSolidButton(this, "同意并继续", dialog -> {
                    PrivacyPrefs.setPrivacyDialogShown(true);
                    dialog.dismiss();
                    ((EvanApplication) getApplication()).initializeApp();
                    enterApp();
                })
                .addItem(disagree)
                .show(getSupportFragmentManager())
                .setCancelable(false);
    }


    /**
     * App initialization runs only after consent: in the accept handlers, or in EvanApplication
     * when the flag is already set.
     */
    private void enterApp() {

        // Posting on the logo view delays navigation by 1000 ms and runs it on the main thread.
        findViewById(R.id.ivLogo).postDelayed(() -> {
            // isFirstGoLogin defaults to true, so only an entry with no stored value takes the
            // upload branch. The flag is cleared before the call, so a failed call is not retried
            // on the next launch.
            boolean isFirstEnter = PrefsManager.getInstance().getBoolean("isFirstGoLogin", true);

            if (isFirstEnter) {
                PrefsManager.getInstance().putBoolean("isFirstGoLogin", false);
                ServiceManager.getInstance().getService(AccountService.class)
                        .uploadAvatar(this)
                        .subscribe(result -> {
                            // A result that is empty or "0" goes to /content/flavor; any other
                            // result goes to the main page only for a VIP account. For example,
                            // "0" leads to flavor, and "123" with isVip false also leads to
                            // flavor.
                            if (!TextUtils.isEmpty(result) && !TextUtils.equals("0", result)) {
                                if (ServiceManager.getInstance().getService(AccountService.class).isVip()) {
                                    ARouter.getInstance().build("/app/main").withString("uriString", getIntent().getStringExtra("uriString")).navigation(WelcomeActivity.this);
                                } else {
                                    ARouter.getInstance().build("/content/flavor").navigation();
                                }
                            } else {
                                ARouter.getInstance().build("/content/flavor").navigation();
                            }
                            finish();
                        }, error -> {
                            // Errors also go to /content/flavor, so the activity finishes on every
                            // outcome of the call.
                            ARouter.getInstance().build("/content/flavor").navigation();
                            finish();
                        });

            } else {
                // Later entries always open the main page and pass on any link that
                // DeepLinkActivity forwarded.
                ARouter.getInstance().build("/app/main").withString("uriString", getIntent().getStringExtra("uriString")).navigation(WelcomeActivity.this);
                finish();
            }
        }, 1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the proxy's dispatcher, so activities started through
        // getActivityStartHelper receive their results.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void finishActivity() {
    }

    @Override
    @NonNull
    public DialogController dialog() {
        return null;
    }

    @Override
    @NonNull
    public ToastController toast() {
        return null;
    }

    @Override
    @NonNull
    public ActivityResultDispatcher getActivityStartHelper() {
        return presenter.getActivityStartHelper();
    }

    @Override
    public Context getViewContext() {
        return this;
    }

    @Override
    @NonNull
    public VisibleHelper getVisibleHelper() {
        return visibilityHelper;
    }
}
