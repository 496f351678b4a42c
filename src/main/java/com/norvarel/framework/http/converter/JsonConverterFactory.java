/*
 * Retrofit converter factory that treats every request and response body as a plain string,
 * whatever type Retrofit asks about. Outgoing strings are encoded as UTF-8 and sent as JSON
 * bodies. Incoming bodies are read whole into a string and then closed.
 */
package com.norvarel.framework.http.converter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import okio.Buffer;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class JsonConverterFactory extends Converter.Factory {

    /**
     * Content type set on every outgoing body that RequestBodyConverter builds.
     */
    private static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static JsonConverterFactory create() {
        return new JsonConverterFactory();
    }

    /**
     * Private, so instances come only from create().
     */
    private JsonConverterFactory() {
    }

    /**
     * Ignores the requested type and annotations, so it applies to every parameter Retrofit routes
     * through this factory.
     */
    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        return new RequestBodyConverter();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return new ResponseBodyConverter();
    }

    /**
     * Forwards request body directly to OutputStream.
     */
    public class RequestBodyConverter implements Converter<String, RequestBody> {
        RequestBodyConverter() {
        }

        @Override
        public RequestBody convert(String value) throws IOException {
            return toRequestBody(value);
        }

        /**
         * Writes through an OutputStreamWriter so the text is encoded as UTF-8; closing the writer
         * flushes its buffered characters into the okio Buffer before the bytes are read out.
         */
        public RequestBody toRequestBody(String value) throws IOException {
            Buffer buffer = new Buffer();
            Writer writer = new OutputStreamWriter(buffer.outputStream(), UTF8);
            writer.write(value);
            writer.close();
            return RequestBody.create(MEDIA_TYPE, buffer.readByteString());
        }

    }

    public class ResponseBodyConverter implements Converter<ResponseBody, String> {

        /**
         * Reads the entire body into memory; the finally block closes it even when reading fails.
         */
        public String readBody(ResponseBody value) throws IOException {
            try {
                return value.string();
            } finally {
                value.close();
            }

        }

        @Override
        public String convert(ResponseBody value) throws IOException {
            return this.readBody(value);
        }
    }
}
