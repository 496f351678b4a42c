package com.selbevia.evan.timer;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * Calls back every period with the milliseconds elapsed since start, on a background thread,
 * until cancelled. Starting again replaces the running schedule.
 */
public class IntervalTimer {

    private Disposable disposable;

    public void start(long periodMillis, Consumer<Long> callback) {
        cancel();
        disposable = Observable.interval(periodMillis, periodMillis, TimeUnit.MILLISECONDS)
                .map(tick -> (tick + 1) * periodMillis)
                .subscribe(callback);
    }

    public void cancel() {
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
    }
}
