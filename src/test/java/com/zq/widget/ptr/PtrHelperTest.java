/*
 * Checks PtrHelper paging against a SimplePtrPresenter over a RecyclerView. The first loader
 * always returns two cells. The second records each page it is asked for and returns two cells
 * below page 3 and none from then on. Every refresh or loadMore is followed by idling the main
 * looper, so each result is applied before the items are counted or the next page is requested.
 */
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
public class PtrHelperTest {

    @Test
    public void firstPageFillsTheListAndAnEmptyPageEndsLoadingMore() {
        Context context = RuntimeEnvironment.getApplication();
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        SimplePtrPresenter<List<Cell>> presenter = new SimplePtrPresenter<>(recyclerView,
                new SmartRefreshLayout(context, null), cells -> cells);
        List<Integer> pages = new ArrayList<>();
        DataLoader<List<Cell>> later = (page, position, lastCount, pageCount) -> {
            pages.add(page);
            // Pages 1 and 2 give two cells each and page 3 gives none.
            return Observable.just(cells(page < 3 ? 2 : 0));
        };
        PtrHelper<List<Cell>, List<Cell>> ptr = new PtrHelper<>(presenter,
                (DataLoader<List<Cell>>) (page, position, lastCount, pageCount) -> Observable.just(cells(2)), later);

        ptr.refresh();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, presenter.getItemCount());
        // Idling after each call lets one page's result, including the empty one, land before the
        // next loadMore decides whether and which page to ask for.
        for (int i = 0; i < 4; i++) {
            ptr.loadMore();
            shadowOf(Looper.getMainLooper()).idle();
        }

        // 6 = 2 from refresh + 2 from page 1 + 2 from page 2 + 0 from page 3.
        assertEquals(6, presenter.getItemCount());
        // The later pages are numbered from the first page after the first; the third came back empty,
        // so the fourth loadMore asked for nothing.
        assertEquals("[1, 2, 3]", pages.toString());
    }

    private static List<Cell> cells(int count) {
        List<Cell> cells = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Each cell uses a framework layout, so no app resources are needed.
            cells.add(new BindableCell(android.R.layout.simple_list_item_1));
        }
        return cells;
    }
}
