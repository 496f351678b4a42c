/*
 * Lottie animation view subclass that only forwards two attribute-set constructors to
 * LottieAnimationView and adds no behaviour.
 */
package com.selbevia.midunovel.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;

public class MDLottieAnimationView extends LottieAnimationView {

    public MDLottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MDLottieAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
