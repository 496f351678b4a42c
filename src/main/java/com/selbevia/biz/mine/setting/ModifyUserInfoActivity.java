/*
 * Shows the user's current nickname and avatar and lets them change either one. Each onResume asks
 * AccountService for fresh user info and falls back to the locally held copy if that fails.
 * Nickname edits go to the nickname route. An avatar change flows through onActivityResult: a
 * picked image or a cropped camera photo becomes one MediaInfo. That file is uploaded as multipart
 * form data to the image API, and the returned link is then saved with updateUserInfo. The crop
 * URI, crop file and dialog fields carry state between those result callbacks.
 */
package com.selbevia.biz.mine.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.selbevia.biz.mine.R;
import com.selbevia.biz.mine.api.ApiProvider;
import com.selbevia.biz.mine.dialog.ChangeAvatarDialog;
import com.selbevia.biz.mine.widget.UserCenterSettingLabelLayout;
import com.selbevia.evan.bean.MediaInfo;
import com.selbevia.evan.bean.UploadBean;
import com.selbevia.evan.bean.user.UserInfoBean;
import com.selbevia.evan.holder.MarkerValue;
import com.selbevia.evan.imageloader.GlideImageLoader;
import com.selbevia.evan.util.DeviceInfo;
import com.selbevia.evan.util.PushManager;
import com.selbevia.evan.util.EmptyChecker;
import com.selbevia.evan.util.ImageUtils;
import com.selbevia.evan.util.JsonRequestBody;
import com.selbevia.evan.util.FilePathResolver;
import com.selbevia.midunovel.common.runtime.StoragePaths;
import com.selbevia.midunovel.common.config.CommonComponent;
import com.selbevia.midunovel.common.framework.service.ServiceManager;
import com.selbevia.midunovel.common.observer.ApiObserver;
import com.selbevia.midunovel.common.ui.BaseActivity;
import com.selbevia.midunovel.common.utils.AppInfoUtils;
import com.selbevia.midunovel.common.utils.RxUtils;
import com.selbevia.midunovel.ui.ToastUtils;
import com.selbevia.service.account.AccountService;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/user/modify")
public class ModifyUserInfoActivity extends BaseActivity {


    private ImageView backButton;
    private TextView titleView;

    private ImageView avatarImage;
    private TextView changeAvatarText;
    private UserCenterSettingLabelLayout nicknameItem;

