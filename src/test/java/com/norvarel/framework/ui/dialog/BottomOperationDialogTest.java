/*
 * Checks how BottomOperationDialog and its support-library variant BottomOperationDialogCompat
 * report choices to an ItemCallback. Both receive the same three items under "items"; the recorder
 * turns every callback into a string in events, so each test compares the whole sequence. In
 * single-choice mode a row click then cancel must give a click then a dismiss. With multiSelected
 * true, clicks on rows 2, 0, 1 and 1 again then cancel must give one selection event listing the
 * still-checked items in click order, after which the fragment has removed itself.
 */
package com.norvarel.framework.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.norvarel.framework.ui.R;
import com.norvarel.framework.ui.listener.ItemCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BottomOperationDialogTest {

    /**
     * JUnit builds a new instance per test, so events starts empty for each test.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * An ArrayList is Serializable, which putSerializable needs.
     */
    private final ArrayList<DialogOperationBean> items = new ArrayList<>(Arrays.asList(
            new DialogOperationBean("分享"), new DialogOperationBean("举报"), new DialogOperationBean("删除")));

    /**
     * The callback is set before show, and pending transactions are run and the looper idled, so
     * getView is ready when this returns.
     */
    private BottomOperationDialog show() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle args = new Bundle();
        args.putSerializable("items", items);
        BottomOperationDialog dialog = new BottomOperationDialog();
        dialog.setArguments(args);
        dialog.setItemCallback(recorder());
        dialog.show(activity.getFragmentManager(), "operations");
        activity.getFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private ItemCallback recorder() {
        return new ItemCallback() {
            @Override
            public void onItemClick(DialogOperationBean item) {
                events.add("click " + item.getText());
            }

            @Override
            public void onItemsSelected(List<DialogOperationBean> selected) {
                // Example: a selection of 删除 then 分享 is recorded as "selected 删除 分享".
                StringBuilder sb = new StringBuilder("selected");
                for (DialogOperationBean item : selected) {
                    sb.append(' ').append(item.getText());
                }
                events.add(sb.toString());
            }

            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                events.add("dismiss");
            }
        };
    }

    @Test
    public void singleChoiceReportsThePickedItemAndTheDismissal() {
        BottomOperationDialog dialog = show();
        ViewGroup container = dialog.getView().findViewById(R.id.ll_container);
        // One row per item.
        assertEquals(3, container.getChildCount());

        // Row 1 is the second item, 举报, hence "click 举报" below.
        container.getChildAt(1).performClick();
        dialog.getView().findViewById(R.id.tv_cancel).performClick();
        // Idling lets the dismissal callback run before events is compared.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("click 举报", "dismiss"), events);
    }

    @Test
    public void compatMultiChoiceReportsTheCheckedItemsInOrderAndRemovesItself() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Bundle args = new Bundle();
        args.putSerializable("items", items);
        args.putBoolean("multiSelected", true);
        // Operations supplies createExtraView returning null, so no extra view is added.
        Operations fragment = new Operations();
        fragment.setArguments(args);
        fragment.setItemCallback(recorder());
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment, "operations").commitNow();

        ViewGroup container = fragment.getView().findViewById(R.id.ll_container);
        // Row 2 (删除) and row 0 (分享) are checked; row 1 (举报) is checked and then unchecked, so it
        // is left out.
        container.getChildAt(2).performClick();
        container.getChildAt(0).performClick();
        container.getChildAt(1).performClick();
        container.getChildAt(1).performClick();
        fragment.getView().findViewById(R.id.tv_cancel).performClick();
        // Runs the pending removal so findFragmentByTag sees the result.
        activity.getSupportFragmentManager().executePendingTransactions();

        assertEquals(Arrays.asList("selected 删除 分享"), events);
        // Null shows the fragment removed itself after reporting.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("operations"));
    }

    /**
     * Public and static so the fragment manager can create it again without an outer instance.
     */
    public static class Operations extends BottomOperationDialogCompat {
        @Override
        protected View createExtraView(ViewGroup parent) {
            return null;
        }
    }
}
