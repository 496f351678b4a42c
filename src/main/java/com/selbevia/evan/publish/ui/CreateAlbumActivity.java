/*
 * A screen for creating an album. Choosing a cover opens ChooseImageOrVideoActivity, and the
 * picked image is uploaded at once as a multipart form; the returned link is kept in coverUrl. The
 * title bar's create button validates the name and description, then sends them with coverUrl
 * through PublishApi.createAlbum. On success the created album goes back under "result" with
 * RESULT_CANCELED, and start() routes that result to a callback through ActivityResultHelper.
 */
package com.selbevia.evan.publish.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.selbevia.evan.bean.MediaInfo;
import com.selbevia.evan.bean.UploadBean;
import com.selbevia.evan.imageloader.GlideImageLoader;
import com.selbevia.evan.publish.R;
import com.selbevia.evan.publish.api.ApiProvider;
import com.selbevia.evan.publish.api.PublishApi;
import com.selbevia.evan.publish.api.beans.CreateAlbumBean;
import com.selbevia.evan.ui.actcallback.ActivityResultCallback;
import com.selbevia.evan.ui.actcallback.ActivityResultHelper;
import com.selbevia.evan.util.DeviceInfo;
import com.selbevia.evan.util.PushManager;
import com.selbevia.midunovel.common.api.beans.ApiResult;
import com.selbevia.midunovel.common.config.CommonComponent;
import com.selbevia.midunovel.common.framework.service.ServiceManager;
import com.selbevia.service.account.AccountService;
import com.selbevia.midunovel.common.observer.ApiObserver;
import com.selbevia.midunovel.common.ui.BaseActivity;
import com.selbevia.midunovel.common.utils.AppInfoUtils;
import com.selbevia.midunovel.common.utils.RxUtils;
import com.selbevia.midunovel.ui.ToastUtils;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

@Route(path = "/publish/album")
public class CreateAlbumActivity extends BaseActivity {

    private ImageView albumImage;
    private EditText nameEdit;
    private EditText descEdit;

    /**
     * The link from the most recent successful cover upload. It is null until an upload succeeds
     * and is replaced by each later one.
     */
    private String coverUrl;

    @Nullable
    @Override
    public String getPageName() {
        return "/publish/album";
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.publish_add_ablum);

