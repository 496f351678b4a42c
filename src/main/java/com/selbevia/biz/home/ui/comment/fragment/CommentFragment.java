/*
 * Shows a post's comments in an expanded bottom sheet with a paged list, and lets the user add
 * comments or replies. onCreate reads the post id and author id, and onCreateView builds the views
 * through CommentSheetViews. It then creates a CommentPresenter and wires a pull-to-refresh
 * pipeline whose loader asks the presenter for pages, then starts the first load. Tapping "add" or
 * a cell opens CommentInputDialog. Its callback inserts the new comment locally instead of
 * reloading: top-level comments are appended and their ids recorded, and replies are put at the
 * front of their parent cell's replies.
 */
package com.selbevia.biz.home.ui.comment.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selbevia.biz.home.R;
import com.selbevia.biz.home.ui.comment.CommentInputDialog;
import com.selbevia.biz.home.ui.comment.model.CommentItemWrapper;
import com.selbevia.evan.bean.comment.CommentItemBean;
import com.selbevia.midunovel.common.framework.visible.FragmentVisibilityBridge;
import com.selbevia.midunovel.common.framework.visible.VisibleHelper;
import com.selbevia.midunovel.common.framework.visible.VisibilityTracker;
import com.selbevia.midunovel.common.mvp.presenter.PresenterFactory;
import com.selbevia.midunovel.common.mvp.view.controller.DialogController;
import com.selbevia.midunovel.common.mvp.view.controller.ToastController;
import com.selbevia.midunovel.common.mvp.view.controller.toast.ContextToast;
import com.selbevia.midunovel.common.tools.ActivityResultDispatcher;
import com.selbevia.midunovel.common.ui.widget.ptr.SimplePtrPresenter;
import com.selbevia.midunovel.common.ui.widget.ptr.PtrBinder;
import com.zq.view.recyclerview.adapter.cell.BindableCell;
import com.zq.view.recyclerview.adapter.cell.Cell;
import com.zq.view.recyclerview.adapter.cell.CellAdapter;
import com.zq.widget.ptr.PtrRefresher;
import com.zq.widget.ptr.loader.DataLoader;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

/**
 * Also acts as the CommentView for the presenter, supplying toast, context and visibility helpers;
 * several of these depend on activity, which is only set through showIn.
 */
public class CommentFragment extends BottomSheetDialogFragment implements CommentView {

    private long postId;
    private String postUserId;
    private CommentPresenter presenter;