    /**
     * On API 29 (Q) and later the crop output is created as a content URI. Below that it is
     * written as a plain file under cacheDir.
     */
    private boolean usesScopedStorage = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    /**
     * This is resolved once, when the activity object is constructed, and used only in the pre-Q
     * crop branch.
     */
    private String cacheDir = StoragePaths.getInstance().getPicturesPath();
    /**
     * A new dialog replaces this reference on each show. The camera-result case reads its image
     * URI, so it must hold the dialog that launched that capture.
     */
    private ChangeAvatarDialog avatarDialog;
    private Uri cropSourceUri;
    /**
     * These two fields are set when the crop is started and read when its result arrives. They are
     * the only link between those two onActivityResult calls.
     */
    private Uri cropOutputUri;
    private File cropFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_user_info);

        backButton = (ImageView) findViewById(R.id.imgbtn_titlebar_left);
        backButton.setOnClickListener(view -> {
            finish();
        });

        titleView = (TextView) findViewById(R.id.text_titlebar_title);
        titleView.setText("编辑个人信息");

        nicknameItem = (UserCenterSettingLabelLayout) findViewById(R.id.modifyNickname);
        nicknameItem.setOnClickListener(view -> {
            ARouter.getInstance()
                   .build("/user/modify/nickname")
                   .navigation(this);
        });

        changeAvatarText = (TextView) findViewById(R.id.tvChangeAvatar);
        avatarImage = (ImageView) findViewById(R.id.ivChangeAvatar);
        avatarImage.setOnClickListener(view -> {
            showAvatarDialog();
        });
        changeAvatarText.setOnClickListener(view -> {
            showAvatarDialog();
        });
    }

    @Nullable
    @Override
    public String getPageName() {
        return "ModifyUserInfoActivity";
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Because the reload runs on every resume, the nickname saved on the nickname screen
        // appears here when the user returns.
        loadUserInfo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The image picker answers RESULT_CANCELED; the camera and the crop answer RESULT_OK.
        if (requestCode == 3981 ? resultCode == RESULT_CANCELED : resultCode == RESULT_OK) {
            // For example, request 3983 with RESULT_CANCELED fails the check above and does
            // nothing, while 3981 with RESULT_CANCELED goes on to read the picked list.
            switch (requestCode) {
                // images picked for the avatar
                case 3981:
                    // The extra is checked at each step before reading it, so a missing intent or
                    // missing "result" key just skips the upload.
                    if (data != null && data.getExtras() != null && data.hasExtra("result")) {
                        List<MediaInfo> mediaInfo = (List<MediaInfo>) data.getExtras().getSerializable("result");
                        uploadAvatarFile(mediaInfo);
                    }
                    break;

                // photo ready, start cropping it
                case 3982:
                    cropSourceUri = avatarDialog.getImageUri();
                    if (usesScopedStorage) {
                        // The name is the current time in milliseconds followed by
                        // "crop_photo.jpg", so each crop gets a fresh name.
                        cropOutputUri = ImageUtils.createImageUri(this, System.currentTimeMillis() + "crop_photo.jpg");
                        // The URI is turned into a path because the later upload needs a File, not
                        // a URI.
                        cropFile = new File(FilePathResolver.getPath(this, cropOutputUri));
                    } else {
                        cropFile = new File(cacheDir + "/" + System.currentTimeMillis() + "crop_photo.jpg");
                        // Here the direction is reversed: the file is chosen first and the URI is
                        // built from it.
                        cropOutputUri = Uri.fromFile(cropFile);
                    }

                    // Passing 3983 as the request code makes the crop result come back to the case
                    // below.
                    ImageUtils.startCrop(this, cropSourceUri, cropOutputUri, 1, 1, 170, 170, 3983);
                    break;

                // cropping finished
                case 3983:
                    // A null crop result means nothing is uploaded. Otherwise the file chosen
                    // before cropping is uploaded, not the URI.
                    if (ImageUtils.getCropResult(cropOutputUri, this) != null) {
                        MediaInfo cropped = new MediaInfo();
                        cropped.path = cropFile.getPath();
                        uploadAvatarFile(Collections.singletonList(cropped));
                    }
                    break;
            }
        }
    }

    private void showAvatarDialog() {
        avatarDialog = new ChangeAvatarDialog(this, R.style.common_dialog_transparent_bg);
        // With cancelable set to false, Back and outside touches do not close the dialog.
        avatarDialog.setCancelable(false);
        avatarDialog.show();
    }

    private void loadUserInfo() {
        ServiceManager.getInstance()
                .getService(AccountService.class)
                .fetchUserInfo()
                .subscribe(new ApiObserver<UserInfoBean>(null) {
                    @Override
                    protected void onSuccess(UserInfoBean userInfoBean) {
                        showUserInfo(userInfoBean);
                    }

                    @Override
                    protected boolean onFailure(Throwable e) {
                        // If the network fetch fails, the locally held user info is shown instead.
                        // If that is null too, showUserInfo leaves the screen unchanged.
                        UserInfoBean localBean = ServiceManager.getInstance()
                                .getService(AccountService.class)
                                .getUserInfo();
                        showUserInfo(localBean);
                        return false;
                    }
                });
    }

    private void showUserInfo(UserInfoBean userInfoBean) {
        // A null bean is ignored, so the views keep whatever they last showed.
        if (userInfoBean != null) {
            nicknameItem.setRightName(userInfoBean.getNickname())
                        .bindData();

            GlideImageLoader.display(userInfoBean.getAvatar(), avatarImage,
                    com.selbevia.evan.common.R.drawable.common_default_avatar,
                    com.selbevia.evan.common.R.drawable.common_default_avatar);
        }
    }

    /**
     * Only the first entry of the list is uploaded, and an empty list sends nothing.
     */
    private void uploadAvatarFile(List<MediaInfo> mediaInfo) {
        if (!EmptyChecker.isEmpty(mediaInfo)) {
            String imgPath = mediaInfo.get(0).getPath();
            File imgFile = new File(imgPath);
            String imgName = imgFile.getName();
            MultipartBody.Builder requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM);
            // The image goes in the "file" part under its own file name, with an image/jpg media
            // type.
            requestBody.addFormDataPart("file", imgName, RequestBody.create(MediaType.parse("image/jpg; charset=utf-8"), imgFile));
            // The other form fields are strings from app, device, push and account helpers, sent
            // alongside the image.
            requestBody.addFormDataPart("dtu", AppInfoUtils.getChannel(getViewContext()));
            requestBody.addFormDataPart("device", DeviceInfo.getUniqueId(getViewContext()));
            // The empty-string concatenation turns the numeric version code into the String that
            // addFormDataPart takes.
            requestBody.addFormDataPart("version", "" + AppInfoUtils.getVersionCode(getViewContext()));
            requestBody.addFormDataPart("version_name", CommonComponent.getConfig().getVersionName());
            requestBody.addFormDataPart("tk", PushManager.getInfo());
            requestBody.addFormDataPart("tuid", PushManager.getTuid());
            requestBody.addFormDataPart("token", ServiceManager.getInstance().getService(AccountService.class).getToken());
            MultipartBody requestImageBody = requestBody.build();

            ApiProvider.getImageFileApi()
                    .uploadImage(requestImageBody)
                    .compose(RxUtils.ioToMainTransformer())
                    .map(RxUtils.extractApiResultData())
                    .subscribe(new ApiObserver<UploadBean>(null) {
                        @Override
                        protected void onSuccess(UploadBean uploadBean) {
                            // Saving starts only when the upload returns a non-null link;
                            // saveAvatar itself also skips an empty link.
                            if (uploadBean != null && uploadBean.getLink() != null) {
                                String link = uploadBean.getLink();
                                saveAvatar(link);
                            }
                        }

                        @Override
                        protected boolean onFailure(Throwable e) {
                            // A failed upload is dropped silently, with no toast, so the old
                            // avatar stays on screen.
                            return false;
                        }
                    });
        }
    }

    /**
     * This is the second step of an avatar change: the uploaded image link is stored as the user's
     * avatar.
     */
    private void saveAvatar(String avatar) {
        if (!EmptyChecker.isEmpty(avatar)) {
            Map<String, Object> data = new HashMap<>();
            data.put("avatar", avatar);

            ApiProvider.getApi()
                    .updateUserInfo(JsonRequestBody.toRequestBody(data))
                    .map(RxUtils.extractApiResultData())
                    .compose(RxUtils.ioToMainTransformer())
                    .compose(RxUtils.bindViewLifecycle(ModifyUserInfoActivity.this))
                    .subscribe(new ApiObserver<Object>(null) {
                        @Override
                        protected void onSuccess(Object o) {
                            // The new link is shown straight away rather than waiting for the next
                            // reload in onResume.
                            GlideImageLoader.display(avatar, avatarImage,
                                    com.selbevia.evan.common.R.drawable.common_default_avatar,
                                    com.selbevia.evan.common.R.drawable.common_default_avatar);
                            ToastUtils.makeToast(ModifyUserInfoActivity.this, "修改头像成功");
                            // As on the nickname screen, this event is posted only after the
                            // server accepts the change.
                            EventBus.getDefault().post(new MarkerValue());
                        }

                        @Override
                        protected boolean onFailure(Throwable e) {
                            ToastUtils.makeToast(ModifyUserInfoActivity.this, "修改头像失败，清稍后重试");
                            return false;
                        }
                    });
        }
    }
}
