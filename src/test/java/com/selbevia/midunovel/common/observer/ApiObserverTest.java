/*
 * Checks how ApiObserver routes failures to the API error handler added to a new CommonComponent,
 * which records each ApiException code. A result with code -126, turned into an error by
 * RxUtils.extractApiResultData, must reach that handler. An ApiException with the same code, given
 * to an observer whose onFailure returns true, must not. One recorded -126 therefore proves both
 * paths at once.
 */
package com.selbevia.midunovel.common.observer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selbevia.midunovel.common.api.beans.ApiResult;
import com.selbevia.midunovel.common.api.exception.ApiException;
import com.selbevia.midunovel.common.config.CommonComponent;
import com.selbevia.midunovel.common.utils.RxUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

@RunWith(RobolectricTestRunner.class)
public class ApiObserverTest {

    @Test
    public void failedAnswerReachesAppErrorHandlersUnlessTheObserverHandlesIt() {
        CommonComponent component = new CommonComponent();
        List<Integer> codes = new ArrayList<>();
        component.addApiErrorHandler((throwable, view) -> {
            codes.add(((ApiException) throwable).getCode());
            return true;
        });
        // The JSON has no data field, only a code and a message; the non-zero code must make
        // extractApiResultData emit an error rather than data, or onSuccess fails the test.
        ApiResult<String> answer = new Gson().fromJson("{\"code\":-126,\"message\":\"login again\"}",
                new TypeToken<ApiResult<String>>() { }.getType());

        Observable.just(answer).map(RxUtils.<String>extractApiResultData())
                .subscribe(new ApiObserver<String>(null) {
                    @Override
                    protected void onSuccess(String data) {
                        fail("a non-zero code is no success");
                    }
                });
        Observable.<String>error(new ApiException(-126, "handled here"))
                .subscribe(new ApiObserver<String>(null) {
                    @Override
                    protected void onSuccess(String data) {
                    }

                    @Override
                    protected boolean onFailure(Throwable e) {
                        return true;
                    }
                });

        // Neither Observable uses a scheduler, so both subscriptions have finished by this point
        // and the list is complete.
        assertEquals(1, codes.size());
        assertEquals(-126, (int) codes.get(0));
    }
}
