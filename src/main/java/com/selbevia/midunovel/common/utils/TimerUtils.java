/*
 * Runs one repeating timer whose ticks arrive on the main thread and lets it be cancelled.
 * startTimer stores its subscription in a static field, and cancelTimer disposes it.
 */
package com.selbevia.midunovel.common.utils;

import android.support.annotation.NonNull;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/**
 * 定时器类
 */
public class TimerUtils {
    /**
     * 定时器运行状态
     */
    private static Disposable timerDisposable;
    /**
     * The first tick arrives after one full interval, so 1000 gives ticks 0, 1 and 2 at one, two
     * and three seconds.
     */
    public static void startTimer(long intervalMillis, final OnTickListener listener){

        // interval ticks on RxJava's computation scheduler, and observeOn moves delivery to the
        // main thread so listeners can touch views.
        Observable.interval(intervalMillis, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // Kept so that cancelTimer can stop this timer.
                        timerDisposable=d;
                    }

                    @Override
                    public void onNext(@NonNull Object aLong) {
                        notifyTick((Long) aLong);
                    }

                    /**
                     * 滴答通知监听器
                     * @param aLong
                     */
                    public void notifyTick(@NonNull  Long aLong){
                        if (listener != null) {
                            // The value passed is the tick count starting at 0, not elapsed
                            // milliseconds.
                            listener.onTick(aLong);
                        }
                    }

                    @Override
                    public void onError(@NonNull  Throwable e) {

                    }





                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 取消定时器
     */
    public static void cancelTimer(){

        // Does nothing when no timer was started or it is already disposed; clearing the field
        // makes a second call do nothing.
        if(timerDisposable!=null&&!timerDisposable.isDisposed()){
            timerDisposable.dispose();
            timerDisposable=null;
            // Logged at error level through LogUtils, so it is silent when LogUtils is disabled.
            LogUtils.error("====定时器取消======");
        }
    }
    public interface OnTickListener {
        public void onTick(long millis);
    }



}
