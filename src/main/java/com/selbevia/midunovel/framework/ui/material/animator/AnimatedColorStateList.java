package com.selbevia.midunovel.framework.ui.material.animator;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.res.ColorStateList;

import java.util.Arrays;

/**
 * ColorStateList that fades to the colour of a new state instead of jumping to it. Each frame of
 * the fade is reported to the listener, which repaints the view.
 */
public class AnimatedColorStateList extends ColorStateList {

    private static final long DURATION = 200;

    private final ColorStateList source;
    private final ValueAnimator.AnimatorUpdateListener listener;
    private final ValueAnimator animator;
    private int[] currentState;
    private int currentColor;

    private AnimatedColorStateList(ColorStateList source, ValueAnimator.AnimatorUpdateListener listener) {
        super(new int[][]{new int[0]}, new int[]{source.getDefaultColor()});
        this.source = source;
        this.listener = listener;
        this.currentColor = source.getDefaultColor();
        this.animator = ValueAnimator.ofInt(currentColor, currentColor);
        this.animator.setEvaluator(new ArgbEvaluator());
        this.animator.setDuration(DURATION);
        this.animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentColor = (Integer) animation.getAnimatedValue();
                if (AnimatedColorStateList.this.listener != null) {
                    AnimatedColorStateList.this.listener.onAnimationUpdate(animation);
                }
            }
        });
    }

    public static AnimatedColorStateList create(ColorStateList source, ValueAnimator.AnimatorUpdateListener listener) {
        return new AnimatedColorStateList(source, listener);
    }

    /**
     * The first state asked for is taken at once; a later state change starts a fade from the
     * colour shown now to the colour of the new state.
     */
    @Override
    public int getColorForState(int[] stateSet, int defaultColor) {
        if (currentState == null) {
            currentState = stateSet;
            currentColor = source.getColorForState(stateSet, defaultColor);
        } else if (!Arrays.equals(currentState, stateSet)) {
            currentState = stateSet;
            int target = source.getColorForState(stateSet, defaultColor);
            if (target != currentColor) {
                animator.cancel();
                animator.setIntValues(currentColor, target);
                animator.setEvaluator(new ArgbEvaluator());
                animator.start();
            }
        }
        return currentColor;
    }

    @Override
    public boolean isStateful() {
        return source.isStateful();
    }

    @Override
    public int getDefaultColor() {
        return source.getDefaultColor();
    }
}
