/*
 * Lets the user edit their nickname and save it to the server. The clear icon is shown only while
 * the input holds text, and tapping it empties the field. Saving checks for empty input, then
 * sends the nickname as a JSON body to updateUserInfo. On success it shows a toast, posts a
 * MarkerValue on the default EventBus and closes the screen; on failure it shows a toast and stays
 * open so the user can retry.
 */
package com.selbevia.biz.mine.setting;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.selbevia.biz.mine.R;
import com.selbevia.biz.mine.api.ApiProvider;
import com.selbevia.evan.holder.MarkerValue;
import com.selbevia.evan.util.EmptyChecker;
import com.selbevia.evan.util.JsonRequestBody;
import com.selbevia.midunovel.common.observer.ApiObserver;
import com.selbevia.midunovel.common.utils.RxUtils;
import com.selbevia.midunovel.ui.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/user/modify/nickname")
public class ModifyNicknameActivity extends AppCompatActivity {

    private ImageView backButton;
    private TextView titleView;
    private ImageView clearButton;
    private TextView saveButton;
    private EditText nicknameInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_nickname);
        backButton = (ImageView) findViewById(R.id.imgbtn_titlebar_left);
        backButton.setOnClickListener(view -> {
            finish();
        });

        titleView = (TextView) findViewById(R.id.text_titlebar_title);
        titleView.setText("修改昵称");

        saveButton = (TextView) findViewById(R.id.text_titlebar_right);
        // The colour string is in ARGB form, so the leading FF makes the save text fully opaque.
        saveButton.setTextColor(Color.parseColor("#FFFF785D"));
        saveButton.setText("保存");
        // The lambda reads nicknameInput when it is clicked, not when it is created, so it works
        // even though the field is assigned a few lines below.
        saveButton.setOnClickListener(view -> {
            saveNickname(nicknameInput.getText().toString());
        });

        nicknameInput = (EditText) findViewById(R.id.etName);
        // The watcher reads clearButton when a change happens; by then onCreate has finished and
        // clearButton has been assigned below.
        nicknameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This runs after every edit, so typing "a" shows the clear icon and deleting the
                // last character hides it again.
                clearButton.setVisibility(EmptyChecker.isEmpty(nicknameInput.getText().toString()) ? View.GONE : View.VISIBLE);
            }
        });

        clearButton = (ImageView) findViewById(R.id.ivClear);
        clearButton.setOnClickListener(view -> {
            // Setting the text to "" fires afterTextChanged, which hides the clear icon through
            // the watcher above.
            nicknameInput.setText("");
        });
        // The field starts with no text change to trigger the watcher, so the icon's initial
        // hidden state is set here.
        clearButton.setVisibility(View.GONE);
    }

    private void saveNickname(String nickname) {
        // An empty nickname never reaches the network; only a toast is shown.
        if (EmptyChecker.isEmpty(nickname)) {
            ToastUtils.makeToast(this, "昵称不能为空");
        } else {
            Map<String, Object> data = new HashMap<>();
            data.put("nickname", nickname);

            // The request runs off the main thread and comes back on it because of
            // ioToMainTransformer, so the toast and finish() in the callbacks can touch the UI.
            // Binding to this activity's lifecycle ties the request to the screen.
            ApiProvider.getApi()
                      .updateUserInfo(JsonRequestBody.toRequestBody(data))
                      .map(RxUtils.extractApiResultData())
                      .compose(RxUtils.ioToMainTransformer())
                      .compose(RxUtils.bindViewLifecycle(this))
                      .subscribe(new ApiObserver<Object>(null) {
                          @Override
                          protected void onSuccess(Object o) {
                              ToastUtils.makeToast(ModifyNicknameActivity.this, "修改成功");
                              // The event carries no nickname, so other screens can only learn
                              // that something changed.
                              EventBus.getDefault().post(new MarkerValue());
                              finish();
                          }

                          @Override
                          protected boolean onFailure(Throwable e) {
                              // Returning false from onFailure; the shown code does not rely on the
                              // return value.
                              ToastUtils.makeToast(ModifyNicknameActivity.this, "修改失败，清稍后重试");
                              return false;
                          }
                      });
        }
    }
}