        initViews();
    }

    /**
     * Wires the title bar actions and keeps the input views that submitAlbum and uploadCover read.
     */
    void initViews() {
        findViewById(R.id.imgbtn_titlebar_left).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.text_titlebar_title)).setText("创建合辑");
        TextView create = ((TextView) findViewById(R.id.text_titlebar_right));
        create.setText("创建");
        create.setTextColor(Color.parseColor("#FFFF785D"));
        create.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        create.setOnClickListener(v -> {
            //发布合辑
            submitAlbum();
        });

        findViewById(R.id.v_line).setVisibility(View.GONE);
        // Type 2 is not 3, so the picker opens in photo mode, limited to one item, with GIFs off.
        findViewById(R.id.con_cover).setOnClickListener(v -> {
            //选择图片
            ChooseImageOrVideoActivity.start(this, 2, 1, 3981, false);
        });

        albumImage = findViewById(R.id.image_album);
        nameEdit = findViewById(R.id.edit_name);
        descEdit = findViewById(R.id.edit_desc);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker finishes with RESULT_CANCELED for request 3981, so both values must match. A
        // back press also yields RESULT_CANCELED, but its data is null, and the null check drops
        // it.
        if (resultCode == RESULT_CANCELED && requestCode == 3981 && data != null && data.getExtras() != null) {
            if (data.hasExtra("result")) {
                // The "result" extra is cast to List<MediaInfo> without a type check.
                uploadCover((List<MediaInfo>) data.getExtras().getSerializable("result"));
            }
        }
    }


    private void submitAlbum() {
        // Checks run in order and stop at the first one that fails: empty name, empty description,
        // name over 20, description over 200. For example, a 21-character name with a blank
        // description fails on the description check, because that check comes before the length
        // check.
        if (TextUtils.isEmpty(nameEdit.getText().toString())) {
            ToastUtils.makeToast(this, "请输入合辑名称");
            return;
        }
        if (TextUtils.isEmpty(descEdit.getText().toString())) {
            ToastUtils.makeToast(this, "请输入合辑简介");
            return;
        }
        // length() counts UTF-16 units, so a character such as an emoji outside the Basic
        // Multilingual Plane counts as two toward the limit.
        if (nameEdit.getText().toString().length() > 20) {
            ToastUtils.makeToast(this, "合辑名称超过20个字符限制哦");
            return;
        }
        if (descEdit.getText().toString().length() > 200) {
            ToastUtils.makeToast(this, "合辑简介超过200个字符限制哦");
            return;
        }
        // coverUrl is sent as it stands at this moment, which is null if no cover upload has
        // succeeded yet.
        PublishApi.createAlbum(this, nameEdit.getText().toString(), descEdit.getText().toString(), coverUrl)
                .subscribe(new ApiObserver<CreateAlbumBean>(this) {
                    @Override
                    protected void onSuccess(CreateAlbumBean data) {
                        // A success that carries no album shows nothing and keeps the screen open.
                        if (data != null && data.getAlbum() != null) {
                            ToastUtils.makeToast(CreateAlbumActivity.this, "合辑创建成功");
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("result", data.getAlbum());
                            Intent intent = new Intent();
                            intent.putExtras(bundle);
                            // This matches the picker's convention: the album travels under
                            // "result" with RESULT_CANCELED.
                            CreateAlbumActivity.this.setResult(RESULT_CANCELED, intent);
                            CreateAlbumActivity.this.finish();
                        }
                    }

                    @Override
                    protected boolean onFailure(Throwable e) {
                        return false;
                    }
                });
    }

    //上传图片
    private void uploadCover(List<MediaInfo> imageInfoList) {
        // Only the first picked item is used; a null or empty list returns at once.
        if (imageInfoList == null || imageInfoList.size() == 0) {
            return;
        }
        String imageUrl = imageInfoList.get(0).getPath();
        // The local image appears as a preview right away, before the upload finishes and whether
        // or not it succeeds.
        GlideImageLoader.displayWithPlaceholder(this, imageUrl, albumImage, 0);
        File file = new File(imageUrl);
        String fileName = file.getName();

        MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // The file part is labelled image/jpg whatever the picked file's actual format.
        multipartBodyBuilder.addFormDataPart("file", fileName,
                RequestBody.create(MediaType.parse("image/jpg; charset=utf-8"), file));//multipart表单数据
        // Besides the file, the form carries the channel, device id, environment, version name,
        // two PushManager values and the account token, each as a text part.
        multipartBodyBuilder.addFormDataPart("dtu", AppInfoUtils.getChannel(getViewContext()));
        multipartBodyBuilder.addFormDataPart("device", DeviceInfo.getUniqueId(getViewContext()));
        multipartBodyBuilder.addFormDataPart("version", "" + CommonComponent.getConfig().getEnvironment());
        multipartBodyBuilder.addFormDataPart("version_name", CommonComponent.getConfig().getVersionName());
        multipartBodyBuilder.addFormDataPart("tk", PushManager.getInfo());
        multipartBodyBuilder.addFormDataPart("tuid", PushManager.getTuid());
        multipartBodyBuilder.addFormDataPart("token", ServiceManager.getInstance().getService(AccountService.class).getToken());

        MultipartBody requestBody = multipartBodyBuilder.build();
        ApiProvider.getImageFileApi()
                .uploadImage(requestBody)
                .compose(RxUtils.<ApiResult<UploadBean>>ioToMainTransformer())
                .map(RxUtils.<UploadBean>extractApiResultData())
                .subscribe(new ApiObserver<UploadBean>(null) {
                    @Override
                    protected void onSuccess(UploadBean data) {
                        // On success only coverUrl changes and a toast appears; a failure leaves
                        // the earlier coverUrl in place.
                        if (data != null && data.getLink() != null) {
                            coverUrl = data.getLink();
                            ToastUtils.makeToast(CreateAlbumActivity.this, "合辑封面上传成功");
                        }
                    }

                    @Override
                    protected boolean onFailure(Throwable e) {
                        return false;
                    }
                });
    }

    /**
     * A null activity does nothing; otherwise ActivityResultHelper starts this screen and delivers
     * its result to activityResultCallback.
     */
    public static void start(FragmentActivity activity, ActivityResultCallback activityResultCallback) {
        if (activity != null) {
            //启动创建合辑页面
            Intent intent = new Intent(activity, CreateAlbumActivity.class);
            new ActivityResultHelper(activity).startForResult(intent, activityResultCallback);
        }
    }
}
