/*
 * Interceptor that rewrites POST bodies with the string from an optional Signer. Form fields, or
 * an empty map for a missing or empty body, are handed to the signer. The result becomes the new
 * form-urlencoded body. Other methods and body types go out as they came.
 */
package com.selbevia.midunovel.common.okhttp;

import android.support.annotation.NonNull;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 对请求参数进行签名
 */
public class SignInterceptor implements Interceptor {

    private Signer signer;

    public SignInterceptor(Signer signer) {
        this.signer = signer;
    }

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        if (signer == null) {
            return chain.proceed(chain.request());
        }

        Request origin = chain.request();

        String method = origin.method();

        Request.Builder builder = origin.newBuilder();

        // Only POST is examined; GET and every other method are forwarded through a copy of the
        // original request.
        if ("POST".equalsIgnoreCase(method)) {
            RequestBody body = origin.body();
            if (body instanceof FormBody) {
                FormBody formBody = (FormBody) body;
                int size = formBody.size();
                // A HashMap keeps one value per name, so when a form repeats a field, the last
                // value is the one signed.
                Map<String, String> params = new HashMap<>();
                for (int i = 0; i < size; i++) {
                    params.put(formBody.name(i), formBody.value(i));
                }
                String sign = signer.sign(params);
                // The signed string replaces the whole form body, so the server receives the
                // signer's output rather than the original fields.
                builder.post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded; charset=utf-8"), sign));
            } else if (body == null || body.contentType() == null && body.contentLength() <= 0) {
                String sign = signer.sign(new HashMap<>());
                builder.post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded; charset=utf-8"), sign));
            } else {
                // Multipart bodies are set back unchanged. Any other typed body is also left
                // alone, because newBuilder already copied the original body.
                if (body instanceof MultipartBody) {
                    //暂时没法处理
                    builder.post(body);
                }
            }
        } else if ("GET".equalsIgnoreCase(method)) {
            //GET 请求暂不签名
        }
        // Always proceeds with the rebuilt request, even when nothing was changed.
        return chain.proceed(builder.build());
    }

    public interface Signer {
        @NonNull
        String sign(@NonNull Map<String, String> params);
    }
}
