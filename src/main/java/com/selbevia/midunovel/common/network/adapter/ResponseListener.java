package com.selbevia.midunovel.common.network.adapter;

import android.support.annotation.NonNull;

/**
 * Sees each retrofit response before its body goes downstream.
 */
public interface ResponseListener {
    <R> void onResponse(@NonNull retrofit2.Response<R> response);
}
