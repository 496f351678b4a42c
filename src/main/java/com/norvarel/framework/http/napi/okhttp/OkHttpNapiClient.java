/*
 * Runs napi HTTP requests on OkHttp. enqueue hands each request to a shared thread pool, where
 * interceptors are applied, an OkHttp Call is built and executed synchronously, and the outcome is
 * reported through handleResponse, notifyCancel or notifyFailure. The OkHttpClient is built
 * lazily, once per instance, from getOptions() and is registered with OkHttpManager. Requests made
 * by RequestFactory supply their own builder, while other Request2 objects are translated here for
 * GET and POST only. execute and fetchString build calls straight from the factory and block the
 * calling thread.
 */
package com.norvarel.framework.http.napi.okhttp;

import android.util.Log;

import com.norvarel.framework.core.utils.NameValueUtils.NameValuePair;
import com.norvarel.framework.http.CommonInterceptor;
import com.norvarel.framework.http.napi.Cancelable;
import com.norvarel.framework.http.napi.Method;
import com.norvarel.framework.http.napi.NapiModule;
import com.norvarel.framework.http.napi.RawRequestFactory;
import com.norvarel.framework.http.napi.Request2;
import com.norvarel.framework.http.napi.RequestOptions;
import com.norvarel.framework.http.napi.Response2;
import com.norvarel.framework.http.napi.ResponseBody2;
import com.norvarel.framework.http.napi.ResponseHandler;
import com.norvarel.framework.http.napi.response.VoidResponseHandler;
import com.norvarel.framework.http.napi.timing.RequestTiming;
import com.norvarel.framework.http.napi.util.CanceledRuntimeException;
import com.norvarel.framework.http.napi.util.IoUtils;
import com.norvarel.framework.http.okhttp.OkHttpManager;
import com.norvarel.framework.http.okhttp.request.RequestCall;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Dispatcher;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpNapiClient extends NapiModule {

    /**
     * Static, so every client instance shares one pool of worker threads.
     */
    public static final Executor EXECUTOR;

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * With 4 processors, CORE_POOL_SIZE is 4*2+1 = 9 and MAX_POOL_SIZE is 4*8+1 = 33.
     */
    private static final int CORE_POOL_SIZE = CPU_COUNT * 2 + 1;
    private static final int MAX_POOL_SIZE = CPU_COUNT * 8 + 1;

    /**
     * ThreadPoolExecutor only starts threads beyond the core size when its queue refuses a task. A
     * queue with Integer.MAX_VALUE capacity accepts tasks once the core threads are busy, so they
     * wait here instead of getting new threads.
     */
    private static final BlockingQueue<Runnable> TASK_QUEUE = new LinkedBlockingQueue<>(Integer.MAX_VALUE);

    private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        private final AtomicInteger counter = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            // Threads are named "OK.NAPI #1", "OK.NAPI #2" and so on, numbered in the order they
            // are created.
            return new Thread(r, "OK.NAPI #" + counter.getAndIncrement());
        }
    };

    static {
        // The one-second keep-alive only ends idle threads above the core size; core threads stay
        // alive.
        EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, 1L, TimeUnit.SECONDS, TASK_QUEUE, THREAD_FACTORY);
    }

    /**
     * Volatile, so the double-checked read in buildClient sees a fully built client once the field
     * is set.
     */
    private volatile OkHttpClient okHttpClient = null;
    private final RequestFactory requestFactory = new RequestFactory();

    @Override
    protected RawRequestFactory createClient() {
        // Returns the request factory, not an OkHttpClient; the OkHttp client itself is built
        // lazily by buildClient on the first call.
        return getRequestFactory();
    }

    /**
     * Double-checked lazy init: the unlocked read skips the lock once the client exists, and the
     * second check inside the lock stops two threads from building two clients.
     */
    private OkHttpClient buildClient() {
        if (okHttpClient != null) {
            return okHttpClient;
        }

        synchronized (this) {
            if (okHttpClient != null) {
                return okHttpClient;
            }

            Dispatcher dispatcher = new Dispatcher();
            // Caps this client's concurrent asynchronous calls at four; the calls in enqueue run
            // through execute() on the pool threads.
            dispatcher.setMaxRequests(4);
            
            OkHttpClient.Builder builder = new OkHttpClient()
                    .newBuilder()
                    .dispatcher(dispatcher)
                    .readTimeout(getOptions().readTimeout(), TimeUnit.MILLISECONDS)
                    .writeTimeout(getOptions().writeTimeout(), TimeUnit.MILLISECONDS)
                    .connectTimeout(getOptions().connectTimeout(), TimeUnit.MILLISECONDS);
            // When the module has a urlResolver, host lookups go through a Dns made from it
            // instead of OkHttp's default resolver.
            if (urlResolver != null) {
                builder.dns(IoUtils.createDns(urlResolver));
            }
            if (getOptions().debugMode()) {
                // Debug mode adds the mock interceptor first. It is given the configured delay and
                // one minus debugMockFailed().
                builder.addInterceptor(new MockNetworkInterceptor(getOptions().debugMockDelay(), 1 - getOptions().debugMockFailed()));
            }
            // OkHttp runs application interceptors in the order they are added, so
            // CommonInterceptor sees requests after the mock one.
            builder.addInterceptor(new CommonInterceptor());
            OkHttpClient client = builder.build();
            // The client is registered with OkHttpManager before the volatile field is written.
            // Any thread that sees the field set therefore also sees that init done.
            OkHttpManager.init(client);
            okHttpClient = client;
        }

        return okHttpClient;
    }

    protected RequestFactory getRequestFactory() {
        return requestFactory;
    }

    /**
     * Turns a Request2 into an OkHttp Call. Factory requests build their own RequestBuilder; other
     * requests are mapped by method. Unsupported methods throw IllegalArgumentException.
     */
    private Call buildCall(Cancelable cancelable, Request2 request2, ResponseHandler responseHandler) {

        // Called first so the okHttpClient field is set, both for the upload branch and for the
        // timeout comparison in buildCallFromFactory.
        OkHttpClient okHttpClient = buildClient();

        Call call;
        if (BaseOkHttpRequest.class.isInstance(request2)) {
            call = buildCallFromFactory((BaseOkHttpRequest) request2);
        } else {
            String url = request2.getUrl();
            Map<String, String> headers = request2.getHeaders();
            Object tag = request2.getTag();

            RequestOptions options = request2.getOptions();
            OkHttpClient defaultClient = OkHttpManager.getInstance().getOkHttpClient();

            // per-request timeouts that differ from the shared client need their own call
            boolean hasNewCfg = options != null && defaultClient != null && (
                    options.connectTimeout() != defaultClient.connectTimeoutMillis()
                            || options.readTimeout() != defaultClient.readTimeoutMillis()
                            || options.writeTimeout() != defaultClient.writeTimeoutMillis()
            );

            if (request2.getMethod() == Method.Get) {
                RequestCall requestCall = OkHttpManager.get()
                        .headers(headers)
                        .url(url)
                        .tag(tag)
                        .build();
                // Example: if the shared client reads for 10000 ms and the request asks for 30000
                // ms, hasNewCfg is true, and all three timeouts from options are applied to this
                // call.
                call = hasNewCfg ? requestCall
                        .connectTimeout(options.connectTimeout())
                        .readTimeout(options.readTimeout())
                        .writeTimeout(options.writeTimeout())
                        .buildCall(null) : requestCall.buildCall(null);
            } else if (request2.getMethod() == Method.Post) {
                // Despite its type, this is the payload to upload; UploadRequestBody streams it as
                // the request body.
                ResponseBody2 responseBody = request2.getRequestBody();

                if (responseBody == null) {
                    // With no payload, the POST goes out through OkHttpManager's form builder with
                    // headers, URL and tag only.
                    RequestCall requestCall = OkHttpManager.post()
                            .headers(request2.getHeaders())
                            .url(request2.getUrl())
                            .tag(request2.getTag())
                            .build();
                    call = hasNewCfg ? requestCall
                            .connectTimeout(options.connectTimeout())
                            .readTimeout(options.readTimeout())
                            .writeTimeout(options.writeTimeout())
                            .buildCall(null) : requestCall.buildCall(null);

                } else {
                    // With a payload, the call is made on this client directly. The upload
                    // listener reports write progress to the handler, and no per-request timeouts
                    // are applied on this branch.
                    call = okHttpClient.newCall(new Request.Builder()
                            .url(request2.getUrl())
                            .tag(request2.getTag())
                            .headers(Headers.of(request2.getHeaders()))
                            .method("POST", new UploadRequestBody(responseBody, new UploadProgressListener(cancelable, responseHandler)))
                            .build());
                }
            } else {
                throw new IllegalArgumentException("Method must be one of (get, post)");
            }
        }

        return call;
    }

    /**
     * Builds the factory request's own RequestBuilder. If its options differ from this client's
     * timeouts, the call gets those timeouts; with null options, the client's settings stand.
     */
    private Call buildCallFromFactory(BaseOkHttpRequest request) {
        RequestCall builder = request.createOkHttpRequest().build();
        RequestOptions options = request.getOptions();
        boolean hasNewCfg = okHttpClient != null && options != null && (
                options.connectTimeout() != okHttpClient.connectTimeoutMillis()
                        || options.readTimeout() != okHttpClient.readTimeoutMillis()
                        || options.writeTimeout() != okHttpClient.writeTimeoutMillis()
        );
        return hasNewCfg ? builder
                .connectTimeout(options.connectTimeout())
                .readTimeout(options.readTimeout())
                .writeTimeout(options.writeTimeout())
                .buildCall(null) : builder.buildCall(null);
    }

    /**
     * Convenience entry point: a null options argument falls back to the module defaults. The
     * factory request is then sent through enqueue, so interceptors and cancel handling apply.
     */
    @Override
    public Cancelable enqueueAsync(Method method, String url, Map<String, String> parameters,
                                   List<NameValuePair> files, RequestOptions options,
                                   final ResponseHandler responseHandler) {

        if (options == null) {
            options = getOptions();
        }
        RawRequestFactory factory = getRequestFactory();
        BaseOkHttpRequest rawRequest;

        if (method == Method.Get) {
            rawRequest = ((RequestFactory) factory).createGetRequest(url, parameters, files, options);
        } else if (method == Method.Post) {
            rawRequest = ((RequestFactory) factory).createPostRequest(url, parameters, files, options);
        } else {
            throw new IllegalArgumentException();
        }
        return enqueue(rawRequest, responseHandler);
    }

    @Override
    public Cancelable enqueue(final Request2 request, ResponseHandler responseHandler) {

        // A null handler is replaced with VoidResponseHandler, so the worker code can always call
        // the handler.
        final ResponseHandler handler;
        if (responseHandler == null) {
            handler = new VoidResponseHandler();
        } else {
            handler = responseHandler;
        }

        final RequestTiming timing = new RequestTiming();
        // The cancelable is returned to the caller at once, while the work runs later on EXECUTOR.
        final CancelableCall cancelable = new CancelableCall(request, timing);
        timing.markStart();

        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {

                Log.d("ThreadCount", "Thread id " + Thread.currentThread().getId() + ", thread count " + Thread.activeCount());

                Request2 processedRequest = null;
                Response response = null;
                timing.markConnected();
                OkHttpResponse nativeResponse = null;

                try {
                    // Interceptors may replace the request, so the call is built from
                    // processedRequest, not from the original.
                    processedRequest = applyInterceptors(request);
                    Call call;
                    timing.markRequestSent();
                    call = buildCall(cancelable, processedRequest, handler);
                    // The call is stored on cancelable before the cancel checks, so cancelable
                    // holds it while execute runs.
                    cancelable.setCall(call);

                    // Cancellation is checked before the network call and again once the response
                    // arrives, so a cancel in either window skips handleResponse.
                    cancelable.throwIfCanceled();
                    response = call.execute();
                    timing.markResponseReceived();
                    cancelable.throwIfCanceled();
                    nativeResponse = new OkHttpResponse(response);
                    cancelable.setResponse(nativeResponse);
                    timing.markEnd();
                    OkHttpNapiClient.handleResponse(processedRequest, nativeResponse, handler, cancelable);
                } catch (CanceledRuntimeException canceled) {
                    if (response != null && response.body() != null) {
                        response.body().close();
                    }
                    IoUtils.closeQuietly(processedRequest);
                    IoUtils.closeQuietly(nativeResponse);
                    notifyCancel(processedRequest, handler);
                } catch (Throwable error) {
                    error.printStackTrace();
                    if (response != null && response.body() != null) {
                        response.body().close();
                    }
                    IoUtils.closeQuietly(processedRequest);
                    IoUtils.closeQuietly(nativeResponse);

                    // An error thrown after the request was canceled is reported as a cancel, with
                    // the original request.
                    if (cancelable.isCanceled()) {
                        notifyCancel(request, handler);
                    } else {
                        // Failures report the intercepted request when interceptors got that far;
                        // otherwise they report the original one.
                        notifyFailure(processedRequest != null ? processedRequest : request, error, error.getMessage(), handler, cancelable);
                    }
                }
            }
        });

        return cancelable;
    }

    /**
     * Used by the blocking methods. Unlike enqueue, it skips applyInterceptors and the timeout
     * comparison and builds the call straight from the factory request. Null options fall back to
     * getOptions().
     */
    private Call buildRequestCall(Method method, String url, Map<String, String> parameters,
                                  List<NameValuePair> files, RequestOptions options) {
        if (options == null) {
            options = getOptions();
        }
        RawRequestFactory factory = getRequestFactory();
        BaseOkHttpRequest rawRequest;

        if (Method.Get == method) {
            rawRequest = ((RequestFactory) factory).createGetRequest(url, parameters, files, options);
        } else if (Method.Post == method) {
            rawRequest = ((RequestFactory) factory).createPostRequest(url, parameters, files, options);
        } else {
            throw new IllegalArgumentException("Method must be one of (get, post)");
        }

        return rawRequest.createOkHttpRequest().build().buildCall(null);
    }

    @Override
    public Response2 execute(Method method, String url,
                             Map<String, String> parameters, List<NameValuePair> files,
                             RequestOptions options) throws IOException {
        // Blocks the calling thread until OkHttp returns or fails.
        Call call = buildRequestCall(method, url, parameters, files, options);

        Response response = null;
        try {
            response = call.execute();
            // On success the body stays open inside OkHttpResponse, and whoever consumes it must
            // close it.
            return new OkHttpResponse(response);
        } catch (Throwable error) {
            if (response != null && response.body() != null) {
                response.body().close();
            }
            // Any failure, including runtime exceptions, is rethrown as an IOException wrapping
            // the cause, after any response body is closed.
            throw new IOException(error);
        }
    }

    @Override
    public String fetchString(Method method, String url,
                              Map<String, String> parameters, List<NameValuePair> files,
                              RequestOptions options) throws IOException {
        Call call = buildRequestCall(method, url, parameters, files, options);

        Response response = null;
        try {
            response = call.execute();
            // Reads the whole body into memory. A response with no body makes this throw, which
            // the catch wraps into an IOException.
            return response.body().string();
        } catch (Throwable error) {
            throw new IOException(error);
        } finally {
            // The body is closed on both the success and the failure path, since the string has
            // already been read.
            if (response != null && response.body() != null) {
                response.body().close();
            }
        }
    }

}