    /**
     * Ids of top-level comments posted in this sheet, appended by insertComment and handed out by
     * getBlockedCommentIds.
     */
    protected ArrayList<Long> commentIds = new ArrayList<>();

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Falls back to the default dialog when there is no context; otherwise it uses a
        // BottomSheetDialog, which setupBottomSheet later casts to.
        return getContext() == null ?
                super.onCreateDialog(savedInstanceState) : new BottomSheetDialog(getContext(), R.style.comment_transparentBottomSheetStyle);
    }

    protected FragmentActivity activity;
    protected SimplePtrPresenter<List<Cell>> pullToRefresh;
    protected PtrRefresher<List<Cell>> refreshHelper;
    /**
     * Lifecycle and visibility calls below are forwarded to this tracker, and getVisibleHelper
     * exposes it.
     */
    protected VisibilityTracker visibleHelper = new VisibilityTracker(new FragmentVisibilityBridge(this));
    private ContextToast toastController;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        sheetViews = CommentSheetViews.create(inflater, container);

        // The presenter is created after the views and given the post info read in onCreate, so
        // postId and postUserId are already set here.
        presenter = PresenterFactory.create(this, CommentPresenter.class);
        presenter.setPostInfo(postId, postUserId);

        sheetViews.addCommentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (activity != null) {
                    // Index 0 and id 0 mark a new top-level comment rather than a reply; the tap
                    // is ignored unless the sheet was opened through showIn.
                    onCommentClick(0, 0);
                }
            }
        });
        sheetViews.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAllowingStateLoss();
            }
        });

        // initRefresh must run first, because refresh() uses refreshHelper and the loader it
        // builds.
        initRefresh();
        refreshHelper.refresh();

        return sheetViews.rootView;
    }

    protected CommentSheetViews sheetViews;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.comment_transparentBottomSheetStyle);
        final Bundle args = getArguments();
        if (args != null) {
            readArguments(args);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs in onStart because the dialog's sheet container exists by then; this sizes and
        // expands it each time the sheet starts.
        sheetViews.setupBottomSheet(getDialog());
    }

    public void initRefresh() {
        pullToRefresh = new SimplePtrPresenter<List<Cell>>(
                sheetViews.recyclerView,
                sheetViews.refreshLayout,
                cells -> {
                    // Runs for every loaded page, refreshing the count title from the presenter,
                    // and passes the cells on unchanged.
                    sheetViews.commentNumText.setText(presenter.getCommentTitle());
                    if (cells.isEmpty()) {

                        // Only reached when cells is empty, so this always turns load-more off; a
                        // non-empty page leaves the setting alone.
                        sheetViews.refreshLayout.setEnableLoadMore(!cells.isEmpty());
                    }
                    return cells;
                });


        refreshHelper = new PtrRefresher<List<Cell>>(pullToRefresh,
                new DataLoader<List<Cell>>() {
                    @Override
                    public Observable<List<Cell>> load(int refreshType, int position, int totalCount, int pageNum) {
                        // The loader only forwards the refresh type and position; totalCount and
                        // pageNum are not used.
                        return presenter.loadPage(refreshType, position);
                    }
                });
        pullToRefresh.setEmptyCell(new BindableCell(R.layout.evan_empty));

        PtrBinder.bindWithFlag(refreshHelper, pullToRefresh, true, false);
    }

    @Override
    public void onCommentClick(int index, long commentId) {
        // Prefers the activity from showIn and falls back to getActivity().
        FragmentActivity host = activity != null ? activity : getActivity();
        FragmentTransaction fragmentTransaction = host.getSupportFragmentManager().beginTransaction();
        Fragment fragment = host.getSupportFragmentManager().findFragmentByTag("InputDialogFragment");
        if (fragment != null) {
            fragmentTransaction.remove(fragment);
        }
        // The tapped comment's id becomes the parent id and the reply member id is 0, so id 0 from
        // the add button posts at the top level.
        CommentInputDialog dialog = CommentInputDialog.newInstance("来一条有爱的评论", postId, commentId, 0);
        dialog.show(host.getSupportFragmentManager(), "InputDialogFragment");
        dialog.setListener(new CommentInputDialog.OnCommentAddedListener() {
            @Override
            public void onCommentAdded(CommentItemBean comment) {
                insertComment(index, commentId, comment);
            }
        });
    }

    @Override
    public ArrayList<Long> getBlockedCommentIds() {
        return commentIds;
    }

    /**
     * Updates the list without reloading. With commentId 0 a new cell is appended at the end,
     * after the empty cell is removed. Otherwise the cell at index must be a CommentItemCell. For
     * example, replying to the cell at index 3 puts the new reply first in that cell's reply list,
     * and only that cell is notified.
     */
    private void insertComment(int index, long commentId, CommentItemBean comment) {
        //回复楼主的评论
        if (commentId == 0) {
            // Index -1 skips the list update, but the id is still recorded below.
            if (index != -1) {
                CellAdapter adapter = pullToRefresh.getAdapter();
                CommentItemWrapper wrapper = new CommentItemWrapper(postUserId, comment);
                CommentItemCell cell = new CommentItemCell(getContext(), wrapper,postUserId);
                // The new cell gets the same reply handling as loaded cells, but acts only while
                // the fragment still has a view.
                cell.setCommentClickListener((clickIndex, cellId) -> {
                    if (getView() != null) {
                        onCommentClick(clickIndex, cellId);
                    }
                });
                if (pullToRefresh.getEmptyCell() != null) {
                    adapter.removeItem(pullToRefresh.getEmptyCell());
                }
                adapter.appendItem(cell);
                adapter.notifyDataSetChanged();
            }
            //记录本次新增的id
            commentIds.add(comment.getCommentId());
        } else {
            CommentItemCell cell = (CommentItemCell) pullToRefresh.getAdapter().getItem(index);
            CommentItemWrapper wrapper = cell.getItem();

            List<CommentItemBean> replies;
            // A comment with no replies gets a new list, so the reply can be added either way.
            if (wrapper.getReplies() == null) {
                replies = new ArrayList<>();
            } else {
                replies = wrapper.getReplies();
            }
            replies.add(0, comment);
            wrapper.setReplies(replies);
            cell.setItem(wrapper);
            cell.notifyDataChanged();
        }
    }

    protected void readArguments(Bundle arguments) {
        postId = arguments.getLong("postId");
        postUserId = arguments.getString("postUserId");
    }

    /**
     * Keeps the activity so toast(), getViewContext() and the add button can use it; sheets shown
     * another way leave it null.
     */
    public void showIn(FragmentActivity activity, String tag) {
        this.activity = activity;
        show(activity.getSupportFragmentManager(), tag);
    }


    public static CommentFragment newInstance(long postId, String postUserId) {
        Bundle args = new Bundle();
        args.putString("postUserId", postUserId);
        args.putLong("postId", postId);
        CommentFragment fragment = new CommentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public DialogController dialog() {
        return null;
    }

    /**
     * 获取一个Toast操作接口
     *
     * @return Toast操作接口
     */
    @NonNull
    @Override
    public ToastController toast() {
        if (toastController == null) {
            // Built lazily, once, from activity, so it depends on showIn having run first.
            toastController = new ContextToast(activity);
        }
        return toastController;
    }


    @Override
    public Context getViewContext() {
        return activity;
    }


    @Override
    @NonNull
    public ActivityResultDispatcher getActivityStartHelper() {
        return null;
    }

    @Override
    public void finishActivity() {

    }

    @Override
    public void onResume() {
        super.onResume();
        visibleHelper.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        visibleHelper.onPause();

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visibleHelper.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        visibleHelper.onHiddenChanged(hidden);
    }


    @NonNull
    @Override
    public VisibleHelper getVisibleHelper() {
        return visibleHelper;
    }


    /**
     * Without a showIn activity, a call while the dialog is already showing is ignored. If a
     * fragment with the same tag exists, it is removed in the same transaction that shows this
     * one. If showing throws, the sheet is instead added with a state-loss-tolerant commit, and
     * any later failure is swallowed so show never throws.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            if (activity == null && isDialogShowing()) {
                return;
            }
            try {
                FragmentTransaction transaction = manager.beginTransaction();
                Fragment fragment = manager.findFragmentByTag(tag);
                if (fragment != null) {
                    transaction.remove(fragment);
                    super.show(transaction, tag);
                } else {
                    super.show(manager, tag);
                }
            } catch (Throwable e) {
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.add(this, tag);
                transaction.commitAllowingStateLoss();
            }
        } catch (Throwable e) {

        }
    }

    private boolean isDialogShowing() {
        // False when no dialog has been created yet.
        return getDialog() != null ? getDialog().isShowing() : false;
    }
}
