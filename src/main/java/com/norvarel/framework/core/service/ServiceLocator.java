/*
 * Maps each service interface to the class registered for it and creates instances on lookup. A
 * lookup builds a new instance on each call, or reuses one cached instance per interface when the
 * annotation asks for a singleton.
 */
package com.norvarel.framework.core.service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Finds the implementation of a service interface. Implementations carry QkServiceDeclare and are
 * registered with register(Class); lookups of an interface with no implementation give null.
 */
public class ServiceLocator {

    private static final Map<Class<?>, Class<?>> implementations = new ConcurrentHashMap<>();
    private static final Map<Class<?>, Object> singletons = new ConcurrentHashMap<>();

    /**
     * Registers an implementation class under the api its QkServiceDeclare names.
     */
    public static void register(Class<?> implementation) {
        QkServiceDeclare declare = implementation.getAnnotation(QkServiceDeclare.class);
        if (declare == null) {
            throw new IllegalArgumentException(implementation.getName() + " has no @QkServiceDeclare");
        }
        implementations.put(declare.api(), implementation);
        // A later register for the same api replaces the class and drops any cached instance, so
        // the next get builds from the new class.
        singletons.remove(declare.api());
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(Class<T> api) {
        Class<?> implementation = implementations.get(api);
        if (implementation == null) {
            return null;
        }
        QkServiceDeclare declare = implementation.getAnnotation(QkServiceDeclare.class);
        if (!declare.singleton()) {
            return (T) newInstance(implementation);
        }
        // The lock makes concurrent first lookups share one instance instead of each creating its
        // own.
        synchronized (singletons) {
            Object instance = singletons.get(api);
            if (instance == null) {
                instance = newInstance(implementation);
                singletons.put(api, instance);
            }
            return (T) instance;
        }
    }

    public static <T> T getService(Class<T> api) {
        return get(api);
    }

    private static Object newInstance(Class<?> implementation) {
        try {
            // Needs an accessible no-argument constructor; any creation failure becomes an
            // IllegalStateException naming the class.
            return implementation.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("cannot create " + implementation.getName(), e);
        }
    }
}
