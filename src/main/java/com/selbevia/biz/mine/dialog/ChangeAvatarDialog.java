/*
 * Bottom-sheet dialog that lets the user choose a new avatar either through the image chooser
 * route or by taking a photo. The camera option runs a chain: camera permission, then storage
 * permission, then openCamera. Each missing permission is first explained in an alert, and only
 * that alert's continue button issues the RxPermissions request. openCamera stores the capture
 * target in imageUri, which the host reads back through getImageUri. The chooser, the camera and
 * the alerts are all started from the host FragmentActivity rather than from this dialog.
 */
package com.selbevia.biz.mine.dialog;

import android.Manifest;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.selbevia.biz.mine.R;
import com.selbevia.evan.util.CameraUtils;
import com.selbevia.midunovel.common.runtime.StoragePaths;
import com.selbevia.midunovel.common.observer.DefaultSubscriber;
import com.selbevia.midunovel.framework.ui.alert.JFAlertDialog;
import com.selbevia.midunovel.framework.ui.util.ClickCallback;
import com.selbevia.midunovel.ui.alert.AlertBuilder;
import com.selbevia.midunovel.ui.ToastUtils;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;

public class ChangeAvatarDialog extends BottomSheetDialog implements View.OnClickListener {

    private TextView fromImagesView;
    private TextView takePictureView;
    private TextView cancelView;

    /**
     * This file is the fixed capture target photo.jpg under the pictures path, used only below
     * Android Q, so every capture there goes to the same file.
     */
    private File photoFile;
    private String photoDir;
    private Uri imageUri;
    /**
     * True on Android Q (API 29) and later, where the capture target comes from
     * CameraUtils.createImageUri instead of photoFile.
     */
    private boolean useScopedStorage;
    /**
     * Host activity, unwrapped from the dialog context in initViews and used for navigation,
     * permission requests and showing the alerts.
     */
    private FragmentActivity activity;

    /**
     * Where the camera writes the photo; the activity crops it from here.
     */
    public Uri getImageUri() {
        return imageUri;
    }

    public ChangeAvatarDialog(@NonNull Context context, int theme) {
        super(context, theme);
        initViews();
    }

    private void initViews() {
        useScopedStorage = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
        photoDir = StoragePaths.getInstance().getPicturesPath();
        photoFile = new File(photoDir + "/photo.jpg");

        // The layout must be set before the findViewById calls below, which would otherwise return
        // null and fail on setOnClickListener.
        setContentView(R.layout.change_avatar_dialog);

        fromImagesView = findViewById(R.id.fromImages);
        takePictureView = findViewById(R.id.takePicture);
        cancelView = findViewById(R.id.tvCancel);

        fromImagesView.setOnClickListener(this);
        takePictureView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        // The dialog wraps the constructor's context in a themed ContextWrapper, so the base
        // context is that original context. It must be a FragmentActivity, or this cast throws
        // ClassCastException.
        activity = (FragmentActivity) ((ContextWrapper) getContext()).getBaseContext();

    }

    @Override
    public void onClick(View v) {
        // Every branch reaches dismiss() below, so the sheet closes even while the permission
        // alerts, shown through the activity's fragment manager, are still open.
        if (v == cancelView) {
            // cancel only dismisses the dialog
        } else if (v == fromImagesView) {
            // ARouter's navigation with a request code starts the chooser for a result, which is
            // delivered to the activity under code 3981; the extras are passed as given.
            ARouter.getInstance().build("/publish/chooseImage")
                    .withInt("type", 2)
                    .withInt("sizeLimit", 1)
                    .navigation(activity, 3981);
        } else if (v == takePictureView) {
            requestCameraPermission(activity);
        }

        dismiss();
    }

