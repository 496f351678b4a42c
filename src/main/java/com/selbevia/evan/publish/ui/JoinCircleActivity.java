/*
 * Lets the user pick the circle a new post goes to and hands the choice back to the calling
 * screen. onCreate reads the preselected circle id from the intent and sets up the title bar and
 * list. It then fetches the user's circles and the recommended circles together and shows them as
 * one cell list. Each choice ends the screen with result code 0 and the circle under the "result"
 * extra: picking a joined circle, clearing the current one (a null result), or joining a
 * recommended circle once the join request succeeds. selectedCircleId is shared by every row
 * binder and by the clear action.
 */
package com.selbevia.evan.publish.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.selbevia.evan.bean.circle.FeedCircleBean;
import com.selbevia.evan.imageloader.GlideImageLoader;
import com.selbevia.evan.publish.R;
import com.selbevia.evan.publish.api.PublishApi;
import com.selbevia.midunovel.common.observer.ApiObserver;
import com.selbevia.midunovel.common.ui.BaseActivity;
import com.selbevia.midunovel.common.utils.RxUtils;
import com.selbevia.midunovel.ui.ToastUtils;
import com.selbevia.service.navigation.RouteNavigator;
import com.zq.view.recyclerview.adapter.cell.BindableCell;
import com.zq.view.recyclerview.adapter.cell.Cell;
import com.zq.view.recyclerview.adapter.cell.CellAdapter;
import com.zq.view.recyclerview.adapter.cell.CellBinder;
import com.zq.view.recyclerview.holder.DelegateViewHolder;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/publish/group")
public class JoinCircleActivity extends BaseActivity {

    /**
     * Created in initViews and filled by loadGroups; onCreate calls initViews first so the adapter
     * exists before any result arrives.
     */
    CellAdapter adapter;

    /**
     * Id of the circle shown with a check mark; reset to 0 when the user clears the choice.
     */
    long selectedCircleId;

