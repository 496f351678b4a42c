/*
 * Abstract handler that decodes the body as text. readString buffers the bytes through
 * ByteArrayResponseHandler.readBytes, then uses the charset named in the body's Content-Type, or
 * UTF-8 when none is named. Subclasses must supply the success, failure and cancel callbacks that
 * are not implemented here.
 */
package com.norvarel.framework.http.napi.response;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.norvarel.framework.http.napi.Request2;
import com.norvarel.framework.http.napi.Response2;
import com.norvarel.framework.http.napi.ResponseHandler;

import java.nio.charset.Charset;

import okhttp3.MediaType;

public abstract class StringResponseHandler implements ResponseHandler {

    @Override
    public Object dispatchResponse(@Nullable Request2 request, Response2 response) throws Throwable {
        return readString(request, response);
    }

    /**
     * Returns "" when there are no bytes. A null response yields null bytes, so the getBody calls
     * are never reached for it. For example, "text/html; charset=ISO-8859-1" decodes as
     * ISO-8859-1, and "application/json" with no charset decodes as UTF-8.
     */
    public static String readString(Response2 response) throws Throwable {
        byte[] bytes = ByteArrayResponseHandler.readBytes(response);

        String str = "";
        if (bytes != null && bytes.length > 0) {
            if (response.getBody() == null) {
                str = new String(bytes, Charset.forName("UTF-8"));
            } else {
                String contentType = response.getBody().getContentType();
                if (TextUtils.isEmpty(contentType)) {
                    str = new String(bytes, Charset.forName("UTF-8"));
                } else {
                    MediaType mediaType = MediaType.parse(contentType);
                    if (mediaType != null && mediaType.charset() != null) {
                        str = new String(bytes, mediaType.charset().name());
                    } else {
                        str = new String(bytes, Charset.forName("UTF-8"));
                    }
                }
            }
        }
        return str;
    }

    /**
     * Instance form that subclasses can override; the request argument is not used here.
     */
    public String readString(@Nullable Request2 request, Response2 response) throws Throwable {
        return readString(response);
    }

    @Override
    public void onUploadProgress(@Nullable Request2 request, long uploaded, long total) {

    }
}