    private void requestCameraPermission(Context context) {
        // When camera access is missing, an explanatory alert comes first, and its decline button
        // only closes the alert.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            new AlertBuilder(context)
                    .addTitle("薯角将使用“相机”")
                    .addContent("为了您使用相机的拍照、录制视频功能，请允许APP使用相机")
                    .addButtons("拒绝", "继续", dialog -> dialog.dismiss(), new ClickCallback<JFAlertDialog>() {
                        @Override
                        public void clickCallback(JFAlertDialog dialog) {
                            dialog.dismiss();
                            final RxPermissions rxPermissions = new RxPermissions(activity);
                            rxPermissions.setLogging(false);
                            // requestEach emits one Permission per requested name, here only
                            // CAMERA. A grant moves on to the storage check; a denial ends the
                            // flow with a toast.
                            rxPermissions.requestEach(Manifest.permission.CAMERA)
                                    .subscribe(new DefaultSubscriber<Permission>() {
                                        @Override
                                        public void onNext(Permission permission) {
                                            super.onNext(permission);
                                            if (permission.granted) {
                                                requestStoragePermission(context);
                                            } else {
                                                Toast.makeText(getContext(), "相机权限获取失败，无法使用修改头像功能", Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    });
                        }
                    }).show(activity.getSupportFragmentManager()).setCancelable(false);
        } else {
            // Camera access is already granted, so the flow goes straight to the storage step.
            requestStoragePermission(context);
        }
    }

    private void requestStoragePermission(Context context) {
        // Both read and write storage access must already be granted for the flow to skip the
        // prompt and open the camera.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            new AlertBuilder(getContext())
                    .addTitle("薯角将使用“存储”功能")
                    .addContent("为了您使用书籍缓存、文件存储、上传照片的服务，请允许APP使用您的存储功能")
                    .addButtons("关闭", "继续",
                            dialog -> dialog.dismiss(),
                            new ClickCallback<JFAlertDialog>() {
                                @Override
                                public void clickCallback(JFAlertDialog dialog) {
                                    dialog.dismiss();
                                    final RxPermissions rxPermissions = new RxPermissions(activity);
                                    rxPermissions.setLogging(false);
                                    // request emits a single Boolean, which is true only when both
                                    // storage permissions are granted.
                                    rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                            .subscribe(new DefaultSubscriber<Boolean>() {
                                                @Override
                                                public void onNext(Boolean granted) {
                                                    super.onNext(granted);
                                                    if (granted) {
                                                        // The paths are rebuilt from StoragePaths now that
                                                        // storage access exists, the same way initViews
                                                        // built them.
                                                        photoDir = StoragePaths.getInstance().getPicturesPath();
                                                        photoFile = new File(photoDir + "/photo.jpg");
                                                        openCamera();
                                                    } else {
                                                        Toast.makeText(context, "设备存储权限获取失败，无法使用修改头像功能", Toast.LENGTH_LONG).show();
                                                    }
                                                }
                                            });
                                }
                            }).show(activity.getSupportFragmentManager()).setCancelable(false);

        }
    }

    private void openCamera() {
        // Without mounted external storage, no capture target is created and only a toast is
        // shown.
        if (ChangeAvatarDialog.isSdCardMounted()) {
            if (useScopedStorage) {
                // The file name is the current time in milliseconds plus _photo.jpg, for example
                // 12345_photo.jpg, so each capture gets a new name.
                imageUri = CameraUtils.createImageUri(getContext(), System.currentTimeMillis() + "_photo.jpg");
            } else {
                imageUri = Uri.fromFile(photoFile);

                // file:// URIs cannot be shared with the camera app on Android 7+
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                        && Build.VERSION.SDK_INT < 29) {
                    imageUri = FileProvider
                            .getUriForFile(getContext(), "com.selbevia.evan.fileprovider", photoFile);
                }
            }
            try {
                // Any Throwable from starting the camera becomes a toast instead of a crash, and
                // imageUri keeps the value just assigned.
                CameraUtils.startCamera(activity, imageUri, 3982);
            } catch (Throwable t) {
                ToastUtils.makeToast(getContext(), "本张图片获取失败，请选择其他图片");
            }

        } else {
            Toast.makeText(activity, "设备没有SD卡！", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * @return 是否可以操作sdcard上的文件，即sdcard是否安装上，并且是否为读写模式
     */
    public static boolean isSdCardMounted() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }
}
