package com.norvarel.bridge.base;

import com.norvarel.bridge.base.apimodel.AbstractApiHandler;
import com.norvarel.bridge.base.apimodel.CompletionHandler;
import com.norvarel.bridge.base.apimodel.HybridContext;
import com.norvarel.bridge.base.apimodel.JavascriptApi;

import android.webkit.JavascriptInterface;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The API classes pages may call, each under a namespace: a page calls "namespace.method".
 */
public class JSApiResolver {

    private static final Map<String, Class<? extends AbstractApiHandler>> HANDLERS = new LinkedHashMap<>();

    public static synchronized void registerApiHandler(Class<? extends AbstractApiHandler> clazz, String namespace) {
        HANDLERS.put(namespace, clazz);
    }

    /**
     * A new instance of every registered class, keyed by namespace, bound to context.
     */
    public static synchronized Map<String, AbstractApiHandler> createApiHandlers(HybridContext context) {
        Map<String, AbstractApiHandler> handlers = new LinkedHashMap<>();
        for (Map.Entry<String, Class<? extends AbstractApiHandler>> entry : HANDLERS.entrySet()) {
            try {
                AbstractApiHandler handler = entry.getValue().newInstance();
                handler.setHybridContext(context);
                handlers.put(entry.getKey(), handler);
            } catch (InstantiationException | IllegalAccessException e) {
                throw new IllegalStateException("cannot create " + entry.getValue().getName(), e);
            }
        }
        return handlers;
    }

    /**
     * Calls the public method name of handler that carries JavascriptInterface or JavascriptApi and
     * takes (Object) or (Object, CompletionHandler). Returns what it returns.
     *
     * @throws NoSuchMethodException when the handler has no such method
     */
    public static Object invoke(AbstractApiHandler handler, String name, Object arg, CompletionHandler<Object> completion)
            throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        for (Method method : handler.getClass().getMethods()) {
            if (!method.getName().equals(name)
                    || (!method.isAnnotationPresent(JavascriptInterface.class) && !method.isAnnotationPresent(JavascriptApi.class))) {
                continue;
            }
            Class<?>[] types = method.getParameterTypes();
            if (types.length == 1 && types[0] == Object.class) {
                return method.invoke(handler, arg);
            }
            if (types.length == 2 && types[0] == Object.class && types[1] == CompletionHandler.class) {
                return method.invoke(handler, arg, completion);
            }
        }
        throw new NoSuchMethodException(handler.getClass().getName() + "." + name);
    }
}
