/*
 * Wraps each Api call for the publish screens. A call builds a parameter map, turns it into a JSON
 * body with JsonRequestBody, and maps the ApiResult envelope to its data with
 * RxUtils.extractApiResultData. Methods that take an MvpView also apply the IO-to-main thread
 * transformer and bind the stream to that view's lifecycle. getMyGroup and getRecommendGroup apply
 * neither, and getAlbumList applies only the thread switch, so their callers decide scheduling and
 * disposal. No request is sent until the returned Observable is subscribed.
 */
package com.selbevia.evan.publish.api;

import com.selbevia.evan.publish.api.beans.AlbumListBean;
import com.selbevia.evan.publish.api.beans.CreateAlbumBean;
import com.selbevia.evan.publish.api.beans.CreatePostBean;
import com.selbevia.evan.publish.api.beans.CreateTagBean;
import com.selbevia.evan.publish.api.beans.GroupListBean;
import com.selbevia.evan.publish.api.beans.SearchTagBean;
import com.selbevia.evan.publish.api.beans.UploadMediaBean;
import com.selbevia.evan.util.JsonRequestBody;
import com.selbevia.midunovel.common.mvp.view.MvpView;
import com.selbevia.midunovel.common.utils.RxUtils;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PublishApi {

    //搜索标签
    public static Observable<SearchTagBean> searchTag(MvpView mvpView, String tagName) {
        // The search text goes under the "keyword" key.
        Map<String, Object> params = new HashMap<>();
        params.put("keyword", tagName);
        return ApiProvider.getApi()
                .searchTag(JsonRequestBody.toRequestBody(params))
                .map(RxUtils.<SearchTagBean>extractApiResultData())
                .compose(RxUtils.<SearchTagBean>ioToMainTransformer())
                .compose(RxUtils.<SearchTagBean>bindViewLifecycle(mvpView));
    }

    //创建标签
    public static Observable<CreateTagBean> createTag(MvpView mvpView, String tagName) {
        Map<String, Object> params = new HashMap<>();
        params.put("name", tagName);
        return ApiProvider.getApi()
                .createTag(JsonRequestBody.toRequestBody(params))
                .map(RxUtils.<CreateTagBean>extractApiResultData())
                .compose(RxUtils.<CreateTagBean>ioToMainTransformer())
                .compose(RxUtils.<CreateTagBean>bindViewLifecycle(mvpView));
    }

    //自己和推荐圈子列表
    public static Observable<GroupListBean> getMyGroup() {
        // Passes null to JsonRequestBody where other calls pass a map, so no parameters are
        // supplied from this side.
        return ApiProvider.getApi()
                .getMyGroup(JsonRequestBody.toRequestBody(null))
                .map(RxUtils.<GroupListBean>extractApiResultData());
    }

    /**
     * As in getMyGroup, the caller picks the threads.
     */
    public static Observable<GroupListBean> getRecommendGroup() {
        return ApiProvider.getApi()
                .getRecommendGroup(JsonRequestBody.toRequestBody(null))
                .map(RxUtils.<GroupListBean>extractApiResultData());
    }


    //加入圈子
    public static Observable<Object> joinGroup(MvpView mvpView, long groupId) {
        Map<String, Object> params = new HashMap<>();
        // groupId is boxed to a Long under "circle_id", the same key createPost uses for its
        // circle.
        params.put("circle_id", groupId);
        return ApiProvider.getApi()
                .addGroup(JsonRequestBody.toRequestBody(params))
                .map(RxUtils.<Object>extractApiResultData())
                .compose(RxUtils.<Object>ioToMainTransformer())
                .compose(RxUtils.<Object>bindViewLifecycle(mvpView));
    }

    //获取合辑
    public static Observable<AlbumListBean> getAlbumList() {
        // Threads are switched but no view binding is added, so the subscriber is responsible for
        // disposing.
        return ApiProvider.getApi()
                .getAlbumList(JsonRequestBody.toRequestBody(null))
                .map(RxUtils.<AlbumListBean>extractApiResultData())
                .compose(RxUtils.<AlbumListBean>ioToMainTransformer());
    }

    //创建合辑
    public static Observable<CreateAlbumBean> createAlbum(MvpView mvpView, String albumName, String albumDesc, String albumCover) {
        // albumCover goes into the map as given; CreateAlbumActivity passes its coverUrl, which is
        // null until a cover upload succeeds.
        Map<String, Object> params = new HashMap<>();
        params.put("name", albumName);
        params.put("brief", albumDesc);
        params.put("cover", albumCover);
        return ApiProvider.getApi()
                .createAlbum(JsonRequestBody.toRequestBody(params))
                .map(RxUtils.<CreateAlbumBean>extractApiResultData())
                .compose(RxUtils.<CreateAlbumBean>ioToMainTransformer())
                .compose(RxUtils.<CreateAlbumBean>bindViewLifecycle(mvpView));
    }

    //发布帖子
    public static Observable<CreatePostBean> createPost(MvpView mvpView, int kind,
                                                List<UploadMediaBean> uploadMediaBeans,
                                                Long albumId, String topic,
                                                List<Integer> tagList, String content, Long groupId) {
        // albumId and groupId are boxed and may be null, and HashMap keeps null values;
        // "publish_from" is fixed to "mobile" for every post.
        Map<String, Object> params = new HashMap<>();
        params.put("kind", kind);
        params.put("links", uploadMediaBeans);
        params.put("album_id", albumId);
        params.put("title", topic);
        params.put("tag_ids", tagList);
        params.put("content", content);
        params.put("circle_id", groupId);
        params.put("publish_from", "mobile");
        return ApiProvider.getApi()
                .createPost(JsonRequestBody.toRequestBody(params))
                .map(RxUtils.<CreatePostBean>extractApiResultData())
                .compose(RxUtils.<CreatePostBean>ioToMainTransformer())
                .compose(RxUtils.<CreatePostBean>bindViewLifecycle(mvpView));
    }


}
