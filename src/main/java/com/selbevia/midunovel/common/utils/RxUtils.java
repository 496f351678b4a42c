/*
 * RxJava 2 helpers: schedulers, and transformers that run work on I/O with results on the main
 * thread or end a stream when a lifecycle owner is destroyed. There is also a mapper that unwraps
 * API results or throws, a global error hook, view clicks as an Observable, and fire-and-forget
 * background tasks. A fixed pool of four named threads backs a separate reporter scheduler apart
 * from the shared I/O pool. A static debug flag makes lifecycle binding off the main thread
 * visible.
 */
package com.selbevia.midunovel.common.utils;

import com.norvarel.framework.core.utils.ThreadUtils;
import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.selbevia.midunovel.common.api.beans.IApiResult;
import com.selbevia.midunovel.common.api.exception.ApiException;
import com.selbevia.midunovel.common.api.exception.EmptyApiResultException;
import com.selbevia.midunovel.common.config.CommonComponent;
import com.selbevia.midunovel.common.observer.DefaultSubscriber;
import com.selbevia.midunovel.common.utils.thread.NamedThreadFactory;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Cancellable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * RxJava常用工具
 */
public class RxUtils {

    private static String monitorThreadCountKey= "MonitorThreadCount";
    /**
     * Volatile so that a value set by setDebugMode is seen on the thread that subscribes in
     * bindViewLifecycle.
     */
    private static volatile boolean debugMode = false;

    /**
     * Created when the class loads and shared by every user of getReporterScheduler; at most four
     * tasks run at once, and the rest wait in the queue.
     */
    private static ExecutorService reporterExecutor = Executors.newFixedThreadPool(4,
            new NamedThreadFactory("Reporter"));

    private static final Scheduler reporterScheduler =
            Schedulers.from(reporterExecutor);

    public static Scheduler getIoScheduler(){
        return Schedulers.io();
    }
    /**
     * 生成一个用于在后台运行，回调在主线程的线程调度器的transformer
     * @param <T>
     * @return
     */
    public static <T> ObservableTransformer<T,T> ioToMainTransformer(){
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                // subscribeOn places the upstream subscription on the I/O pool, and observeOn
                // delivers every event, errors included, on the main thread.
                return upstream.subscribeOn(getIoScheduler())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * 生成一个绑定View的生命周期的transformer
     * 严禁在子线程中调用，并在子线程中绑定View！
     * @param view
     * @param <T>
     * @return
     */
    public static <T> ObservableTransformer<T,T> bindViewLifecycle(LifecycleOwner view){
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                // takeUntil ends the stream when the inner Observable emits, which happens on
                // ON_DESTROY; a null owner leaves the stream untouched.
                return view != null ?  upstream.takeUntil(Observable.create(new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(final ObservableEmitter<Boolean> emitter) throws Exception {

                        // Runs at subscription time for each subscriber, so each subscriber gets
                        // its own lifecycle observer.
                        final Lifecycle lifecycle = view.getLifecycle();
                        GenericLifecycleObserver observer = new GenericLifecycleObserver() {
                            @Override
                            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {

                                    // Other lifecycle events are ignored, and only destroy ends
                                    // the stream.
                                    if (event == Lifecycle.Event.ON_DESTROY) {
                                        emitter.onNext(true);
                                        emitter.onComplete();
                                    }

                            }
                        };

                        // In debug mode, binding off the main thread prints a stack trace and
                        // posts a toast to the main thread, but the observer is still added below.
                        if (debugMode && Looper.myLooper() != Looper.getMainLooper()) {
                            ThrowableExtension.printStackTrace(new RuntimeException("bindViewLifecycle 不允许在子线程中绑定。切记切记。赶紧改到主线程中。。。\n current thread = "+ Thread.currentThread()));
                            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(CommonComponent.get().getContext(),"bindViewLifecycle不允许在子线程中绑定。赶紧找开发改到主线程中！！！"+ Thread.currentThread(),Toast.LENGTH_LONG).show());
                        }

                        lifecycle.addObserver(observer);
                        // The cancellable runs when the subscription is disposed or the inner
                        // emitter completes, so the observer does not stay registered after the
                        // stream ends.
                        emitter.setCancellable(new Cancellable() {
                            @Override
                            public void cancel() throws Exception {
                                lifecycle.removeObserver(observer);
                            }
                        });
                    }
                })):upstream;
            }
        };
    }

    /**
     * 获取ApiResult中的data
     * @param <T>
     * @return
     */
    public static <T> Function<IApiResult<T>,T> extractApiResultData(){
        return new Function<IApiResult<T>, T>() {
            @Override
            public T apply(IApiResult<T> result) throws Exception {
                // A non-zero code throws ApiException with the message and URL; code 5, for
                // example, fails even if data is present. Code 0 with null data throws
                // EmptyApiResultException, so only code 0 with data passes through.
                int code = result.getCode();
                T data;
                if (code != 0) {
                    ApiException apiException = new ApiException(code, result.getMessage());
                    apiException.setUrl(result.getUrl());
                    throw apiException;
                } else {
                    data = result.getData();
                    if (data == null) {
                        throw new EmptyApiResultException();
                    } else {
                        return data;
                    }
                }
            }
        };
    }

    /**
     * 设置全局的RxJava错误处理
     */
    public static void setGlobalErrorHandler() {
        // Receives errors that RxJava cannot deliver, such as those arriving after disposal.
        // Logging them here keeps RxJava from passing them to the thread's uncaught-exception
        // handler.
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                handleError(throwable);
            }

            public void handleError(Throwable throwable) {
                LogUtils.error(throwable);
            }
        });
    }

    public static Observable<View> clicks(final View target) {
        return Observable.create(new ObservableOnSubscribe<View>() {
            @Override
            public void subscribe(final ObservableEmitter<View> emitter) throws Exception {
                ThreadUtils.checkMainThread();
                // Replaces any click listener already on the view, so a newer subscription takes
                // over the clicks.
                target.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        emitter.onNext(v);
                    }
                });
                emitter.setCancellable(new Cancellable() {
                    @Override
                    public void cancel() throws Exception {
                        // Clearing the listener on dispose lets the view drop its reference to the
                        // emitter.
                        target.setOnClickListener(null);
                    }
                });
            }
        });
    }


    /**
     * The task runs on the I/O pool with DefaultSubscriber consuming its events; no handle is
     * returned, so the caller cannot cancel it.
     */
    public static <T> void runInBackground(ObservableOnSubscribe<T> task) {
        Observable.create(task).subscribeOn(Schedulers.io())
                .subscribe(new DefaultSubscriber());
    }

    /**
     * Returns the one scheduler backed by the four-thread pool above.
     */
    public static Scheduler getReporterScheduler() {
        return reporterScheduler;
    }

    /**
     * Turns on the off-main-thread warning in bindViewLifecycle.
     */
    public static void setDebugMode(boolean debugMode){
        RxUtils.debugMode = debugMode;
    }
}
