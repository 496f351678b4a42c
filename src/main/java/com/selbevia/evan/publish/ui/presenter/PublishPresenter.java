/*
 * Presenter for the publish screen with two server calls. publishPost sends the post; on success
 * it clears the saved publish settings, finishes the view's activity and navigates according to
 * from. uploadFile sends one file as a multipart form together with channel, device, version, push
 * and account fields, then hands the returned link to a callback. Both methods reach the context
 * through getView, so a view must be attached while they run.
 */
package com.selbevia.evan.publish.ui.presenter;

import com.alibaba.android.arouter.launcher.ARouter;
import com.selbevia.evan.holder.MarkerValue;
import com.selbevia.evan.bean.UploadBean;
import com.selbevia.evan.publish.api.ApiProvider;
import com.selbevia.evan.publish.api.PublishApi;
import com.selbevia.evan.publish.api.beans.CreatePostBean;
import com.selbevia.evan.publish.api.beans.UploadMediaBean;
import com.selbevia.evan.publish.config.ConfigManager;
import com.selbevia.evan.publish.ui.callback.StringCallback;
import com.selbevia.evan.publish.ui.view.PublishView;
import com.selbevia.evan.util.DeviceInfo;
import com.selbevia.evan.util.PushManager;
import com.selbevia.evan.util.Router;
import com.selbevia.midunovel.common.config.CommonComponent;
import com.selbevia.midunovel.common.framework.service.ServiceManager;
import com.selbevia.service.account.AccountService;
import com.selbevia.midunovel.common.observer.ApiObserver;
import com.selbevia.midunovel.common.mvp.presenter.BasePresenter;
import com.selbevia.midunovel.common.utils.AppInfoUtils;
import com.selbevia.midunovel.common.utils.RxUtils;
import com.selbevia.midunovel.ui.ToastUtils;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

public class PublishPresenter extends BasePresenter<PublishView> {

    /**
     * 发布帖子
     */
    public void publishPost(int type, List<UploadMediaBean> mediaList, long categoryId, String content, List<Integer> labelIds, String title, long albumId, int from) {
        PublishApi.createPost(getView(), type, mediaList, categoryId, content, labelIds, title, albumId)
                .subscribe(new ApiObserver<CreatePostBean>(getView()) {
                    @Override
                    protected void onSuccess(CreatePostBean data) {
                        // Only a response that contains a post counts as success; anything else
                        // shows no toast and changes nothing.
                        if (data != null && data.getPost() != null) {
                            ToastUtils.makeToast(getView().getViewContext(), "感谢您的分享~");
                            //清空保存的上次配置
                            ConfigManager.getInstance().getPreferences().putObject("publish_bean", (Object) null);

                            if (getView() != null) {
                                getView().finishActivity();
                            }
                            // from 1 opens the main screen at position 4 and posts a MarkerValue
                            // event. from 2 opens the new post: kind 3 goes to the video detail
                            // and any other kind to the post detail. Any other from value only
                            // finishes the activity.
                            if (from == 1) {
                                ARouter.getInstance().build("/app/main").withInt("pos", 4).navigation(getView().getViewContext());
                                EventBus.getDefault().post(new MarkerValue());
                            } else if (from == 2) {
                                if (data.getPost() != null) {
                                    if (data.getPost().getKind() == 3) {
                                        //这里是视频

                                        Router.openVideoDetail(data.getPost().getId(), getView().getViewContext());
                                    } else {
                                        Router.openPostDetail(data.getPost().getId(), getView().getViewContext());
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    protected boolean onFailure(Throwable e) {
                        return false;
                    }
                });
    }


    /**
     * Uploads one local file and reports the server link, or an empty string on failure, through
     * callback.
     */
    public void uploadFile(String filePath, boolean isVideo, StringCallback callback) {
        File file = new File(filePath);
        String name = file.getName();
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);

        MediaType type;
        // Videos are always labelled video/mp4, and images image/jpg with a charset parameter,
        // whatever the file's real format.
        if (isVideo) {
            type = MediaType.parse("video/mp4");
        } else {
            type = MediaType.parse("image/jpg; charset=utf-8");
        }

        // The file goes in a part named "file" under its own file name.
        RequestBody requestBody = RequestBody.create(type, file);
        builder.addFormDataPart("file", name, requestBody);
        // "dtu" carries the app channel and "version" carries the configured environment value as
        // text; the remaining parts add device id, version name, push info and the account token.
        builder.addFormDataPart("dtu", AppInfoUtils.getChannel(getView().getViewContext()));
        builder.addFormDataPart("device", DeviceInfo.getUniqueId(getView().getViewContext()));
        builder.addFormDataPart("version", "" + CommonComponent.getConfig().getEnvironment());
        builder.addFormDataPart("version_name", CommonComponent.getConfig().getVersionName());
        builder.addFormDataPart("tk", PushManager.getInfo());
        builder.addFormDataPart("tuid", PushManager.getTuid());
        builder.addFormDataPart("token", ServiceManager.getInstance().getService(AccountService.class).getToken());

        MultipartBody multipartBody = builder.build();
        // Images and videos both go through the image file API. The response is unwrapped to its
        // data and observed on the main thread.
        ApiProvider.getImageFileApi().uploadImage(multipartBody)
                .compose(RxUtils.ioToMainTransformer())
                .map(RxUtils.extractApiResultData())
                .subscribe(new ApiObserver<UploadBean>(null) {
                    @Override
                    protected void onSuccess(UploadBean data) {
                        // A success without a link never calls the callback, while a failure
                        // passes "", so callers must treat an empty string as a failed upload.
                        if (data != null && data.getLink() != null) {
                            callback.accept(data.getLink());
                        }
                    }

                    @Override
                    protected boolean onFailure(Throwable e) {
                        callback.accept("");
                        return false;
                    }

                });
    }


}
