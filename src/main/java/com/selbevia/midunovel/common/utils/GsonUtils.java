/*
 * Wraps one shared Gson instance that writes Dates as yyyy-MM-dd HH:mm:ss and reads either that
 * form or epoch milliseconds. It exposes parse and serialise helpers that log or swallow failures
 * instead of throwing. Generic targets are parsed by building a ParameterizedType from a raw class
 * and its type arguments, so List.class with {User.class} becomes List<User>. A separate helper
 * turns a Map into JSON with org.json instead of Gson.
 */
package com.selbevia.midunovel.common.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * 通过建造者Builder进行相关配置的Gson工具类
 */
public class GsonUtils {


    //转换全局配置
    private static final Gson gson = new GsonBuilder()
            //注册一个Date对象的具体类型，让解析时可以正确解析为Date对象
            .registerTypeAdapter(Date.class, new JsonDeserializer() {
                // Reading a Date accepts a JSON number of epoch milliseconds or a string in the
                // format set below, which also shapes Dates when writing.
                @Override
                public Date deserialize(JsonElement json,
                                        Type typeOfT,
                                        JsonDeserializationContext context) throws JsonParseException {
                    // getAsJsonPrimitive throws if the element is an object or array, so only
                    // primitives reach either branch; the number 0, for example, becomes the epoch
                    // start.
                    if (json.getAsJsonPrimitive().isNumber()) {
                        return new Date(json.getAsJsonPrimitive().getAsLong());
                    }
                    try {
                        // A new formatter is made on each call because SimpleDateFormat is not
                        // thread-safe, and Locale.US keeps parsing independent of the device
                        // locale. The string is read in the device's default time zone.
                        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(json.getAsString());
                    } catch (ParseException e) {
                        // Wrapped so that Gson reports it as a parse failure, which fromJson below
                        // catches.
                        throw new JsonParseException(e);
                    }
                }
            })
            .setDateFormat("yyyy-MM-dd HH:mm:ss")
            .create();


    /**
     * 解析json为具体的（可带泛型的）类
     *
     * @param json
     * @param classOfT
     * @param <T>
     * @param type  泛型的classOfT的泛型类型对象列表
     * @return
     */
    public static <T> T fromJson(String json,Class<T> classOfT,Class<?>[] type){
        // Null is returned when parsing fails, and Gson also returns null for null input.
        T t = null;
        try {
            if (type == null) {
                t = gson.fromJson(json, classOfT);
            } else {
                // Map.class with {String.class, Integer.class}, for example, is parsed as
                // Map<String, Integer>.
                t = gson.fromJson(json, parameterizedTypeOf(classOfT, type));
            }
        } catch (JsonParseException e) {
            LogUtils.printStackTrace(e);
        }
        return t;
    }

    /**
     * 解析json为具体的（不带泛型的）类
     * @param json
     * @param classOfT
     * @param <T>
     * @return
     */
    public static <T> T fromJson(String json,Class<T> classOfT){
        // The cast selects the three-argument overload, and null there means no type arguments.
        return fromJson(json, classOfT, (Class<?>[]) null);
    }

    /**
     * 将具体的对象转为json
     * @param obj
     * @return
     */
    public static String toJson(Object obj) {
        // An empty string is returned if serialisation throws.
        String json = "";
        try {
            json = gson.toJson(obj);
        }catch (Throwable e){

        }
        return json;
    }

    /**
     * 将某个泛型描述的类设置泛型的实际类型
     * @param rawType  泛型描述的类class
     * @param typeArguments  rawType类的泛型实际类型
     * @return
     */
    private static ParameterizedType parameterizedTypeOf(final Class<?> rawType,
                                       final Type[] typeArguments){
        // Returns the given class and arguments as they are; the owner is null, which fits a
        // top-level raw type.
        return new  ParameterizedType(){
            @Override
            public Type[] getActualTypeArguments() {
                return typeArguments;
            }

            @Override
            public Type getOwnerType() {
                return null;
            }

            @Override
            public Type getRawType() {
                return rawType;
            }
        };
    }

    /**
     * 判断是否有gson依赖，即gsonUtil类是否可用
     * @return
     */
    public static boolean isGsonAvailable(){
        boolean isGsonAvailable = false;
        try{
            // forName throws instead of returning null, so false remains only when the class is
            // missing.
            isGsonAvailable = Class.forName("com.google.gson.Gson") != null;
        }catch (ClassNotFoundException e){
            LogUtils.printStackTrace(e);
        }
        return isGsonAvailable;
    }


    /**
     * 将map键值对转换为json
     *
     * @param toMap
     * @return
     */
    public static String mapToJson(Map toMap) {
        String json = "";
        try {
            // Non-string or null keys make JSONObject throw, and the catch then leaves an empty
            // string.
            JSONObject jObj = new JSONObject(toMap);
            json = jObj.toString();
        } catch (Exception e) {
            LogUtils.printStackTrace(e);
        }
        return json;
    }

}
