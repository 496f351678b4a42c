/*
 * Shows a fixed-height alert dialog that lists the user's albums from the server and reports the
 * chosen album through a callback. show builds the dialog, stores the callback and the preselected
 * id, then starts the load. showAlbums and showEmpty both fill the adapter that createView
 * creates, so the dialog's view must exist before the load result arrives. The result fills the
 * list with an "add" cell plus one cell per album, or with a single empty-state cell. Picking an
 * album or creating a new one passes it to the callback and closes the dialog, while tapping the
 * current album's check mark reports null instead.
 */
package com.selbevia.evan.publish.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbevia.evan.bean.album.FeedAlbumBean;
import com.selbevia.evan.imageloader.GlideImageLoader;
import com.selbevia.evan.publish.R;
import com.selbevia.evan.publish.api.PublishApi;
import com.selbevia.evan.publish.api.beans.AlbumListBean;
import com.selbevia.evan.publish.ui.CreateAlbumActivity;
import com.selbevia.evan.publish.ui.callback.ValueCallback2;
import com.selbevia.midunovel.common.observer.ApiObserver;
import com.selbevia.midunovel.common.ui.BaseActivity;
import com.selbevia.midunovel.common.utils.RxUtils;
import com.norvarel.framework.core.utils.DisplayUtils;
import com.selbevia.midunovel.framework.ui.alert.JFAlertDialog;
import com.selbevia.midunovel.framework.ui.alert.item.AlertCommonItem;
import com.selbevia.midunovel.ui.alert.AlertBuilder;
import com.zq.view.recyclerview.adapter.cell.CellAdapter;
import com.zq.view.recyclerview.adapter.cell.BindableCell;

import java.util.ArrayList;
import java.util.List;

public class AlbumPickerDialog {
    private BaseActivity activity;
    private JFAlertDialog dialog;
    /**
     * Created inside createView; it stays null until the dialog's view has been built.
     */
    private CellAdapter adapter;
    /**
     * Receives the tapped album, a newly created album, or null when the user clears the current
     * selection.
     */
    private ValueCallback2<FeedAlbumBean> callback;
    /**
     * Id whose row shows the check mark; it is reset to 0 once the user clears that mark.
     */
    private long selectedId;

    public AlbumPickerDialog(BaseActivity activity) {
        this.activity = activity;
    }

    public void show(ValueCallback2<FeedAlbumBean> callback, long selectedId) {
        // The dialog is assigned before loadAlbums runs, and callback and selectedId are stored
        // before it too, so every cell handler finds them set.
        dialog = new AlertBuilder(activity).insertItem(createItem(activity)).showNow(activity.getSupportFragmentManager());
        this.callback = callback;
        this.selectedId = selectedId;

        loadAlbums();
    }

    AlertCommonItem createItem(Context context) {
        AlertCommonItem albumItem = new AlertCommonItem() {
            @Override
            public View createView(Context context, JFAlertDialog dialog) {
                View view = View.inflate(context, R.layout.publish_dialog_album, null);
                TextView title = (TextView) view.findViewById(R.id.text_titlebar_title);
                title.setText("选择合辑");
                // The right title-bar button only dismisses the dialog; it never calls the
                // callback.
                ImageView delete = (ImageView) view.findViewById(R.id.imgbtn_titlebar_right);
                delete.setVisibility(View.VISIBLE);
                delete.setImageResource(R.drawable.publish_ic_delete_album);
                delete.setOnClickListener((v) -> {
                    AlbumPickerDialog.this.dialog.dismiss();
                });
                RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
                adapter = new CellAdapter(context);
                recyclerView.setAdapter(adapter);
                return view;
            }

        };
        // The height is fixed at 380 dp, converted to pixels for the screen density.
        albumItem.setHeight(DisplayUtils.dp2px(context, 380.0F));
        return albumItem;
    }

    /**
     * 获取合辑列表
     */
    private void loadAlbums() {
        PublishApi.getAlbumList().compose(RxUtils.bindViewLifecycle(activity))
                .subscribe(new ApiObserver<AlbumListBean>(activity) {
                    @Override
                    protected void onSuccess(AlbumListBean data) {
                        // A null response, a null list and an empty list all lead to the empty
                        // state; for example, zero albums calls showEmpty.
                        if (data != null && data.getAlbumList() != null && data.getAlbumList().size() > 0) {
                            showAlbums(data.getAlbumList());
                        } else {
                            showEmpty();
                        }
                    }

                    @Override
                    protected boolean onFailure(Throwable e) {
                        // A failed request shows the same empty state as having no albums.
                        showEmpty();
                        return false;
                    }
                });
    }

    public void showAlbums(List<FeedAlbumBean> list) {
        List items = new ArrayList<>();
        // The "add" cell always comes first, so a list of 3 albums produces 4 cells.
        items.add(new BindableCell<Object>(R.layout.publish_item_album_add, null, (holder, data) -> {
            holder.getItemView().setOnClickListener((v) -> {
                openCreateAlbum();
            });
        }));
        for (FeedAlbumBean albumBean : list) {
            // Null entries in the server list are skipped and get no row.
            if (albumBean != null) {
                items.add(new BindableCell<FeedAlbumBean>(R.layout.publish_item_album, albumBean, (holder, feedAlbumBean) -> {
                    GlideImageLoader.display(feedAlbumBean.getCover(), (ImageView) holder.findView(R.id.image_ic_group),
                            com.selbevia.evan.common.R.drawable.common_default_album,
                            com.selbevia.evan.common.R.drawable.common_default_album);
                    holder.setText(R.id.text_tag_name, feedAlbumBean.getName());
                    holder.setText(R.id.text_new_tag, feedAlbumBean.getPosts() + "篇内容");
                    holder.getItemView().setOnClickListener((v) -> {
                        // Passes the album taken from the list, then closes the dialog.
                        callback.accept(albumBean);
                        dialog.dismiss();
                    });
                    // The mark shows only on the row whose id equals selectedId, so with
                    // selectedId 0 no mark appears unless an album's id is 0.
                    holder.setVisible(R.id.image_check, feedAlbumBean.getId() == selectedId);
                    // Clears the selection in place: it resets the id, hides the mark and reports
                    // null, but the dialog stays open.
                    holder.setOnClickListener(R.id.image_check, (v) -> {
                        selectedId = 0;
                        holder.setVisible(R.id.image_check, false);
                        callback.accept(null);
                    });
                }));
            }

        }

        // Replaces every cell, which drops any empty-state cell shown before.
        adapter.replaceItems(items);
    }

    public void showEmpty() {
        List items = new ArrayList<>();
        items.add(new BindableCell<Object>(R.layout.publish_item_album_null, null, (holder, data) -> {
            holder.findView(R.id.con_add_album).setOnClickListener((v) -> {
                openCreateAlbum();
            });
        }));

        adapter.replaceItems(items);
    }

    /**
     * 创建新合辑
     */
    private void openCreateAlbum() {
        // Acts only when the returned intent carries a "result" extra. A result without data
        // leaves the dialog open and does not call the callback.
        CreateAlbumActivity.start(activity, (resultCode, intent) -> {
            if (intent != null && intent.getExtras() != null && intent.hasExtra("result")) {
                Bundle bundle = intent.getExtras();
                FeedAlbumBean bean = (FeedAlbumBean) bundle.getSerializable("result");
                callback.accept(bean);
                dialog.dismiss();
            }
        });
    }
}
