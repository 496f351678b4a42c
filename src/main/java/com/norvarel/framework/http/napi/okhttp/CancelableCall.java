/*
 * Tracks cancellation for one request. It holds the request weakly, holds a RequestTiming, and
 * holds the OkHttp Call once setCall attaches it. isCanceled is true when the local flag is set or
 * when the attached Call reports cancellation. throwIfCanceled turns that state into a
 * CanceledRuntimeException, so callers can check between steps of their work.
 */
package com.norvarel.framework.http.napi.okhttp;

import com.norvarel.framework.http.napi.Cancelable;
import com.norvarel.framework.http.napi.Request2;
import com.norvarel.framework.http.napi.Response2;
import com.norvarel.framework.http.napi.Timing;
import com.norvarel.framework.http.napi.timing.RequestTiming;
import com.norvarel.framework.http.napi.util.CanceledRuntimeException;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Call;

class CancelableCall implements Cancelable {

    private final AtomicBoolean canceled = new AtomicBoolean(false);

    private RequestTiming timing;

    /**
     * With weak references, the request and response can be garbage collected while this object is
     * still held; after that, getRequest returns null.
     */
    private WeakReference<Request2> clientRef = null;
    private WeakReference<Response2> requestRef = null;

    /**
     * The AtomicReference makes a Call set on one thread visible to isCanceled on another.
     */
    private final AtomicReference<Call> call = new AtomicReference<>(null);


    CancelableCall(Request2 client, RequestTiming timing) {
        this.timing = timing;
        this.clientRef = new WeakReference<>(client);
    }

    @Override
    public boolean isCanceled() {
        // If the flag is clear and setCall has not run yet, the result is false.
        if (!canceled.get()) {
            Call callTemp = call.get();
            if (callTemp != null) {
                return callTemp.isCanceled();
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    @Override
    public Timing getTiming() {
        return timing;
    }

    @Override
    public Request2 getRequest() {
        return clientRef == null ? null : clientRef.get();
    }

    void setResponse(Response2 response) {
        this.requestRef = new WeakReference<>(response);
    }

    void setCall(Call cCall) {
        this.call.set(cCall);
    }

    /**
     * CanceledRuntimeException is unchecked, so this can be called from methods that declare no
     * exceptions.
     */
    void throwIfCanceled() {
        if (isCanceled()) {
            throw new CanceledRuntimeException();
        }
    }
}
