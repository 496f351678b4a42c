/*
 * LinearLayout that fills itself from an included layout holding an icon, a title and a message
 * view. It caps its width at an optional maxWidth and reports its layout, attach and detach to
 * package-private listeners, one per kind. JFSnackbar uses the layout listener to start its show
 * animation after the first layout. It uses the detach listener to keep the manager in step when
 * the view is removed.
 */
package com.selbevia.midunovel.framework.ui.widget.snack;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbevia.midunovel.framework.ui.R;

public class JFSnackbarLayout extends LinearLayout {
    /**
     * Width cap in pixels, read from android:maxWidth in the SnackbarLayout styleable; it is -1
     * when unset, which disables the cap.
     */
    private int maxWidth;

    private OnLayoutChangeListener layoutChangeListener;
    private OnAttachStateChangeListener attachStateListener;

    private ImageView iconView;
    private TextView titleView;
    private TextView messageView;

    public JFSnackbarLayout(Context context) {
        this(context, null);
    }

    public JFSnackbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SnackbarLayout);
        maxWidth = a.getDimensionPixelSize(R.styleable.SnackbarLayout_android_maxWidth, -1);
        a.recycle();

        // The included children are attached to this view directly, so they exist before
        // onFinishInflate looks them up.
        LayoutInflater.from(context).inflate(R.layout.jf_snackbar_layout_include, this);

        // A polite live region lets accessibility services announce text changes without
        // interrupting current speech.
        ViewCompat.setAccessibilityLiveRegion(this, ViewCompat.ACCESSIBILITY_LIVE_REGION_POLITE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs once inflation from XML completes; the children added by the constructor's include
        // are already present by then.
        iconView = (ImageView) findViewById(R.id.iv_icon);
        titleView = (TextView) findViewById(R.id.tv_title);
        messageView = (TextView)findViewById(R.id.tv_message);
    }

    public ImageView getIconView() {
        return iconView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public TextView getMessageView(){
        return messageView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures normally first, and measures again at exactly maxWidth only if the result is
        // wider. For example, with maxWidth 600 a measured 800 ends at 600, while 500 stays 500.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (maxWidth > 0 && getMeasuredWidth() > maxWidth) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Calls the listener after the children are placed, on every layout pass, with this view's
        // bounds.
        super.onLayout(changed, l, t, r, b);
        if (layoutChangeListener!=null){
            layoutChangeListener.onLayoutChange(this, l, t, r, b);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (attachStateListener!=null){
            attachStateListener.onViewAttached(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (attachStateListener!=null){
            attachStateListener.onViewDetached(this);
        }
    }

    /**
     * Each setter holds a single listener; setting another replaces it, and null turns the
     * callback off.
     */
    void setOnLayoutChangeListener(OnLayoutChangeListener listener){
        layoutChangeListener = listener;
    }

    void setOnAttachStateChangeListener(OnAttachStateChangeListener listener) {
        attachStateListener = listener;
    }

    interface OnLayoutChangeListener{
        void onLayoutChange(View view, int left, int top, int right, int bottom);
    }

    interface OnAttachStateChangeListener{
        void onViewAttached(View view);
        void onViewDetached(View view);
    }
}
