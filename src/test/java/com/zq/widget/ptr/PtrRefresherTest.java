package com.zq.widget.ptr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.selbevia.midunovel.common.ui.widget.ptr.SimplePtrPresenter;
import com.zq.view.recyclerview.adapter.cell.BindableCell;
import com.zq.view.recyclerview.adapter.cell.Cell;
import com.zq.widget.ptr.loader.DataLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

@RunWith(RobolectricTestRunner.class)
public class PtrRefresherTest {

    @Test
    public void firstPageFillsTheListAndAnEmptyPageEndsLoadingMore() {
        Context context = RuntimeEnvironment.getApplication();
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        SimplePtrPresenter<List<Cell>> presenter = new SimplePtrPresenter<>(recyclerView,
                new SmartRefreshLayout(context, null), cells -> cells);
        List<Integer> pages = new ArrayList<>();
        PtrRefresher<List<Cell>> ptr = new PtrRefresher<>(presenter, (DataLoader<List<Cell>>) (page, position, lastCount, pageCount) -> {
            pages.add(page);
            List<Cell> cells = new ArrayList<>();
            for (int i = 0; page < 3 && i < 2; i++) {
                cells.add(new BindableCell(android.R.layout.simple_list_item_1));
            }
            return Observable.just(cells);
        });

        ptr.refresh();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, presenter.getItemCount());
        for (int i = 0; i < 3; i++) {
            ptr.loadMore();
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(4, presenter.getItemCount());
        // Page 3 came back empty, so the third loadMore asked for nothing.
        assertEquals("[1, 2, 3]", pages.toString());
    }
}
