/*
 * Builds Retrofit instances that decode responses through a String-aware wrapper around Gson and
 * adapt calls with ResponseCallAdapterFactory. The adapter's listener copies each response's
 * request URL into bodies that implement IApiResult, so a result carries the address it came from.
 * ResponseConverterFactory changes only response decoding: String return types get the raw text
 * and every other type goes to the wrapped Gson factory. Request and string conversions pass
 * straight through to Gson.
 */
package com.selbevia.evan.api;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.selbevia.midunovel.common.api.beans.IApiResult;
import com.selbevia.midunovel.common.network.adapter.ResponseCallAdapterFactory;
import com.selbevia.midunovel.common.network.adapter.ResponseListener;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitFactory {

    public static Retrofit createRetrofit(String baseUrl, OkHttpClient client) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(new ResponseConverterFactory(
                                GsonConverterFactory.create()))
                .addCallAdapterFactory(
                        ResponseCallAdapterFactory.create().withListener(new ResponseListener() {
                            @Override
                            public <R> void onResponse(@NonNull retrofit2.Response<R> response) {
                                R body = response.body();
                                // Bodies that are not IApiResult, null included, are left
                                // untouched, because instanceof is false for null.
                                if (body instanceof IApiResult) {
                                    okhttp3.HttpUrl httpUrl = response.raw().request().url();
                                    ((IApiResult) body).setUrl(httpUrl.url().toString());
                                }
                            }
                        }))
                .build();
    }

    private static class ResponseConverterFactory extends retrofit2.Converter.Factory {

        private @NonNull
        retrofit2.Converter.Factory delegate;

        ResponseConverterFactory(@NonNull retrofit2.Converter.Factory delegate) {
            this.delegate = delegate;
        }

        @Nullable
        @Override
        public retrofit2.Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            // This factory always returns a converter, so Retrofit picks it for every response
            // type, and the delegate's converter is looked up inside the lambda on each
            // conversion. Example: an ApiResult<MsgBean> return type goes to Gson, while a String
            // return type yields value.string() unparsed.
            return (retrofit2.Converter<ResponseBody, Object>) value -> {
                if (String.class.equals(type)) {
                    return value.string();
                }
                retrofit2.Converter<ResponseBody, Object> other = (retrofit2.Converter<ResponseBody, Object>) delegate.responseBodyConverter(type, annotations, retrofit);
                // If the delegate offers no converter for the type, the body converts to null.
                return other != null ? other.convert(value) : null;
            };
        }

        @Nullable
        @Override
        public retrofit2.Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
            return delegate.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
        }

        @Nullable
        @Override
        public retrofit2.Converter<?, String> stringConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            return delegate.stringConverter(type, annotations, retrofit);
        }
    }
}
