/*
 * Shared base for HttpEngine implementations, holding a process-wide singleton, an ordered
 * interceptor list, a URL resolver and lazily built request options. Subclasses supply the raw
 * request factory and the transport. handleResponse converts a finished response with the handler
 * and reports success, cancel or failure through IoUtils.post. Cancellation is checked again
 * inside the posted task, so a call canceled after its response arrives still ends in onCancel.
 */
package com.norvarel.framework.http.napi;

import android.support.annotation.NonNull;
import android.util.Log;

import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.framework.http.napi.okhttp.OkHttpNapiClient;
import com.norvarel.framework.http.napi.util.CanceledRuntimeException;
import com.norvarel.framework.http.napi.util.IoUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * NapiModule
 */
public abstract class NapiModule implements HttpEngine {
    /**
     * Volatile so the double-checked lock in getInstance publishes a fully built client to other
     * threads.
     */
    private static volatile NapiModule instance = null;
    protected final List<NapiInterceptor> interceptors = new ArrayList<>();
    protected UrlResolver urlResolver;
    protected RequestOptions options;
    String tag = "NAPIModule";

    /**
     * The first call always creates an OkHttpNapiClient; later calls return that same instance.
     */
    public static NapiModule getInstance() {
        if (instance == null) {
            synchronized (NapiModule.class) {
                if (instance == null) {
                    instance = new OkHttpNapiClient();
                }
            }
        }
        return instance;
    }

    public Cancelable requestUrl(String urlPath, Map<String, String> params, String method, ResponseHandler responseHandler) {
        // Builds a raw request from the subclass's factory and queues it through enqueue.
        return this.enqueue(createClient().createRawRequest(urlPath, params, method), responseHandler);
    }

    public String fetchText(Method method, String urlPath, Map<String, String> query, List<NameValueUtils.NameValuePair> headers) throws IOException {
        // Passes the cached or default options, so callers need not supply any.
        return fetchString(method, urlPath, query, headers, getOptions());
    }

    @Override
    public HttpEngine setUrlResolver(UrlResolver urlResolver) {
        this.urlResolver = urlResolver;
        return this;
    }

    @Override
    public HttpEngine addInterceptor(NapiInterceptor nApiInterceptor) {
        interceptors.add(nApiInterceptor);
        return this;
    }

    @NonNull
    protected RequestOptions getOptions() {
        // Builds DefaultRequestOptions once and reuses it on later calls.
        if (options != null) {
            return options;
        }
        return options = new RequestOptions.DefaultRequestOptions();
    }

    /**
     * Interceptors run in the order they were added, each receiving the previous one's result:
     * with A then B, the request becomes B(A(request)).
     */
    protected Request2 applyInterceptors(Request2 request) {
        for (NapiInterceptor interceptor : interceptors) {
            request = interceptor.intercept(request);
        }
        return request;
    }

    protected static void notifyCancel(final Request2 request, final ResponseHandler responseHandler) {
        // Calls onCancel inside a task handed to IoUtils.post instead of directly.
        IoUtils.post(new Runnable() {
            @Override
            public void run() {
                responseHandler.onCancel(request);
            }
        });
    }

    protected static <T> void handleResponse(final Request2 request, final Response2 response, final ResponseHandler<T> responseHandler, final Cancelable cancelable) {
        try {
            // The status code is captured before dispatching so it can be passed on to onSuccess.
            int code = response.code();
            final T data = responseHandler.dispatchResponse(request, response);
            // Every method other than Get is logged as Post; the cost is the end time minus the
            // start time from the cancelable's timing.
            Log.d("NAPI", (request.getMethod() == Method.Get ? "Get" : "Post") + " url: " + "[" + request.toString() + "]" + ", response: " + data + ", cost: " + (cancelable.getTiming().getEndTime() - cancelable.getTiming().getStartTime()));
            notifySuccess(request, data, code, responseHandler, cancelable);
        } catch (CanceledRuntimeException canceledRuntimeException) {
            canceledRuntimeException.printStackTrace();
            // A cancel raised during conversion releases both the request and the response before
            // the handler is told.
            IoUtils.release(request);
            IoUtils.release(response);
            notifyCancel(request, responseHandler);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            // Any other error, including one thrown by the handler's own conversion, becomes a
            // failure carrying the error's message, which may be null.
            notifyFailure(request, throwable, throwable.getMessage(), responseHandler, cancelable);
        }
    }

    protected abstract RawRequestFactory createClient();

    private static <T> void notifySuccess(final Request2 request, final T data, final int code, final ResponseHandler<T> responseHandler, final Cancelable cancelable) {
        // With no handler, the result is dropped.
        if (responseHandler != null) {
            IoUtils.post(new Runnable() {
                @Override
                public void run() {
                    // Checked when the posted task runs, not when it is posted.
                    if (cancelable.isCanceled()) {
                        responseHandler.onCancel(request);
                    } else {
                        responseHandler.onSuccess(request, code, data);
                    }
                }
            });
        }
    }

    protected static void notifyFailure(final Request2 request, final Throwable throwable, final String msg, final ResponseHandler responseHandler, final Cancelable cancelable) {
        if (responseHandler != null) {
            IoUtils.post(new Runnable() {
                @Override
                public void run() {
                    // Same late cancel check as in notifySuccess, so onFailed is skipped for a
                    // call canceled in the meantime.
                    if (cancelable.isCanceled()) {
                        responseHandler.onCancel(request);
                    } else {
                        responseHandler.onFailed(request, msg, throwable);
                    }
                }
            });
        }
    }

}
