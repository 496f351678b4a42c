/*
 * Counts quick successive clicks and notifies a listener when the count reaches the threshold,
 * then starts counting again from zero.
 */
package com.selbevia.midunovel.common.tools;

public class RepeatClickDetector {

    /**
     * 当前连续点击次数
     */
    private int clickCount;
    /**
     * 触发的点击次数
     */
    private int threshold;

    /**
     * 多次点击的间隔最大时间
     */
    private long intervalMillis;

    private long lastClickTime;

    private OnTriggerListener listener;


    public RepeatClickDetector(int threshold, long intervalMillis) {
        this.threshold = threshold;
        this.intervalMillis = intervalMillis;
    }

    /**
     * Example with threshold 3 and interval 500 ms: clicks at 0, 200 and 400 ms give counts 1, 2,
     * 3, fire the listener and reset to 0; a click 600 ms after the previous one restarts the
     * count at 1.
     */
    public void click() {
        long curClickTime = System.currentTimeMillis();
        if (lastClickTime > 0) {
            long elapsed = curClickTime - lastClickTime;
            // A gap of exactly intervalMillis already starts a new run.
            if (elapsed >= intervalMillis) {
                clickCount = 1;
            } else {
                clickCount++;
            }
        } else {
            clickCount++;
        }

        // The count is at least 1 at this point, so a threshold of 0 or below never fires, while a
        // threshold of 1 fires on every click.
        if (clickCount == threshold) {
            clickCount = 0;
            if (listener != null) {
                listener.onTrigger();
            }
        }

        lastClickTime = curClickTime;
    }

    public void setOnTriggerListener(OnTriggerListener listener) {
        this.listener = listener;
    }


    public interface OnTriggerListener {
        void onTrigger();
    }
}
