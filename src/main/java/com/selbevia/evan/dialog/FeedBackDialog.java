/*
 * Bottom-sheet dialog with one action button and one cancel button for a target item. `bindTarget`
 * stores the target's id and type and relabels the action: type 1 shows 举报 and type 2 shows 删除.
 * Tapping the action with a nonzero id opens a report web page for type 1, or passes the id to the
 * `OnDeleteListener` for type 2. Every click then dismisses the dialog.
 */
package com.selbevia.evan.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;
import android.widget.TextView;

import com.selbevia.evan.common.R;
import com.selbevia.evan.util.Router;

public class FeedBackDialog extends BottomSheetDialog implements View.OnClickListener {

    public FeedBackDialog(@NonNull Context context, int theme) {
        super(context, theme);
        // Views are bound in the constructor, so `bindTarget` can be called right after
        // construction.
        initViews();
    }

    private TextView reportView, cancelView;
    private OnDeleteListener deleteListener;
    private long targetId;
    /**
     * Type defaults to 1, but `targetId` stays 0 until `bindTarget` runs, so an unbound dialog's
     * action click only dismisses.
     */
    private int targetType = 1;


    public void bindTarget(long targetId, int targetType) {
        this.targetId = targetId;
        this.targetType = targetType;
        // Types other than 1 and 2 keep whatever label the layout defines.
        if (targetType == 1) {
            reportView.setText("举报");
        } else if (targetType == 2) {
            reportView.setText("删除");
        }
    }


    private void initViews() {
        setContentView(R.layout.common_feed_back_dialog);
        reportView = findViewById(R.id.fromImages);
        cancelView = findViewById(R.id.tvCancel);
        reportView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == cancelView) {

        } else if (v == reportView) {
            if (targetId != 0) {
                if (targetType == 1) {
                    // The target id is appended to the report URL as a query parameter, with
                    // target_type fixed at 1.
                    Router.openWebView("https://m.novel.example/app/report.html?target_id=" + targetId + "&target_type=1", getContext());
                }
                else if (targetType == 2) {
                    // Without a listener, a delete click does nothing beyond closing the dialog.
                    if (deleteListener != null) {
                        deleteListener.onDelete(targetId);
                    }
                }
            }
        }
        // Runs after either button and after any action, so the dialog always closes on click.
        dismiss();
    }

    public void setDeleteListener(OnDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public interface OnDeleteListener {
        void onDelete(long id);
    }
}
