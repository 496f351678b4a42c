package com.selbevia.midunovel.common.runtime.events.observable;

/**
 * Source that hands its fixed value to each subscriber
 */
public class ValueSource<T> implements Source2<T>{

    private T value;

    public ValueSource(T value){
        this.value = value;
    }

    /**
     * Delivers synchronously on every subscribe; the callback is not kept.
     */
    @Override
    public void subscribe(Callback<T> callback) {
        if (callback != null) {
            callback.accept(value);
        }
    }
}
