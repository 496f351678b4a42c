/*
 * Error placeholder view that inflates its layout into itself and shows either a no-network panel
 * or a generic error panel. The choice depends on connectivity when the view is built. A click
 * anywhere on it is forwarded to a listener that can be set at any time.
 */
package com.selbevia.midunovel.common.ui.cell;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.selbevia.midunovel.common.utils.NetworkUtils;
import com.selbevia.midunovel.ui.R;

public class CommonErrorView extends FrameLayout {

    private OnClickListener errorClickListener;

    public CommonErrorView(@NonNull Context context) {
        super(context);
        inflateView(context);
    }

    public CommonErrorView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateView(context);
    }

    public CommonErrorView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateView(context);
    }

    private void inflateView(Context context) {
        // With a root and attachToRoot true, inflate returns this FrameLayout itself, so the click
        // listener below covers the whole view.
        View view = LayoutInflater.from(context).inflate(R.layout.common_view_error, this, true);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read at click time, so a listener set after construction still
                // receives clicks; with none set the click is ignored.
                if (errorClickListener != null) {
                    errorClickListener.onClick(v);
                }
            }
        });

        View noNetView = view.findViewById(R.id.llNoNet);
        View errView = view.findViewById(R.id.llErr);
        // Connectivity is checked only once, here; the panels do not switch if the network state
        // changes later.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            noNetView.setVisibility(View.VISIBLE);
            errView.setVisibility(View.GONE);
        } else {
            noNetView.setVisibility(View.GONE);
            errView.setVisibility(View.VISIBLE);
        }
    }

    public void setOnErrorViewClickListener(OnClickListener listener) {
        errorClickListener = listener;
    }
}
