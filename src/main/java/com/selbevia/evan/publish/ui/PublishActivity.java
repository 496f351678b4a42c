/*
 * Composes and submits a text (type 1), image (type 2) or video (type 3) post. The @Autowired
 * fields come from intent extras through the companion injector; onCreate then builds the views,
 * wires the listeners, restores a saved draft and shows the add-media cell. The circle, tags and
 * media are picked on other screens and come back through onActivityResult under request codes
 * 3983, 3982 and 3981. Each media cell uploads its file when bound and keeps the server path on
 * its MediaInfo, and submitPublish waits until every file has one. Leaving with text typed offers
 * to save a draft, which restoreDraft reads back.
 */
package com.selbevia.evan.publish.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.selbevia.evan.bean.FeedImageBean;
import com.selbevia.evan.bean.MediaInfo;
import com.selbevia.evan.bean.album.FeedAlbumBean;
import com.selbevia.evan.bean.circle.FeedCircleBean;
import com.selbevia.evan.bean.post.FeedPostBean;
import com.selbevia.evan.bean.tag.TagBean;
import com.selbevia.evan.bean.textpre.PreTextBean;
import com.selbevia.evan.publish.R;
import com.selbevia.evan.publish.config.ConfigManager;
import com.selbevia.evan.publish.api.beans.UploadMediaBean;
import com.selbevia.evan.publish.ui.dialog.AlbumPickerDialog;
import com.selbevia.evan.publish.ui.presenter.PublishPresenter;
import com.selbevia.evan.publish.ui.tagview.PublishViews;
import com.selbevia.evan.publish.ui.view.PublishView;
import com.selbevia.evan.publish.ui.widget.PublishImageView;
import com.selbevia.evan.util.ConfirmDialogs;
import com.selbevia.midunovel.common.framework.savestate.InstanceState;
import com.selbevia.midunovel.common.mvp.presenter.PresenterFactory;
import com.selbevia.midunovel.common.ui.BaseActivity;
import com.selbevia.midunovel.ui.ToastUtils;
import com.previewlibrary.GPVideoPlayerActivity;
import com.previewlibrary.GPreviewBuilder;
import com.zq.view.recyclerview.adapter.cell.BindableCell;
import com.zq.view.recyclerview.adapter.cell.Cell;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Route(path = "/publish/activity")
public class PublishActivity extends BaseActivity implements PublishView {

    private PublishViews binding;
    private PublishPresenter presenter;

    /**
     * Circle the post goes to; null means none, sent as id 0 on submit.
     */
    private FeedCircleBean circle;
    private FeedAlbumBean album;

    /**
     * Kept in step with tags: rebuilt from that list whenever the tag screen returns.
     */
    private List<Integer> tagIds = new ArrayList<>();
    private List<TagBean> tags = new ArrayList<>();

    /**
     * Media in the order picked; cell positions and deletions index into this list, and
     * submitPublish sends it in this order.
     */
    private List<MediaInfo> selectedImages = new ArrayList<>();

    @Nullable
    @Override
    public String getPageName() {
        return "/publish/addImage";
    }

    @Autowired(name = "type")
    @InstanceState
    int publishType;

    @Autowired
    @InstanceState
    long circleId;

    @Autowired
    @InstanceState
    String circleName;

    /**
     * The injector keeps 1 when the "from" extra is absent; the value goes unchanged to
     * publishPost.
     */
    @InstanceState
    @Autowired(name = "from")
    int entrySource = 1; // 发帖入口来源

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // publishType is passed in here, so the injected value at this point decides what
        // PublishViews builds.
        binding = PublishViews.create(this, R.layout.publish_add_image, publishType);
        presenter = PresenterFactory.create(this, PublishPresenter.class);
        initListeners();
        restoreDraft();

