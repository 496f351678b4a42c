/*
 * Shows a short message in a view inflated into a parent found by walking up from a given view,
 * animates it in and out with fade and scale, and routes show and dismiss requests through the
 * shared SnackbarManager so that a new message waits while another is current. show() hands the
 * duration and managerCallback to the manager. The manager's calls on that callback are posted to
 * mainHandler, which runs showView or dismissWithAnimation on the main thread. showView attaches
 * the layout and animates it in, and the end of that animation tells the manager to start the
 * timeout. A timeout, cancel(), a swipe or a detach all end in removeView, which reports back to
 * the manager so the next queued message can show.
 */
package com.selbevia.midunovel.framework.ui.widget.snack;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.SwipeDismissBehavior;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selbevia.midunovel.framework.ui.R;
import com.norvarel.framework.core.utils.DisplayUtils;
import com.selbevia.midunovel.framework.ui.widget.toast.IToast;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class JFSnackbar implements IToast{
    /**
     * Source-only marker for duration values, which SnackbarManager.scheduleTimeout reads: -2
     * means no timeout, 0 or 1 mean 1500 ms, any other positive value is taken as milliseconds,
     * and any other negative value gives 2750 ms.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Duration {
    }

    /**
     * Shared by all instances and bound to the main looper, so manager requests touch views only
     * on the UI thread. Message what 0 carries the JFSnackbar to show. Message what 1 carries it
     * to dismiss, with the event in arg1. Any other code is left unhandled by returning false.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 0:
                    ((JFSnackbar) message.obj).showView();
                    return true;
                case 1:
                    ((JFSnackbar) message.obj).dismissWithAnimation(message.arg1);
                    return true;
            }
            return false;
        }
    });

    /**
     * Optional listener whose hooks both default to doing nothing, so a subclass overrides only
     * what it needs.
     */
    public static abstract class Callback {
        public void onShown(JFSnackbar sb) {
        }

        /**
         * Called from removeView with the event that ended the message: 0 after a swipe, 2 on
         * timeout, 3 on cancel() or an unexpected detach, and 4 when a newer message displaces
         * this one.
         */
        public void onDismissed(JFSnackbar transientBottomBar, @DismissEvent int event) {
        }

        @Retention(RetentionPolicy.SOURCE)
        public @interface DismissEvent {
        }
    }

    private final ViewGroup parent;
    private final Context context;
    private int duration;
    /**
     * The message view, created once in the constructor and reused across shows, which is why
     * showView re-adds it only when it has no parent.
     */
    private final JFSnackbarLayout layout;
    private Callback callback;
    /**
     * Custom show and hide animators; when they are null, animateIn and animateOut build a 400 ms
     * fade-and-scale set instead.
     */
    private Animator showAnimator;
    private AnimatorSet showSet;
    private Animator hideAnimator;
    private AnimatorSet hideSet;

    /**
     * Builds a message with duration 0, which the manager turns into a 1500 ms timeout, centered
     * in its parent and raised by one eighteenth of the screen height.
     */
    @NonNull
    public static JFSnackbar make(@NonNull View view) {
        JFSnackbar snackbar = new JFSnackbar(findSuitableParent(view));
        snackbar.setDuration(0);
        // setPosition turns a negative offset into a bottom margin. With a 1920 px screen height
        // this is -1920 / 18 = -106, so bottomMargin is 106, and under a FrameLayout parent the
        // centered view shifts up by that much.
        int offsetDimension = -DisplayUtils.getScreenHeight(view.getContext().getApplicationContext()) / 18;
        snackbar.setPosition(Gravity.CENTER, 0, offsetDimension);
        return snackbar;
    }

    /**
     * Inflating against the parent without attaching gives layout params of the parent's type,
     * which showView and setPosition test for; the view is only added later, by showView.
     */
    private JFSnackbar(ViewGroup parent) {
        this.parent = parent;
        this.context = parent.getContext();
        final LayoutInflater inflater = LayoutInflater.from(context);
        layout = (JFSnackbarLayout) inflater.inflate(R.layout.jf_snackbar_layout, this.parent, false);
    }

    /**
     * 向上查找CoordinatorLayout或android.R.id.content容器,如果都没有则使用最相近的FrameLayout
     */
    private static ViewGroup findSuitableParent(View view) {
        // Every FrameLayout passed on the way up overwrites this, so the fallback returned is the
        // highest FrameLayout on the path.
        ViewGroup fallback = null;
        do {
            if (view instanceof CoordinatorLayout) {
                // We've found a CoordinatorLayout, use it
                return (ViewGroup) view;
            } else if (view instanceof FrameLayout) {
                if (view.getId() == android.R.id.content) {
                    // If we've hit the decor content view, then we didn't find a CoL in the
                    // hierarchy, so use it.
                    return (ViewGroup) view;
                } else {
                    // It's not the content view but we'll use it as our fallback
                    fallback = (ViewGroup) view;
                }
            }

            // Steps to the parent while that parent is a View; reaching the window root, whose
            // parent is not a View, ends the loop.
            if (view != null) {
                // Else, we will loop and crawl up the view hierarchy and try to find a parent
                final ViewParent parent = view.getParent();
                view = parent instanceof View ? (View) parent : null;
            }
        } while (view != null);

        // If we reach here then we didn't find a CoL or a suitable content view so we'll fallback
        return fallback;
    }

    /**
     * The identity the manager tracks this message by. The manager holds it only weakly, so it
     * lives as long as this JFSnackbar does. Both methods only post to mainHandler, so the view
     * work runs later on the main thread, outside the manager's lock.
     */
    private final SnackbarManager.ManagerCallback managerCallback =
            new SnackbarManager.ManagerCallback() {
                @Override
                public void show() {
                    mainHandler.sendMessage(mainHandler.obtainMessage(0, JFSnackbar.this));
                }

                @Override
                public void dismiss(int event) {
                    mainHandler.sendMessage(
                            mainHandler.obtainMessage(1, event, 0, JFSnackbar.this));
                }
            };

    /**
     * Asks the manager to dismiss this message with the given event; nothing happens unless it is
     * the current or the next record.
     */
    private void enqueue(int event) {
        SnackbarManager.getInstance().dismiss(managerCallback, event);
    }

    /**
     * True while the manager holds this message as current or next. removeView clears that first,
     * which is how the detach listener tells a dismissal it caused from one it did not cause.
     */
    public boolean isShownOrQueued() {
        return SnackbarManager.getInstance().isCurrentOrNext(managerCallback);
    }

    /**
     * Runs on the main thread from a what-0 message. Adds the layout only if it has no parent, so
     * a second show of an attached view does not add it twice. It then hooks detach handling and
     * starts the show animation.
     */
    final void showView() {
        if (layout.getParent() == null) {
            final ViewGroup.LayoutParams lp = layout.getLayoutParams();
            // Only a CoordinatorLayout parent yields these params, so swipe-to-dismiss exists only
            // there.
            if (lp instanceof CoordinatorLayout.LayoutParams) {
                final CoordinatorLayout.LayoutParams clp = (CoordinatorLayout.LayoutParams) lp;
                SwipeBehavior behavior = new SwipeBehavior();
                // Alpha starts fading after 10% of the view's width of travel and reaches zero at
                // 60%.
                behavior.setStartAlphaSwipeDistance(0.1f);
                behavior.setEndAlphaSwipeDistance(0.6f);
                // Only a drag toward the end edge can dismiss.
                behavior.setSwipeDirection(SwipeDismissBehavior.SWIPE_DIRECTION_START_TO_END);
                behavior.setListener(
                        new SwipeDismissBehavior.OnDismissListener() {
                            @Override
                            public void onDismiss(View view) {
                                // A completed swipe ends the message through the manager with
                                // event 0, so the queue state stays in step with the view.
                                enqueue(0);
                            }

                            @Override
                            public void onDragStateChanged(int state) {
                                // Dragging or settling holds the timeout. Returning to idle
                                // restarts it at its full length, because restoreTimeout
                                // reschedules from the start.
                                switch (state) {
                                    case SwipeDismissBehavior.STATE_DRAGGING:
                                    case SwipeDismissBehavior.STATE_SETTLING:
                                        SnackbarManager.getInstance().pauseTimeout(managerCallback);
                                        break;
                                    case SwipeDismissBehavior.STATE_IDLE:
                                        SnackbarManager.getInstance().restoreTimeout(managerCallback);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
                clp.setBehavior(behavior);
            }

            parent.addView(layout);
        }

        // Replaced on every show, so only one detach handler is active at a time.
        layout.setOnAttachStateChangeListener(
                new JFSnackbarLayout.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttached(View view) {
                    }

                    @Override
                    public void onViewDetached(View view) {
                        if (isShownOrQueued()) {
                            // If we haven't already been dismissed then this event is coming from a
                            // non-user initiated action. Hence we need to make sure that we callback
                            // and keep our state up to date. We need to post the call since
                            // removeView()
                            // will be called by onViewDetachedFromWindow.
                            mainHandler.post(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            // Uses event 3, the same code cancel() uses, so
                                            // callbacks see an unexpected detach the same way as a
                                            // cancel.
                                            removeView(3);
                                        }
                                    });
                        }
                    }
                });

        // Animate in right away if already laid out, otherwise wait for the first layout.
        if (ViewCompat.isLaidOut(layout)) {
            animateIn();
        } else {
            layout.setOnLayoutChangeListener(new JFSnackbarLayout.OnLayoutChangeListener() {
                @Override public void onLayoutChange(View v, int left, int top, int right, int bottom) {
                    animateIn();
                    // Cleared after the first call, so later layouts of the view, such as after a
                    // text change, do not replay the show animation.
                    layout.setOnLayoutChangeListener(null);
                }
            });
        }
    }

    /**
     * Uses showAnimator when one is set; otherwise it builds a 400 ms set that takes alpha, scaleX
     * and scaleY from 0 to 1 together.
     */
    private void animateIn(){
        // Cancelling a show that has started also runs its end listener, so the manager is told
        // the message is shown before the new set starts.
        if (showSet!=null){
            showSet.cancel();
            showSet = null;
        }
        showSet = new AnimatorSet();
        if (showAnimator!=null){
            showSet.play(showAnimator);
        }else{
            showSet.play(ObjectAnimator.ofFloat(layout, "alpha", 0, 1))
                    .with(ObjectAnimator.ofFloat(layout, "scaleX", 0, 1))
                    .with(ObjectAnimator.ofFloat(layout, "scaleY", 0, 1));
            showSet.setDuration(400);
        }
        showSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (callback!=null){
                    callback.onShown(JFSnackbar.this);
                }
                // Reporting shown only after the animation ends makes the timeout count from full
                // visibility; the manager ignores the call if this message is no longer current.
                SnackbarManager.getInstance().onShown(managerCallback);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        showSet.start();
    }

    /**
     * Mirror of animateIn: uses hideAnimator, or a 400 ms set taking alpha and both scales from 1
     * to 0. dismissEvent is captured so that removeView reports the event that started this hide.
     */
    private void animateOut(final int dismissEvent){
        // As with showSet, cancel() runs the old listener's onAnimationEnd, which calls
        // removeView with the old event.
        if (hideSet!=null){
            hideSet.cancel();
            hideSet = null;
        }
        hideSet = new AnimatorSet();
        if (hideAnimator!=null){
            hideSet.play(hideAnimator);
        }else{
            hideSet.play(ObjectAnimator.ofFloat(layout, "alpha", 1, 0))
                    .with(ObjectAnimator.ofFloat(layout, "scaleX", 1, 0))
                    .with(ObjectAnimator.ofFloat(layout, "scaleY", 1, 0));
            hideSet.setDuration(400);
        }
        hideSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The view is removed only after the hide finishes, so it stays on screen while it
                // shrinks.
                removeView(dismissEvent);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        hideSet.start();
    }

    /**
     * Runs on the main thread from a what-1 message, with the event taken from arg1.
     */
    final void dismissWithAnimation(int event) {
        // For example, a timeout (event 2) that arrives mid-drag removes the view at once with
        // event 2 instead of animating it.
        if (layout.getVisibility() != View.VISIBLE || isBeingSwiped()) {// Not visible or being swiped, so do not animate it out
            removeView(event);
        } else {
            animateOut(event);
        }
    }

    /**
     * Order matters here. Clearing the manager first makes isShownOrQueued false, so the detach
     * fired by removeView below does not post a second removeView(int). The next snackbar's show is
     * posted, so it runs after this removal.
     */
    private void removeView(int event){
        SnackbarManager.getInstance().onDismissed(managerCallback);
        if (callback!=null){
            callback.onDismissed(this, event);
        }
        // Looks up the layout's current parent instead of using the parent field, and skips
        // removal when the view is already detached.
        ViewParent parent = layout.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(layout);
        }
    }

    /**
     * True while the CoordinatorLayout swipe behavior is dragging or settling; false for any other
     * parent or when no SwipeDismissBehavior is set.
     */
    private boolean isBeingSwiped() {
        final ViewGroup.LayoutParams lp = layout.getLayoutParams();
        if (lp instanceof CoordinatorLayout.LayoutParams) {
            final CoordinatorLayout.LayoutParams clp = (CoordinatorLayout.LayoutParams) lp;
            final CoordinatorLayout.Behavior behavior = clp.getBehavior();
            if (behavior instanceof SwipeDismissBehavior) {
                return ((SwipeDismissBehavior) behavior).getDragState() != SwipeDismissBehavior.STATE_IDLE;
            }
        }
        return false;
    }

    @Override public void setText(CharSequence message) {
        TextView textView = layout.getMessageView();
        // Null or empty text hides the message view entirely rather than leaving an empty line;
        // any other text makes it visible again.
        if (TextUtils.isEmpty(message)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(message);
        }
    }

    /**
     * Read only when show() passes it to the manager, so a change made after show() takes effect
     * on the next show() call.
     */
    public void setDuration(@Duration int duration) {
        this.duration = duration;
    }

    /**
     * 设置弹出窗口显示的位置
     * @param gravity 父容器中的位置
     * @param offsetX 相对于x轴的偏移
     * @param offsetY 相对于y轴的偏移
     */
    public void setPosition(int gravity,int offsetX,int offsetY){
        final ViewGroup.LayoutParams lp = layout.getLayoutParams();
        // Applies only when the parent produced FrameLayout params, as the android.R.id.content
        // frame does; under a CoordinatorLayout the call changes nothing.
        if (lp instanceof FrameLayout.LayoutParams){
            final FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) lp;
            flp.gravity = gravity;
            // A positive offset becomes the left margin, and a negative one becomes the right
            // margin with its sign dropped, e.g. -20 gives rightMargin 20. Zero clears both.
            // Otherwise the opposite side is left as it was.
            if (offsetX>0){
                flp.leftMargin = offsetX;
            }else if (offsetX<0){
                flp.rightMargin = -offsetX;
            }else{
                flp.leftMargin = 0;
                flp.rightMargin = 0;
            }
            // The same rule applies vertically: positive sets topMargin, negative sets
            // bottomMargin to its magnitude, and zero clears both.
            if (offsetY>0){
                flp.topMargin = offsetY;
            }else if (offsetY<0){
                flp.bottomMargin = -offsetY;
            }else{
                flp.topMargin = 0;
                flp.bottomMargin = 0;
            }
        }
    }

    /**
     * Queues this message. If it is already current, the manager only updates its duration and
     * restarts the timeout rather than showing it again.
     */
    @Override public void show() {
        SnackbarManager.getInstance().enqueue(duration, managerCallback);
    }

    /**
     * Dismisses with event 3, whether this message is current or still waiting as next.
     */
    @Override public void cancel() {
        enqueue(3);
    }

    /**
     * Swipe behavior that also pauses the timeout while a finger is down on the message.
     */
    final class SwipeBehavior extends SwipeDismissBehavior<JFSnackbarLayout> {
        @Override
        public boolean onInterceptTouchEvent(CoordinatorLayout parent, JFSnackbarLayout child,
                                             MotionEvent event) {
            return handleTouch(parent, child, event);
        }

        @Override
        public boolean canSwipeDismissView(View child) {
            // Restricts dismissal to the message view itself.
            return (child instanceof JFSnackbarLayout);
        }

        public boolean handleTouch(CoordinatorLayout parent, JFSnackbarLayout child, MotionEvent event) {
            // Only events inside the message's bounds pause or restore the timeout.
            if (parent.isPointInChildBounds(child, (int) event.getX(), (int) event.getY())) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        SnackbarManager.getInstance().pauseTimeout(managerCallback);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        SnackbarManager.getInstance().restoreTimeout(managerCallback);
                        break;
                    default:
                        break;
                }
            }

            // Interception is left to SwipeDismissBehavior, so the timeout hooks never change
            // which touches are captured.
            return super.onInterceptTouchEvent(parent, child, event);
        }
    }

}
