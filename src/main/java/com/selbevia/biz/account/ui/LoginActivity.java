/*
 * Shows a full-screen phone-number and SMS-captcha login screen and hands its user actions to a
 * LoginPresenter, implementing LoginView so the presenter can report the outcome. Edits to either
 * field and changes to the agreement checkbox all feed updateLoginButton, which enables login only
 * when the box is ticked, the phone passes the presenter's check and a captcha is typed.
 * Requesting a code starts a shared one-second timer that locks the captcha button for a
 * countdown. Every close path goes through finishActivity, which cancels that timer and sets
 * RESULT_OK.
 */
package com.selbevia.biz.account.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.selbevia.account.R;
import com.selbevia.biz.account.login.LoginPresenter;
import com.selbevia.evan.holder.BooleanValue;
import com.selbevia.evan.util.Router;
import com.selbevia.midunovel.common.mvp.presenter.PresenterFactory;
import com.selbevia.midunovel.common.framework.service.ServiceManager;
import com.selbevia.midunovel.common.ui.BaseActivity;
import com.norvarel.framework.core.utils.DisplayUtils;
import com.selbevia.midunovel.common.utils.TimerUtils;
import com.selbevia.midunovel.ui.ToastUtils;
import com.selbevia.service.report.ReportService;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/account/login")
public class LoginActivity extends BaseActivity implements LoginView{

    private EditText phoneInput;
    private TextView captchaButton;
    private EditText captchaInput;
    private TextView privacyView;
    private TextView userProtocolView;
    private ImageView closeButton;
    private TextView loginButton;
    private CheckBox agreeCheckBox;
    /**
     * Created in onCreate before any listener is attached, and released and set to null in
     * onDestroy.
     */
    private LoginPresenter presenter;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The no-title feature has to be requested before content is set, so this and the
        // fullscreen flag come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Built first because the text watchers, the click handlers and updateLoginButton all call
        // into the presenter.
        presenter = PresenterFactory.create(this, LoginPresenter.class);

        closeButton = findViewById(R.id.ivClose);
        closeButton.setOnClickListener(v -> {
            this.finishActivity();
        });

        phoneInput = findViewById(R.id.etPhoneNumber);
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The captcha button follows phone validity on every edit, so deleting a digit
                // from a valid number disables it again.
                boolean flag = presenter.isValidPhone(s.toString());
                captchaButton.setEnabled(flag);
                captchaButton.setTextColor(flag?
                        getResources().getColor(R.color.sms_color_enable): getResources().
                                getColor(R.color.sms_color_disable));
                updateLoginButton();
            }
        });

        captchaButton = findViewById(R.id.tvGetCaptcha);
        captchaButton.setOnClickListener(v -> {
            String phone = phoneInput.getText().toString();
            if (presenter != null && !presenter.isValidPhone(phone)) {
                return;
            }
            presenter.requestCaptcha(phone);
            // Disabled for the countdown, so a tap cannot send another code or start another timer.
            captchaButton.setEnabled(false);
            captchaButton.setTextColor(getResources().getColor(R.color.sms_color_disable));
            // Set at once because the first tick only arrives a second later; ticks then show 59s
            // down to 0s.
            captchaButton.setText("60s后重新发送");

            // ticks once per second; counts down from 59 and re-enables after 60 ticks
            TimerUtils.startTimer(1000L, total -> {
                if (total < 60) {
                    captchaButton.setTextColor(getResources().getColor(R.color.sms_color_disable));
                    captchaButton.setText((59 - total) + "s后重新发送");
                } else {
                    captchaButton.setTextColor(getResources().getColor(R.color.sms_color_enable));
                    captchaButton.setText("获取验证码");
                    captchaButton.setEnabled(true);
                    // The timer is cancelled through a static call, the same one onDestroy and
                    // finishActivity use, so each of them can stop the countdown.
                    TimerUtils.cancelTimer();
                }
            });
        });

        captchaInput= findViewById(R.id.etCaptcha);
        captchaInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateLoginButton();
            }
        });

        loginButton = findViewById(R.id.tvLogin);
        // gradient background with drop shadow
        com.sxu.shadowdrawable.ShadowDrawable.setShadowDrawable(loginButton,
                new int[]{Color.parseColor("#FFFF785D"), Color.parseColor("#FFFF5D8E")},
                DisplayUtils.dp2px(this, 36.0F), Color.parseColor("#4DFF785D"), DisplayUtils.dp2px(this, 8.0F),
                DisplayUtils.dp2px(this, 0.0F), DisplayUtils.dp2px(this, 4.0F));

        loginButton.setOnClickListener(v -> {
            // Sends the raw text of both fields; this runs only when updateLoginButton has left
            // the button enabled.
            presenter.loginByCaptcha(phoneInput.getText().toString(), captchaInput.getText().toString());
        });

        setupProtocol();

        agreeCheckBox = findViewById(R.id.cbAgree);
        agreeCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            updateLoginButton();
        });
        // setChecked only fires the listener when the state changes, so an already unchecked box
        // would not refresh the button.
        agreeCheckBox.setChecked(false);
        // Sets the initial dimmed and disabled state, since at this point no listener has run yet.
        updateLoginButton();


    }

    @Nullable
    @Override
    public String getPageName() {
        return "LoginActivity";
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports event "1006" every time the screen returns to the foreground, not just on first
        // creation.
        ServiceManager.getInstance().getService(ReportService.class).report("1006", null);
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so its callback no longer updates the captcha button of a destroyed
        // screen.
        TimerUtils.cancelTimer();
        if (presenter != null) {
            presenter.release();
            presenter = null;
        }
        super.onDestroy();
    }

    @Override
    public void onLoginResult(boolean result) {
        if (result) {
            ToastUtils.makeToast(this, "登录成功");
            this.finishActivity();
            // The event is posted after finishing, so only subscribers other than this screen act
            // on the successful login.
            EventBus.getDefault().post(new BooleanValue(true));
        } else {
            ToastUtils.makeToast(this, "登录失败，请稍后重试");
        }
    }

    @Override
    public void finishActivity() {
        TimerUtils.cancelTimer();
        // RESULT_OK is returned on every close path, including the close icon and back, not only
        // after a successful login.
        setResult(RESULT_OK);
        super.finishActivity();
    }

    @Override
    public void onBackPressed() {
        // Back is routed through finishActivity so the timer is cancelled and the result set, as
        // with the close icon.
        this.finishActivity();
    }

    private void updateLoginButton() {
        // Disabled first so that only the final branch, with all three conditions met, can enable
        // it; each failing check dims it to 30% opacity.
        loginButton.setEnabled(false);
        if (!agreeCheckBox.isChecked()) {
            loginButton.setAlpha(0.3f);
        } else if (!presenter.isValidPhone(phoneInput.getText().toString())) {
            loginButton.setAlpha(0.3f);
        } else if (TextUtils.isEmpty(captchaInput.getText().toString())) {
            loginButton.setAlpha(0.3f);
        } else {
            loginButton.setAlpha(1.0f);
            loginButton.setEnabled(true);
        }
    }

    /***********Protocol start************/
    private void setupProtocol(){
        userProtocolView = findViewById(R.id.tvUserProtocol);
        userProtocolView.setOnClickListener(v -> {
            Router.openWebView("https://docs.example/user-agreement.html", LoginActivity.this);
        });

        privacyView = findViewById(R.id.tvPrivacy);
        privacyView.setOnClickListener(v -> {
            Router.openWebView("https://docs.example/privacy-policy.html", LoginActivity.this);
        });
    }

    /***********Protocol end************/

}