        // The media grid starts with only the add cell; onImagesChosen rebuilds it later.
        List<Cell> list = new ArrayList<>();
        list.add(buildAddCell());
        binding.imageAdapter.replaceItems(list);
    }

    // 系统返回键点击
    @Override
    public void onBackPressed() {
        // Only title and content count: with both empty the screen closes at once even if media,
        // tags or a circle were chosen.
        if (TextUtils.isEmpty(binding.contentEdit.getText().toString()) && TextUtils.isEmpty(binding.titleEdit.getText().toString())) {
            super.onBackPressed();
        } else {
            confirmExit();
        }
    }

    void initListeners() {
        // 顶部返回按钮
        binding.backButton.setOnClickListener(v -> {
            if (TextUtils.isEmpty(binding.contentEdit.getText().toString()) && TextUtils.isEmpty(binding.titleEdit.getText().toString())){
                // 标题和内容都为空时直接返回
                super.onBackPressed();
            } else {
                confirmExit();
            }
        });

        // 发布按钮
        binding.submitButton.setOnClickListener(v -> submitPublish());

        // 标签
        binding.tagLayout.setOnClickListener(v -> {
            Intent intent = new Intent(PublishActivity.this, TagActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("tags", (Serializable) tags);
            intent.putExtras(bundle);
            // The current tags are passed along; the answer arrives under request code 3982.
            startActivityForResult(intent, 3982);
        });

        // 圈子
        binding.groupLayout.setOnClickListener(v -> {
            Intent intent = new Intent(PublishActivity.this, JoinCircleActivity.class);
            // Sends the current circle's id, or 0 for none, so JoinCircleActivity can mark it with
            // a check.
            intent.putExtra("circleId", circle == null ? 0 : circle.getId());
            startActivityForResult(intent, 3983);
        });

        // 专辑
        binding.albumLayout.setOnClickListener(v -> {
            //点击专辑
            new AlbumPickerDialog(PublishActivity.this).show(br -> {
                this.album = br;
                binding.albumLayout.setDesc(br == null ? "" : br.getName());
            }, album == null ? 0L : album.getId());
        });

        // 入口带入了圈子时显示圈子名
        if(circleId != 0 && !TextUtils.isEmpty(circleName)){
            circle = new FeedCircleBean();
            circle.setId((int) circleId);
            circle.setName(circleName);
            binding.groupLayout.setDesc(circle.getName());
        }

        // 默认显示选择图片、视频的界面（帖子类型）
        if (publishType == 2 || publishType == 3)
            ChooseImageOrVideoActivity.start(PublishActivity.this, publishType, binding.maxSelectCount - selectedImages.size(), 3981, true);

        // 预览逻辑
        if (publishType == 1) {
            // Preview exists only for text posts and needs both title and content; it sends the
            // whole current state, media included, to the preview route.
            binding.rightButton.setOnClickListener(v -> {
                if (TextUtils.isEmpty(binding.titleEdit.getText().toString()) || TextUtils.isEmpty(binding.contentEdit.getText().toString())) {
                    ToastUtils.makeToast(PublishActivity.this, "什么内容都还没写呢！");
                    return;
                }
                PreTextBean preTextBean = new PreTextBean();
                preTextBean.setTitle(binding.titleEdit.getText().toString());
                preTextBean.setContent(binding.contentEdit.getText().toString());
                preTextBean.setCircle(circle);
                preTextBean.setAlbum(album);
                preTextBean.setTags(tags);
                preTextBean.setSelectImages(selectedImages);
                ARouter.getInstance().build("/post/preview")
                        .withSerializable("preTextBean", preTextBean)
                        .navigation();
            });
        }
    }

    private void restoreDraft() {
        // Only title and content are restored, and only when the draft was saved for the same post
        // type, so a text draft is ignored on an image post. The draft is left in preferences
        // here.
        FeedPostBean postBean = ConfigManager.getInstance().getPreferences().getObject("publish_bean", FeedPostBean.class);
        if (postBean != null) {
            if (postBean.getKind() == publishType) {
                binding.contentEdit.setText(postBean.getContent());
                binding.titleEdit.setText(postBean.getTitle());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 0 is handled. JoinCircleActivity returns 0 explicitly, and 0 is also
        // the code a screen closed by back gives, with no data, so the data and "result" checks
        // are what skip that case.
        if (resultCode == 0) {
            if (requestCode == 3983) {
                if (data != null && data.getExtras() != null && data.hasExtra("result")) {
                    // A null "result" is a real answer from JoinCircleActivity meaning no circle,
                    // and it clears the label.
                    circle = (FeedCircleBean) data.getExtras().getSerializable("result");
                    if (circle != null)
                        binding.groupLayout.setDesc(circle.getName());
                    else
                        binding.groupLayout.setDesc("");
                }
            } else if (requestCode == 3982) {
                if (data != null && data.getExtras() != null && data.hasExtra("result")) {
                    // Replaces the tags wholesale and rebuilds tagIds from them, so the ids sent
                    // on submit match what the label shows.
                    tags = (List<TagBean>) data.getExtras().getSerializable("result");
                    List<Integer> list = new ArrayList<>();
                    for (TagBean tag : tags) {
                        list.add(tag.getId());
                    }
                    tagIds = list;
                    binding.tagLayout.setDesc(tags);
                }
            } else if (requestCode == 3981) {
                if (data != null && data.getExtras() != null && data.hasExtra("result")) {
                    List<MediaInfo> imagePaths = (List<MediaInfo>) data.getExtras().getSerializable("result");
                    onImagesChosen(imagePaths);
                }
            }
        }
    }

    /**
     * Appends the new media and rebuilds the grid from scratch; deletion calls it with an empty
     * list just to redraw. Below the limit the add cell comes first and images take positions
     * 1..n; at or above it the add cell is dropped and only the first maxSelectCount items get
     * cells, at positions 0..max-1. Example with a limit of 9: three items give the add cell plus
     * positions 1, 2 and 3.
     */
    private void onImagesChosen(List<MediaInfo> mediaPaths) {
        List<Cell> list = new ArrayList<>();
        selectedImages.addAll(mediaPaths);

        // 如果达到上限，则不显示添加按钮
        if (selectedImages.size() >= binding.maxSelectCount) {
            for (int j = 0; j < binding.maxSelectCount; j++) {
                Cell imageCell = buildImageCell(selectedImages.get(j), j, false);
                list.add(imageCell);
            }
        } else {
            // 显示添加按钮
            list.add(buildAddCell());
            if (!selectedImages.isEmpty()) {
                for (int i = 0; i < selectedImages.size(); i++) {
                    Cell Cell = buildImageCell(selectedImages.get(i), i + 1, true);
                    list.add(Cell);
                }
            }
        }
        binding.imageAdapter.replaceItems(list);
    }

    private Cell buildAddCell() {
        return new BindableCell<>(R.layout.publish_cell_addimage, circle, (b, bean) -> {
            b.getItemView().setOnClickListener(v ->
                    ChooseImageOrVideoActivity.start(PublishActivity.this, publishType, binding.maxSelectCount - selectedImages.size(), 3981, true));
        });
    }

    /**
     * pos is the cell's place in the grid, and showAddBtn says whether the add cell sits before
     * it; delete turns pos back into a selectedImages index. Example: with the add cell shown, the
     * image at position 2 removes index 1.
     */
    private Cell buildImageCell(MediaInfo mediaPath, int pos, boolean showAddBtn) {
        return new BindableCell<>(R.layout.publish_cell_image, mediaPath, (b, bean) -> {
            PublishImageView imageView = (PublishImageView) b.getItemView();
            imageView.bindMedia(mediaPath, publishType == 3);
            imageView.setClickCallInter(type -> {
                if (type == 1) { //删除图片
                    selectedImages.remove(showAddBtn ? pos - 1 : pos);
                    onImagesChosen(new ArrayList<>());
                } else if (type == 2){ //重新上传图片
                    // A retry runs the same upload as on bind; an empty string from the presenter
                    // means failure and leaves servicePath empty, which blocks submitting.
                    presenter.uploadFile(mediaPath.path, publishType == 3, str ->{
                        if (TextUtils.isEmpty(str)) { // 文件上传失败
                            imageView.setUploadStatus(false);
                        } else {
                            imageView.setUploadStatus(true);
                            mediaPath.setServicePath(str);
                        }
                    });
                }

            });

            // Uploads only while no server path is stored, so rebinding a cell after a success
            // does not upload again; the stored path is what submitPublish sends.
            if (TextUtils.isEmpty(mediaPath.getServicePath())) {
                presenter.uploadFile(mediaPath.path, publishType == 3, str -> {
                    if (TextUtils.isEmpty(str)) { // 文件上传失败
                        imageView.setUploadStatus(false);
                    } else {
                        imageView.setUploadStatus(true);
                        mediaPath.setServicePath(str);
                    }
                });
            }

            imageView.setOnClickListener(v -> {
                // 跳转预览大图或视频
                if (publishType == 3){
                    GPVideoPlayerActivity.startActivity(PublishActivity.this, mediaPath.getPath());
                } else {
                    List<FeedImageBean> list = new ArrayList<>();
                    list.add(new FeedImageBean(mediaPath.getPath()));
                    GPreviewBuilder.from(this)
                            .setData(list)
                            .setCurrentIndex(0)
                            .setType(GPreviewBuilder.IndicatorType.Dot)
                            .start();
                }
            });
        });
    }

    // 提交发帖
    private void submitPublish() {
        // Every media item must have finished uploading first: one missing server path aborts with
        // a toast before any other check. Each item is sent with its server path and size.
        List<UploadMediaBean> mediaInfos = new ArrayList<>();
        for (MediaInfo media : selectedImages) {
            if (TextUtils.isEmpty(media.getServicePath())) {
                ToastUtils.makeToast(this, "稍等一下，还有内容没有传完哦！");
                return;
            }
            mediaInfos.add(new UploadMediaBean(media.getServicePath(), media.getWidth(), media.getHeight()));
        }
        switch (publishType) {
            case 1: // 文字
                // Text posts need both fields and a title of at most 20 characters; a 21-character
                // title is refused.
                if (TextUtils.isEmpty(binding.titleEdit.getText().toString()) || TextUtils.isEmpty(binding.contentEdit.getText().toString())) {
                    ToastUtils.makeToast(this, "什么内容都还没写呢！");
                    return;
                } else if (binding.titleEdit.getText().toString().length() > 20){ //标题不能大于20字
                    ToastUtils.makeToast(this, "标题太长没人看啦！不要超过20字哦~");
                    return;
                }
                break;
            case 2: // 图片
                // Image and video posts need at least one item; any other type value passes with
                // no check.
                if (mediaInfos.isEmpty()) {
                    ToastUtils.makeToast(this, "还没有添加图片哦！");
                    return;
                }
                break;
            case 3: // 视频
                if (mediaInfos.isEmpty()) {
                    ToastUtils.makeToast(this, "还没有添加视频哦！");
                    return;
                }
                break;
        }
        // Album and circle default to 0 when none is chosen; tagIds holds the ids rebuilt from the
        // tag screen's answer.
        presenter.publishPost(publishType, mediaInfos, album == null ? 0L : album.getId(), binding.titleEdit.getText().toString(),
                tagIds, binding.contentEdit.getText().toString(), circle != null ? circle.getId() : 0L, entrySource);
    }

    /**
     * Either way the screen closes: agreeing saves type, title and content under "publish_bean"
     * for restoreDraft, while declining writes null over that key to drop any older draft.
     */
    private void confirmExit() {

        ConfirmDialogs.showSaveDraftConfirm(this).subscribe(agree -> {
            if (agree) {
                FeedPostBean bean = new FeedPostBean();
                bean.setKind(publishType);
                bean.setContent(binding.contentEdit.getText().toString());
                bean.setTitle(binding.titleEdit.getText().toString());
                ConfigManager.getInstance().getPreferences()
                        .putObject("publish_bean", bean);

            } else {
                ConfigManager.getInstance().getPreferences().putObject("publish_bean", (Object) null);
            }
            finish();
        });
    }

}
