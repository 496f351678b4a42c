/*
 * OkHttp interceptor that simulates a slow and unreliable network. Each call sleeps for delayMs,
 * then either passes the request down the chain or fails with an IOException, depending on a
 * random draw compared with successRate.
 */
package com.norvarel.framework.http.napi.okhttp;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.IOException;
import java.util.Random;

import okhttp3.Interceptor;
import okhttp3.Response;

class MockNetworkInterceptor implements Interceptor {

    private int delayMs;
    private float successRate;
    /**
     * The field is static, so all instances share one generator.
     */
    private static Random random = new Random();

    MockNetworkInterceptor(int delayMs, float successRate) {
        this.delayMs = delayMs;
        this.successRate = successRate;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        try {
            Thread.sleep(delayMs);
        } catch (InterruptedException e) {
            ThrowableExtension.printStackTrace(e);
        }

        // nextFloat returns a value in [0, 1). A successRate of 1 always proceeds, and 0.8 lets
        // about 80% of calls through.
        if (random.nextFloat()/*随机数*/ <= successRate) {
            return chain.proceed(chain.request());
        } else {
            throw new IOException("Mock Internet Error! ");
        }
    }
}
