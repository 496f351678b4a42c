/*
 * A bottom dialog fragment that shows strings from its arguments as tappable rows, colours the
 * preselected row differently, and reports the chosen index to a listener. onCreate reads the list
 * and default index from the arguments bundle. onCreateDialog then builds the rows and wraps them
 * in a bottom dialog, so the arguments must be set before the fragment is created. Cancel reports
 * -1, while a tap on the surrounding layout only dismisses.
 */
package com.selbevia.midunovel.common.ui.widget.star;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbevia.midunovel.common.R;
import com.selbevia.midunovel.common.ui.dialog.BaseDialogFragment;
import com.selbevia.midunovel.common.utils.DialogUtils;
import com.norvarel.framework.core.utils.DisplayUtils;

import java.util.ArrayList;

public class SelectBottonDialog extends BaseDialogFragment {


    private ArrayList<String> items;
    private OnItemSelectListener listener;
    /**
     * Stays -1, meaning no row is highlighted, only when the fragment has no arguments bundle.
     */
    private int selectedPosition = -1;    // 传进来的默认索引


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            items = bundle.getStringArrayList("params_list");
            // getInt yields 0 when the key is absent, so a bundle without this key highlights the
            // first row.
            selectedPosition = bundle.getInt("defaultBlue_position");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        View contentView = this.createContentView();

        // Touches outside the window dismiss the dialog.
        Dialog dialog = DialogUtils.createBottomDialog(hostActivity, contentView);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }


    private View createContentView() {

        View contentView = LayoutInflater.from(hostActivity)
                .inflate(R.layout.common_popup, null);

        LinearLayout linPicPopupBtn = contentView.findViewById(R.id.lin_pic_popup_btn);
        TextView btnCancel = contentView.findViewById(R.id.btn_cancel);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // -1 tells the listener that nothing was chosen.
                    listener.onItemSelected(-1);
                }
                dismiss();
            }
        });
        // Unlike cancel, a tap on the root layout dismisses without notifying the listener.
        contentView.findViewById(R.id.pop_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Clears any children the layout already holds, so only the rows built below appear.
        linPicPopupBtn.removeAllViews();
        // Builds one row per item in list order, and the row index is the value the listener
        // receives.
        for (int i = 0; i < items.size(); i++) {
            TextView text = new TextView(contentView.getContext());
            // Only the row whose index equals the default position gets the highlight colour, and
            // every other row gets the normal text colour.
            if (i == selectedPosition) {
                text.setTextColor(contentView.getContext().getResources()
                        .getColor(R.color.common_color_4D8AE9));
            } else {
                text.setTextColor(contentView.getContext().getResources()
                        .getColor(R.color.common_color_ff303741));
            }
            text.setGravity(Gravity.CENTER);
            text.setText(items.get(i));
            text.setTextSize(18);

            // Each row spans the full width and is 60dp tall, converted to pixels for this
            // context.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    DisplayUtils.dpToPx(contentView.getContext(), 60));
            // Copied into a final local so each click listener captures its own row index.
            final int position = i;

            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A row tap dismisses only when a listener is set; with none, the tap does
                    // nothing and the dialog stays open.
                    if (listener != null) {
                        listener.onItemSelected(position);
                        dismiss();
                    }
                }
            });

            linPicPopupBtn.addView(text, params);
        }


        return contentView;
    }




    /**
     * Must be set before a row is tapped for the selection to be reported.
     */
    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    public interface OnItemSelectListener {
        void onItemSelected(int pos);
    }
}
