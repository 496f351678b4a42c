/*
 * Builds BaseOkHttpRequest objects whose createOkHttpRequest turns URL, headers and name/value
 * pairs into OkHttp builders. The builders are made lazily, each time the method is called. GET
 * requests put the merged pairs in the query. POST requests send a multipart-style form in which
 * "files:"-prefixed pairs become file parts. Raw posts send a string body. When the request's
 * handler is set, its basic parameters are merged in and, if needSign() is true, a "sign" value is
 * added.
 */
package com.norvarel.framework.http.napi.okhttp;

import android.text.TextUtils;

import com.norvarel.framework.core.utils.NameValueUtils.NameValuePair;
import com.norvarel.framework.http.napi.Method;
import com.norvarel.framework.http.napi.RawRequestFactory;
import com.norvarel.framework.http.napi.Request2;
import com.norvarel.framework.http.napi.RequestOptions;
import com.norvarel.framework.http.napi.util.IoUtils;
import com.norvarel.framework.http.okhttp.OkHttpManager;
import com.norvarel.framework.http.okhttp.builder.PostFormBuilder;
import com.norvarel.framework.http.okhttp.builder.RequestBuilder;
import com.norvarel.cydarex.utils.NativeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;

class RequestFactory implements RawRequestFactory {

    @Override
    public Request2 createRawRequest(String url, Map parameters, String content) {
        // Raw requests are always POSTs with a string body.
        return createRawPostRequest(url, parameters, content);
    }

    public BaseOkHttpRequest createGetRequest(
            final String url, final Map<String, String> parameters,
            final List<NameValuePair> files, RequestOptions options) {

        BaseOkHttpRequest request = new BaseOkHttpRequest(Method.Get, url, parameters, options) {

            @Override
            public RequestBuilder createOkHttpRequest() {
                // The list passed in by the caller is used directly unless a handler is set, in
                // which case a merged list from IoUtils.mergeParams replaces it.
                List<NameValuePair> param_and_files = files;
                if (handler != null) {
                    List<NameValuePair> basicParams = handler.basicParams();
                    param_and_files = IoUtils.mergeParams(files, basicParams);
                    if (handler.needSign()) {
                        // The signature covers the merged list. It is added as a "sign" pair only
                        // when it is not empty.
                        String sign = IoUtils.buildSignature(param_and_files);
                        if (!TextUtils.isEmpty(sign)) {
                            param_and_files.add(new NameValuePair("sign", sign));
                        }

                    }
                }

                // The pairs are encoded into the query of the request URL, along with the
                // request's headers.
                RequestBuilder builder = new QueryUrlRequest()
                        .headers(getHeaders()).params(IoUtils.encodeParams(param_and_files))
                        .url(getUrl());
                return builder;
            }

            @Override
            public String describe() {
                return getUrl();
            }
        };

        return request;
    }

    public BaseOkHttpRequest createPostRequest(final String url, final Map<String, String> parameters,
                                               final List<NameValuePair> files, final RequestOptions options) {
        BaseOkHttpRequest request = new BaseOkHttpRequest(Method.Post, url, parameters, options) {

            @Override
            public RequestBuilder createOkHttpRequest() {
                List<NameValuePair> param_and_files = files;
                // A null files list becomes an empty one, so sorting and the loop below also work
                // with no pairs.
                if (param_and_files == null) {
                    param_and_files = new ArrayList<>();
                }

                // Parameters
                if (handler != null) {
                    List<NameValuePair> basicParams = handler.basicParams();
                    param_and_files = IoUtils.mergeParams(param_and_files, basicParams);
                }

                // Sorting fixes the order of the pairs, so the string signed below does not depend
                // on the order the caller gave them.
                Collections.sort(param_and_files);

                StringBuilder sb = new StringBuilder();
                PostFormBuilder bodyBuilder =
                        OkHttpManager.post();
                for (NameValuePair item : param_and_files) {
                    // keys prefixed with "files:" carry a file path to upload
                    if (item.getName().startsWith("files:")) {
                        // substring(6) strips the six-character "files:" prefix: "files:avatar"
                        // becomes the form field "avatar", and the value is read as a file path.
                        String fileKey = item.getName().substring(6);
                        File file = new File(item.getValue());
                        // A path that does not exist is skipped without error and is not part of
                        // the signed string.
                        if (file.exists()) {
                            bodyBuilder.addFile(
                                    fileKey,
                                    file.getName(),
                                    file);
                        }
                    } else {
                        bodyBuilder.addParam(item.getName(), item.getValue());
                        // Only plain parameters go into the signed string, as "name=value&" for
                        // each pair.
                        sb.append(item.getName()).append("=").append(item.getValue()).append("&");
                    }
                }

                if (handler != null && handler.needSign()) {
                    // The trailing "&" is dropped before signing: pairs a=1 and b=2 give
                    // "a=1&b=2", and no plain pairs give "".
                    bodyBuilder.addParam("sign", NativeUtils.getInnoSoInfo(sb.length() > 0 ? sb.substring(0, sb.length() - 1) : ""));
                }

                RequestBuilder builder = bodyBuilder
                        .headers(getHeaders())
                        .url(getUrl());

                return builder;
            }

            @Override
            public String describe() {
                return url;
            }
        };

        return request;
    }

    public BaseOkHttpRequest createRawPostRequest(
            final String url, final Map<String, String> parameters,
            final String content) {

        BaseOkHttpRequest request = new BaseOkHttpRequest(Method.Post, url, parameters) {

            @Override
            public RequestBuilder createOkHttpRequest() {
                // The body's media type comes from the request's own Content-Type header. When
                // that header is missing or empty, OkHttpManager's postString builder is left to
                // its default.
                String contentType = headers.get("Content-Type");
                RequestBuilder builder;
                if (contentType == null || TextUtils.isEmpty(contentType)) {
                    builder = OkHttpManager.postString()
                            .url(getUrl())
                            .headers(getHeaders())
                            .content(content);
                } else {
                    builder = OkHttpManager.postString()
                            .url(getUrl())
                            .mediaType(MediaType.parse(contentType))
                            .headers(getHeaders())
                            .content(content);
                }

                return builder;
            }

            @Override
            public String describe() {
                // Includes the posted content, so descriptions of large bodies are just as long.
                return url + "->content:[" + content + "]";
            }
        };

        return request;
    }
}
