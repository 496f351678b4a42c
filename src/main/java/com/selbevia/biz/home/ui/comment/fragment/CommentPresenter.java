/*
 * Loads top-level comments for one post in cursor-based chunks and turns them into CommentItemCell
 * rows for the view. Each load sends the stored cursor, saves the next cursor and a title with the
 * total count, drops comments whose ids the view reports as blocked, and sets each cell to pass
 * content taps back to the view. setPostInfo must come first, or postId stays 0 and userId null.
 * Results arrive through RxUtils' io-to-main transformer and are bound to the view's lifecycle.
 */
package com.selbevia.biz.home.ui.comment.fragment;

import android.text.TextUtils;

import com.selbevia.biz.home.bean.CommentListBean;
import com.selbevia.biz.home.ui.comment.CommentRequests;
import com.selbevia.biz.home.ui.comment.model.CommentItemWrapper;
import com.selbevia.evan.bean.comment.CommentItemBean;
import com.selbevia.midunovel.common.mvp.presenter.BasePresenter;
import com.selbevia.midunovel.common.utils.RxUtils;
import com.zq.view.recyclerview.adapter.cell.Cell;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class CommentPresenter extends BasePresenter<CommentView> {

    protected long postId;

    private String userId;

    /**
     * Null before the first load, so that request sends null. Afterwards it holds the server's
     * next cursor, or "" when the server returned none.
     */
    private String cursor;

    /**
     * Changed by each successful load to include the total count, e.g. a total of 42 gives "全部评论 ·
     * 42".
     */
    private String commentTitle = "全部评论 · ";

    public String getCommentTitle() {
        return this.commentTitle;
    }//一级评论的评论标题

    /**
     * Also sets the owner id that is passed to every wrapper and cell built from the results.
     */
    public void setPostInfo(long postId, String userId) {
        this.postId = postId;
        this.userId = userId;
    }//设置postId和userId

    /**
     * page and pageSize are ignored. Each call continues from the stored cursor, and nothing in
     * this class resets it.
     */
    public Observable<List<Cell>> loadPage(final int page, final int pageSize) {
        return loadComments();
    }


    public Observable<List<Cell>> loadComments() {
        return CommentRequests.loadCommentList(getView(), postId, 0, cursor, 10, 2).flatMap(new Function<CommentListBean, ObservableSource<List<CommentItemBean>>>() {
            @Override
            public ObservableSource<List<CommentItemBean>> apply(CommentListBean commentListBean) throws Exception {
                // A null or empty server cursor is stored as "".
                cursor = TextUtils.isEmpty(commentListBean.getCursor()) ? "" : commentListBean.getCursor();
                commentTitle = "全部评论 · " + commentListBean.getTotalCount();
                List<CommentItemBean> reslist = commentListBean.getList();
                // A null list becomes empty, so buildCells runs its loop zero times instead of
                // failing.
                if(reslist == null) reslist = new ArrayList<>();
                return Observable.just(reslist);
            }
        }).map(new Function<List<CommentItemBean>, List<Cell>>() {//这里的map方法,和java8的steam map 方法都是将list数据源转化未List<cell>
            @Override
            public List<Cell> apply(List<CommentItemBean> list) throws Exception {
                return buildCells(list);
            }
        }).compose(RxUtils.<List<Cell>>ioToMainTransformer()).compose(RxUtils.<List<Cell>>bindViewLifecycle(getView()));//绑定生命周期
    }//加载一级评论


    private List<Cell> buildCells(final List<CommentItemBean> commentItemBeans) {
        List<Cell> res = new ArrayList<Cell>();//创建了cell

        for (int i = 0; i < commentItemBeans.size(); i++) {

            CommentItemBean commentItemBean = commentItemBeans.get(i);
            // Blocked ids come from the view on every build, so comments blocked since the last
            // load are left out of new pages.
            if(!getView().getBlockedCommentIds().contains(commentItemBean.getCommentId())){//跳过被屏蔽的评论
                CommentItemWrapper commentItemWrapper = new CommentItemWrapper(userId,commentItemBean);//获取bean包装

                CommentItemCell commentItemCell = new CommentItemCell(getView().getViewContext(),commentItemWrapper, userId);
                commentItemCell.setCommentClickListener(new CommentItemCell.CommentClickListener() {
                    @Override
                    public void onCommentClick(int position,long commentId) {
                        // The view may have detached before the tap, so it is checked again at tap
                        // time.
                        if(getView()!=null){
                            getView().onCommentClick(position,commentId);
                        }
                    }
                });//设置点击回调,把位置和评论id传给视图层

                res.add(commentItemCell);

            }

        }

        return res;
    }
}