    @Override
    @Nullable
    public String getPageName() {
        return "/publish/group";
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.publish_group);
        initViews();
        loadGroups();
    }

    private void initViews() {
        if(getIntent() != null) {
            // PublishActivity sends 0 when it has no circle, and a missing extra also gives 0.
            selectedCircleId = getIntent().getIntExtra("circleId", 0);
        }
        ((TextView)findViewById(R.id.text_titlebar_title)).setText("加入圈子");
        findViewById(R.id.v_line).setVisibility(View.GONE);
        findViewById(R.id.imgbtn_titlebar_left).setOnClickListener(v -> {
            finish();
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CellAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    private void loadGroups() {
        // zip emits once, after both requests have answered, so the joined and recommended
        // sections arrive in a single list; if either request errors, the combiner never runs and
        // the observer's failure path is taken instead.
        Observable.zip(PublishApi.getMyGroup(), PublishApi.getRecommendGroup(),
                (myGroups, recommendGroup) -> {
                    List<Cell> list = new ArrayList<>();
                    // With no joined circles, the false flag makes buildGroupCells skip the null
                    // list and emit the header plus the empty placeholder; the recommended section
                    // is added only when it has entries.
                    if (myGroups != null && myGroups.getGroupList() != null && myGroups.getGroupList().size() > 0) {
                        list.addAll(buildGroupCells(myGroups.getGroupList(), true));
                    } else {
                        list.addAll(buildGroupCells(null, false));
                    }
                    if (recommendGroup != null && recommendGroup.getGroupList() != null &&
                            recommendGroup.getGroupList().size() > 0) {
                        List<Cell> cells = buildOtherCells(recommendGroup.getGroupList());
                        list.addAll(cells);
                    }
                    return list;
                }).compose(RxUtils.ioToMainTransformer())
                .compose(RxUtils.bindViewLifecycle(this))
                .subscribe(new ApiObserver<List<Cell>>(this) {
                    @Override
                    protected void onSuccess(List<Cell> t) {
                        // replaceItems swaps out the whole list rather than appending to it.
                        if (!t.isEmpty())
                            adapter.replaceItems(t);
                    }

                    @Override
                    protected boolean onFailure(Throwable e) {
                        return false;
                    }
                });
    }

    /**
     * Builds the "my circles" section: a header cell, then one row per non-null circle when the
     * flag is true, or a single placeholder row when it is false (mData is not read then).
     * Example: [A, null, B] with true gives three cells: header, A, B.
     */
    private List<Cell> buildGroupCells(List<FeedCircleBean> mData, boolean isnull) {
        List<Cell> list = new ArrayList<>();
        Cell itemTitle1 = new BindableCell(R.layout.publish_item_group_title1);
        list.add(itemTitle1);
        if (isnull) {
            for (FeedCircleBean bean : mData) {
                if (bean != null) {
                    Cell cell = new BindableCell<>(R.layout.publish_item_group, bean, new CellBinder<FeedCircleBean>() {
                        @Override
                        public void bind(DelegateViewHolder b, FeedCircleBean bean) {
                            GlideImageLoader.displayRounded(b.getItemView().getContext(), bean.getCover(),
                                    (ImageView) b.findView(R.id.image_ic_group), R.drawable.common_evan_default, R.drawable.common_evan_default,12);
                            b.setText(R.id.text_tag_name, bean.getName());
                            b.setText(R.id.text_new_tag, bean.getMembers() + "人加入 · " + bean.getPosts() + "篇内容");
                            // Choosing a joined circle returns it without any request; result code
                            // 0 is the code PublishActivity checks for.
                            b.findView(R.id.text_check).setOnClickListener(view -> {
                                Intent intent = new Intent();
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("result", bean);
                                intent.putExtras(bundle);
                                setResult(0, intent);
                                finish();
                            });

                            // Tapping the rest of the row opens the circle's own page instead of
                            // selecting it.
                            b.getItemView().setOnClickListener(view -> {
                                new RouteNavigator(b.getItemView().getContext()).openCircleById(bean.getId());
                            });
                            // Both branches set both views because row views are recycled; the
                            // marked circle shows the check mark in place of the choose button.
                            if (bean.getId() == selectedCircleId){
                                b.setVisible(R.id.image_check, true);
                                b.setVisible(R.id.text_check, false);
                            } else {
                                b.setVisible(R.id.image_check, false);
                                b.setVisible(R.id.text_check, true);
                            }
                            b.setVisible(R.id.image_check, bean.getId() == selectedCircleId);
                            // Tapping the check mark clears the choice: the caller gets a null
                            // "result", which PublishActivity turns into no circle and an empty
                            // label.
                            b.setOnClickListener(R.id.image_check, view -> {
                                selectedCircleId = 0;
                                b.setVisible(R.id.image_check, false);
                                Intent intent = new Intent();
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("result", null);
                                intent.putExtras(bundle);
                                setResult(0, intent);
                                finish();
                            });
                        }
                    });
                    list.add(cell);
                }
            }
        } else {
            Cell itemNull = new BindableCell(R.layout.publish_item_circle_null);
            list.add(itemNull);
        }
        return list;
    }

    /**
     * Builds the recommended section: a second header, then one row per non-null circle. These
     * rows never show the check mark, and their button runs joinCircle, so a recommended circle is
     * returned only after the join succeeds.
     */
    private List<Cell> buildOtherCells(List<FeedCircleBean> recommendGroup) {
        List<Cell> list = new ArrayList<>();
        Cell itemTitle2 = new BindableCell(R.layout.publish_item_group_title2);
        list.add(itemTitle2);
        for (FeedCircleBean bean : recommendGroup) {
            if (bean != null) {
                Cell itemCell = new BindableCell<>(R.layout.publish_item_group, bean, new CellBinder<FeedCircleBean>() {
                    @Override
                    public void bind(DelegateViewHolder b, FeedCircleBean bean) {
                        GlideImageLoader.displayRounded(b.getItemView().getContext(), bean.getCover(),
                                (ImageView) b.findView(R.id.image_ic_group), R.drawable.common_evan_default, R.drawable.common_evan_default, 12);
                        b.setText(R.id.text_tag_name, bean.getName());
                        b.setText(R.id.text_new_tag, bean.getMembers() + "人加入 · " + bean.getPosts() + "篇内容");
                        b.findView(R.id.text_check).setOnClickListener(view -> {
                            joinCircle(bean);
                        });
                        b.getItemView().setOnClickListener(view -> {
                            new RouteNavigator(b.getItemView().getContext()).openCircleById(bean.getId());
                        });
                        b.setVisible(R.id.image_check, false);
                        b.setVisible(R.id.text_check, true);
                    }
                });
                list.add(itemCell);
            }
        }
        return list;
    }

    /**
     * Sends the join request for the circle's id; on success it shows a toast and returns the
     * circle exactly as picking a joined circle does. Only the success path sets a result and
     * closes the screen.
     */
    public void joinCircle(FeedCircleBean circle){
        PublishApi.joinGroup(JoinCircleActivity.this, circle.getId())
                .subscribe(new ApiObserver<Object>(JoinCircleActivity.this) {
                    @Override
                    protected void onSuccess(Object data) {
                        ToastUtils.makeToast(JoinCircleActivity.this, "加入圈子成功");
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("result", circle);
                        intent.putExtras(bundle);
                        setResult(0, intent);
                        finish();
                    }

                    @Override
                    protected boolean onFailure(Throwable e) {
                        return false;
                    }
                });
    }

}
