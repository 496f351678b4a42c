/*
 * Retrofit call adapter factory that leaves the adapting to RxJava2CallAdapterFactory. First it
 * wraps each Call in a ListenedCall, so every HTTP response, synchronous or enqueued, goes to the
 * ResponseListener before the Rx adapter turns it into emissions. The listener is read from the
 * factory each time a call is adapted, so withListener affects only calls adapted after it runs.
 */
package com.selbevia.midunovel.common.network.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.Request;
import okio.Timeout;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Adapts retrofit calls to RxJava2 types (Observable, ...) and hands every response to the
 * listener first.
 */
public class ResponseCallAdapterFactory extends CallAdapter.Factory {

    /**
     * create() builds synchronous Rx adapters, which run the call with execute on the subscribing
     * thread, so ListenedCall.execute is the usual path.
     */
    private final CallAdapter.Factory delegate = RxJava2CallAdapterFactory.create();
    private ResponseListener listener;

    public static ResponseCallAdapterFactory create() {
        return new ResponseCallAdapterFactory();
    }

    public ResponseCallAdapterFactory withListener(ResponseListener listener) {
        this.listener = listener;
        return this;
    }

    @Nullable
    @Override
    public CallAdapter<?, ?> get(@NonNull Type returnType, @NonNull Annotation[] annotations, @NonNull Retrofit retrofit) {
        CallAdapter<?, ?> adapter = delegate.get(returnType, annotations, retrofit);
        // A null from the delegate means the return type is not an Rx type. Returning null lets
        // Retrofit try its next registered factory.
        return adapter == null ? null : wrap(adapter);
    }

    private <R, T> CallAdapter<R, T> wrap(final CallAdapter<R, T> adapter) {
        return new CallAdapter<R, T>() {
            @Override
            public Type responseType() {
                // The body type is passed through unchanged, so converters work exactly as they
                // would without the wrapper.
                return adapter.responseType();
            }

            @Override
            public T adapt(@NonNull Call<R> call) {
                // Reads the factory's current listener at adapt time, not when the factory was
                // built.
                return adapter.adapt(new ListenedCall<>(call, listener));
            }
        };
    }

    /**
     * A call that tells the listener of its response.
     */
    private static final class ListenedCall<R> implements Call<R> {
        private final Call<R> call;
        private final ResponseListener listener;

        ListenedCall(Call<R> call, ResponseListener listener) {
            this.call = call;
            this.listener = listener;
        }

        private Response<R> tell(Response<R> response) {
            if (listener != null) {
                // Reached for both successful and error HTTP statuses, since both arrive as a
                // Response. Network failures throw or go to onFailure and never reach the
                // listener.
                listener.onResponse(response);
            }
            return response;
        }

        @Override
        public Response<R> execute() throws IOException {
            // If execute throws an IOException, the listener is not told.
            return tell(call.execute());
        }

        @Override
        public void enqueue(final Callback<R> callback) {
            call.enqueue(new Callback<R>() {
                @Override
                public void onResponse(Call<R> c, Response<R> response) {
                    // The caller's callback receives this wrapper rather than the inner call, so a
                    // retry through its clone is still reported.
                    callback.onResponse(ListenedCall.this, tell(response));
                }

                @Override
                public void onFailure(Call<R> c, Throwable t) {
                    callback.onFailure(ListenedCall.this, t);
                }
            });
        }

        @Override
        public boolean isExecuted() {
            return call.isExecuted();
        }

        @Override
        public void cancel() {
            call.cancel();
        }

        @Override
        public boolean isCanceled() {
            return call.isCanceled();
        }

        @Override
        public Call<R> clone() {
            // The inner call is cloned and wrapped with the same listener, so retried calls are
            // reported too.
            return new ListenedCall<>(call.clone(), listener);
        }

        @Override
        public Request request() {
            return call.request();
        }

        @Override
        public Timeout timeout() {
            return call.timeout();
        }
    }
}
