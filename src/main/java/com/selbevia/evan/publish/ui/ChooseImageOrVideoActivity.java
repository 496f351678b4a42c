/*
 * A screen that asks for storage permissions, then hosts a video picker or a photo picker fragment
 * and returns that fragment's selection to the starting activity. A mediaType of 3 chooses the
 * video picker; any other value chooses the photo picker, configured with sizeLimit and enableGif.
 * The title bar's right button puts the selected list under "result" and finishes the screen.
 */
package com.selbevia.evan.publish.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.selbevia.evan.publish.R;
import com.selbevia.evan.publish.ui.fragment.PhotoFragment;
import com.selbevia.evan.publish.ui.fragment.VideoFragment;
import com.selbevia.midunovel.common.framework.savestate.InstanceState;
import com.selbevia.midunovel.common.ui.BaseActivity;
import com.selbevia.midunovel.common.ui.BaseFragment;
import com.selbevia.midunovel.ui.ToastUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.Serializable;

@Route(path = "/publish/chooseImage")
public class ChooseImageOrVideoActivity extends BaseActivity {

    @Autowired(name = "type")
    @InstanceState
    int mediaType;
    /**
     * The current picker. It stays null until permission is granted, and while null the finish
     * button returns an empty bundle with no "result".
     */
    BaseFragment fragment;
    @Autowired
    @InstanceState
    int sizeLimit = 1;
    @Autowired
    @InstanceState
    boolean enableGif = false;

    @Nullable
    @Override
    public String getPageName() {
        return null;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.publish_choose_image_video);

        TextView titleTextView = findViewById(R.id.text_titlebar_title);
        TextView rightTextView = findViewById(R.id.text_titlebar_right);
        
        findViewById(R.id.imgbtn_titlebar_left).setOnClickListener(v -> finish());

        if (getIntent() != null) {
            // Reads the extras again and overwrites the fields. A missing "type" becomes 0, which
            // means photos, and a missing "sizeLimit" becomes 1; enableGif is left as the fields
            // already hold it.
            mediaType = getIntent().getIntExtra("type", 0);
            sizeLimit = getIntent().getIntExtra("sizeLimit", 1);
            if (mediaType == 3) {
                titleTextView.setText("选择视频");
            } else {
                titleTextView.setText("选择图片");
            }

            rightTextView.setText("完成");
            rightTextView.setOnClickListener(v -> {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                if (fragment instanceof VideoFragment) {
                    // The selection is cast to Serializable so it can travel in the bundle;
                    // CreateAlbumActivity reads it back as List<MediaInfo>.
                    bundle.putSerializable("result", (Serializable) ((VideoFragment) fragment).getSelected());
                } else if (fragment instanceof PhotoFragment) {
                    bundle.putSerializable("result", (Serializable) ((PhotoFragment) fragment).getSelected());
                }
                intent.putExtras(bundle);
                // RESULT_CANCELED marks a completed choice here, and CreateAlbumActivity matches
                // on that code together with its non-null data.
                setResult(RESULT_CANCELED, intent);
                finish();
            });
        }

        new RxPermissions(this)
                .request("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")
                .subscribe(granted -> {
            if (granted) {
                // After recreation the fragment manager has already re-added the earlier picker,
                // so it is reused; adding another would stack two fragments in the container.
                BaseFragment restored = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
                if (restored != null) {
                    fragment = restored;
                    return;
                }
                if (mediaType == 3) {
                    //选择视频
                    fragment = new VideoFragment();
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.fragment_container, fragment, "VideoFragment").commit();

                } else {
                    //选择图片
                    fragment = new PhotoFragment(sizeLimit, enableGif);
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.fragment_container, fragment, "PhotoFragment").commit();
                }
            } else {
                // When permission is denied the container stays empty, and the finish button then
                // returns no selection.
                ToastUtils.makeToast(this, "请打开存储权限");
            }
        }, Throwable::printStackTrace);
    }

    /**
     * Starts the picker for a result with request code 3981, the value CreateAlbumActivity checks.
     * The extra keys match the ones onCreate and the injector read.
     */
    public static void start(BaseActivity activity, int type, int sizeLimit, int requestCode, boolean enableGif) {
        Intent intent = new Intent(activity, ChooseImageOrVideoActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("sizeLimit", sizeLimit);
        intent.putExtra("enableGif", enableGif);
        activity.startActivityForResult(intent, 3981);
    }
}
