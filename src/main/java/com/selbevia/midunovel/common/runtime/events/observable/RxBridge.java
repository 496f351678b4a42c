/*
 * Converts between the callback-based Source2 and RxJava Observable so that Rx operators can be
 * applied to a source. toObservable wraps a source, fromObservable wraps an Observable, and
 * mapSource chains the two around a map step. Only values pass through either way: no completion
 * or error is ever emitted or forwarded.
 */
package com.selbevia.midunovel.common.runtime.events.observable;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Cancellable;
import io.reactivex.functions.Function;

public class RxBridge {

    public static <T> Observable<T> toObservable(Source2<T> source) {
        // Observable.create runs this block once per subscriber, and each run calls
        // source.subscribe again. Sources that keep a single callback, such as ElapsedTimer,
        // therefore deliver only to the latest subscriber.
        return Observable.create(new ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(final ObservableEmitter<T> emitter) throws Exception {
                final Callback<T> callback = new Callback<T>() {
                    @Override
                    public void accept(T value) {
                        emitter.onNext(value);
                    }
                };
                source.subscribe(callback);
                // Disposing the subscription calls subscribe(null). VisibilityTracker treats that
                // as unregistering; ElapsedTimer stores the null, so stop then emits nothing.
                emitter.setCancellable(new Cancellable() {
                    @Override
                    public void cancel() throws Exception {
                        source.subscribe(null);
                    }
                });
            }
        });
    }

    public static <T> Source2<T> fromObservable(final Observable<T> observable){
        return new Source2<T>() {
            @Override
            public void subscribe(final Callback<T> callback) {
                // Each subscribe call makes a new subscription to the Observable. The Disposable
                // is discarded, and onError and onComplete do nothing, so only onNext values reach
                // the callback.
                observable.subscribe(new Observer<T>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(T value) {
                        callback.accept(value);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
            }
        };
    }

    public static <A, B> Source2<B> mapSource(Source2<A> source, Function<A, B> function){
        // For example, mapSource(timer, ms -> ms / 1000): subscribing a callback subscribes an
        // Observer, which in turn puts a bridging callback on the timer. When the timer later
        // emits 2500, the function gives 2 and the callback receives 2.
        return fromObservable(toObservable(source).map(function));

    }

}
