/*
 * First-run interest picker. A stored flag decides on create: if this page has been shown before,
 * it goes straight to the main route and finishes. Otherwise it clears the flag, shows a
 * three-column grid of circles, and fetches them. Each cell toggle adds or removes that circle's
 * id and refreshes the submit button, which becomes clickable only with three or more picks.
 * Submit posts the ids and goes to the main route on success; skip goes there with no request.
 */
package com.selbevia.biz.home.ui.flavor;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.selbevia.biz.home.R;
import com.selbevia.biz.home.api.ApiHolder;
import com.selbevia.biz.home.bean.FlavorListBean;
import com.selbevia.biz.home.bean.SubmitFlavorBean;
import com.selbevia.evan.bean.circle.FeedCircleBean;
import com.selbevia.evan.util.JsonRequestBody;
import com.selbevia.evan.util.SessionStore;
import com.selbevia.midunovel.common.observer.ApiObserver;
import com.selbevia.midunovel.common.ui.BaseActivity;
import com.selbevia.midunovel.common.utils.PrefsManager;
import com.selbevia.midunovel.common.utils.RxUtils;
import com.selbevia.midunovel.common.utils.statusbar.StatusBarUtil;
import com.selbevia.midunovel.framework.ui.util.ClickCallback;
import com.selbevia.midunovel.framework.ui.widget.JFTextView;
import com.zq.view.recyclerview.adapter.cell.Cell;
import com.zq.view.recyclerview.adapter.cell.CellAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Route(path = "/content/flavor")
public class FlavorActivity extends BaseActivity {

    private TextView skipView;
    private JFTextView submitView;
    private RecyclerView recyclerView;
    private CellAdapter adapter;
    /**
     * A raw list of boxed int circle ids in the order they were picked. The contains check before
     * each add keeps it free of duplicates.
     */
    private ArrayList selectedCircleIds = new ArrayList();

    @Nullable
    @Override
    public String getPageName() {
        return "/content/flavor";
    }

    @Override
    protected void onResume() {
        super.onResume();
        SessionStore.setToken(getPageName());
    }

    @Override
    protected void setStatusBarColor() {
        StatusBarUtil.setTranslucent(this,true,true);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is cleared before the layout is even set, so a user who leaves without choosing
        // never sees this page again.
        boolean isFirstGoFlavor = PrefsManager.getInstance().getBoolean("isFirstGoFlavor", true);//是否第一次进入，默认为 true
        if (!isFirstGoFlavor) {
            // 非第一次进入，跳转到 App 首页
            ARouter.getInstance().build("/app/main").navigation(this);
            finish();

        } else {
            // 第一次进入，修改标记值
            PrefsManager.getInstance().putBoolean("isFirstGoFlavor", false);
            // 初始化页面
            setContentView(R.layout.activity_flavor);
            // 页面的 View
            skipView = (TextView) findViewById(R.id.text_pass);
            submitView = (JFTextView) findViewById(R.id.text_submit);

            recyclerView = (RecyclerView) findViewById(R.id.rv);

            recyclerView.setLayoutManager(new GridLayoutManager(this, 3));

            adapter = new CellAdapter(this);

            recyclerView.setAdapter(adapter);

            bindListeners();

            loadFlavorList();
        }
    }

    private void loadFlavorList(){
        // The list request is sent with a body built from a null map.
        ApiHolder.getApi().getFlavorList(JsonRequestBody.toRequestBody((Map) null))
                .map(RxUtils.extractApiResultData())
                .compose(RxUtils.ioToMainTransformer())
                .compose(RxUtils.bindViewLifecycle(this))
                .subscribe(new ApiObserver<FlavorListBean>(this) {
                    @Override
                    protected void onSuccess(FlavorListBean result) {
                        // A null, missing or empty group list leaves the grid empty. A failed
                        // request does the same.
                        if(result!=null&&result.getGroupList()!=null&&result.getGroupList().size()>0){
                            showFlavors(result.getGroupList());
                        }
                    }

                    @Override
                    protected boolean onFailure(Throwable e) {
                        return false;
                    }
                });
    }

    private void showFlavors(List<FeedCircleBean> circleBeans){

        List<Cell> cellList = new ArrayList<>();

        for(FeedCircleBean circleBean : circleBeans){
            if(circleBean!=null){
                FlavorCell flavorCell = new FlavorCell(this, new FlavorItem(circleBean));
                flavorCell.setClickCallback(new ClickCallback<FlavorItem>() {
                    @Override
                    public void clickCallback(FlavorItem flavorItem) {
                        //把选中的id放进list

                        if(flavorItem.isSelected()){

                            if(!selectedCircleIds.contains(flavorItem.getId())){
                                selectedCircleIds.add(flavorItem.getId());
                            }

                        } else {

                            if(selectedCircleIds.contains(flavorItem.getId())){
                                // This removes by index on purpose. Calling remove with the int id
                                // directly would choose remove(int index) and drop the wrong
                                // element, e.g. removing id 5 from [5, 9] would try index 5.
                                selectedCircleIds.remove(selectedCircleIds.indexOf(flavorItem.getId()));
                            }
                        }

                        updateSubmitButton();
                    }
                });
                cellList.add(flavorCell);
            }
        }

        adapter.replaceItems(cellList);
    }

    private void updateSubmitButton(){

        // With two picks the button stays faded and unclickable and reads "至少选择3项兴趣(2/3)". The
        // third pick enables it.
        if(selectedCircleIds.size() >= 3){
            submitView.setGradientColors(Color.parseColor("#FF785D"), Color.parseColor("#FF5D8E"));
            submitView.setText("开启首页");
            submitView.setClickable(true);
        } else {
            // The same two gradient colors with a translucent alpha byte show the disabled state.
            submitView.setGradientColors(Color.parseColor("#4DFF785D"), Color.parseColor("#4DFF5D8E"));
            submitView.setText("至少选择3项兴趣("+selectedCircleIds.size()+"/3)");
            submitView.setClickable(false);
        }
    }

    private void submitFlavors(){

        Map<String, Object> param = new HashMap<>();
        // The picked ids are sent as a JSON list under "circle_ids".
        param.put("circle_ids", selectedCircleIds);

        ApiHolder.getApi().setFlavorList(JsonRequestBody.toRequestBody(param))
                .map(RxUtils.extractApiResultData())
                .compose(RxUtils.ioToMainTransformer())
                .compose(RxUtils.bindViewLifecycle(this))
                .subscribe(new ApiObserver<SubmitFlavorBean>(this) {
                    @Override
                    protected void onSuccess(SubmitFlavorBean result) {
                        // Only a successful submit leaves the page. On failure the user stays with
                        // their picks.
                        ARouter.getInstance().build("/app/main").navigation(FlavorActivity.this);
                        FlavorActivity.this.finish();
                    }

                    @Override
                    protected boolean onFailure(Throwable e) {
                        return false;
                    }
                });


    }

    private void bindListeners(){

        skipView.setOnClickListener(v -> {
            ARouter.getInstance().build("/app/main").navigation(this);
            finish();
        });

        submitView.setOnClickListener(v ->{
            submitFlavors();
        });
        // The button starts unclickable. Its text and colors come from the layout until the first
        // toggle calls updateSubmitButton.
        submitView.setClickable(false);
    }

}
