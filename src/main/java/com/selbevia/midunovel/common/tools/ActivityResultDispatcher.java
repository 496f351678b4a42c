/*
 * Matches activity results to the requests that caused them. requestResult reserves a request
 * code, hands it to the caller's callback when the returned Observable is subscribed, and emits
 * only results carrying that code. onActivityResult, fed from the host's own result callback,
 * pushes every result into one shared PublishSubject. A PublishSubject does not replay, so a
 * subscriber sees only results that arrive after it has subscribed.
 */
package com.selbevia.midunovel.common.tools;

import android.content.Intent;

import com.selbevia.midunovel.common.helper.ActivityStartHelper;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.subjects.PublishSubject;

/**
 * 功能：Activity 返回结果分发器
 */
public class ActivityResultDispatcher {

    private PublishSubject<ActivityResult> resultSubject;
    private int nextRequestCode;

    public ActivityResultDispatcher() {
        resultSubject = PublishSubject.create();
        // Codes start at 3333 and rise by one per requestResult call on this instance.
        nextRequestCode = 3333;
    }

    /**
     * 传递返回数据
     */
    public Observable<ActivityResult> requestResult(ResultCallback callback) {
        // The code is fixed when requestResult is called, so every subscription to the returned
        // Observable uses the same code.
        final int requestCode = nextRequestCode++;

        // The stream never completes by itself; it keeps emitting any later result with this code
        // until the subscriber disposes it.
        return resultSubject.share()
                .filter(new Predicate<ActivityResult>() {
                    @Override
                    public boolean test(ActivityResult result) throws Exception {
                        return result.getRequestCode() == requestCode;
                    }
                })
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // Runs on each subscription, giving the caller the code to start the
                        // activity with; subscribing twice invokes the callback twice.
                        callback.onResult(requestCode);
                    }
                });
    }

    /**
     * 返回结果集并处理
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is published unfiltered; each requester's filter picks out its own code.
        resultSubject.onNext(new ActivityResult()
                .setResultCode(resultCode)
                .setRequestCode(requestCode)
                .setData(data));
    }

    public static class ActivityResult {
        private int resultCode;
        private Intent data;
        private int requestCode;

        @ActivityStartHelper.Result.ResultCode
        public int getResultCode() {
            return resultCode;
        }

        public ActivityResult setResultCode(int resultCode) {
            this.resultCode = resultCode;
            return this;
        }

        public ActivityResult setData(Intent data) {
            this.data = data;
            return this;
        }

        public int getRequestCode() {
            return requestCode;
        }

        public ActivityResult setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }


    }

    public interface ResultCallback{
        void onResult(int requestCode);
    }

}
