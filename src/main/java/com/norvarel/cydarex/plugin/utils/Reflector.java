/*
 * Reads, writes and invokes members that the target's class or any of its superclasses declares,
 * private ones included, through a chained lookup-then-use API. A field or method lookup stores
 * the member it finds, and the get, set or call that follows uses that stored member on the same
 * target, so the lookup must come first. Reflector throws every lookup or access failure to the
 * caller, while QuietReflector logs it and then returns null or leaves the target unchanged.
 */
package com.norvarel.cydarex.plugin.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reflection helper for hidden framework fields and methods: with(target).field(name).get()/set(value),
 * with(target).method(name, types...).call(args...). Looks the member up along the class hierarchy.
 * {@link QuietReflector} does the same but returns null instead of throwing.
 */
public class Reflector {

    /**
     * A null target leaves type null, so any later lookup finds nothing and throws.
     */
    protected Object target;
    protected Class<?> type;
    /**
     * Holds the result of the last field lookup, as method holds the last method lookup; each new
     * lookup replaces it.
     */
    protected Field field;
    protected Method method;

    protected Reflector(Object target) {
        this.target = target;
        this.type = target == null ? null : target.getClass();
    }

    public static Reflector with(Object target) {
        return new Reflector(target);
    }

    public Reflector field(String name) throws Exception {
        field = findField(type, name);
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T> T get() throws Exception {
        // Throws NullPointerException when no field has been looked up yet; the cast is unchecked,
        // so a wrong T fails only where the caller uses the value.
        return (T) field.get(target);
    }

    public Reflector set(Object value) throws Exception {
        field.set(target, value);
        return this;
    }

    public Reflector method(String name, Class<?>... parameterTypes) throws Exception {
        method = findMethod(type, name, parameterTypes);
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T> T call(Object... args) throws Exception {
        // An exception thrown inside the invoked method reaches the caller wrapped in
        // InvocationTargetException.
        return (T) method.invoke(target, args);
    }

    static Field findField(Class<?> clazz, String name) throws NoSuchFieldException {
        // Walks from the given class up through its superclasses, so a field declared in a
        // subclass hides one of the same name higher up; interfaces are not searched.
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                // Makes private and protected fields usable by the later get and set calls.
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException ignored) {
                // look in the super class
            }
        }
        throw new NoSuchFieldException(name);
    }

    static Method findMethod(Class<?> clazz, String name, Class<?>... parameterTypes) throws NoSuchMethodException {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                // Parameter types must equal the declared ones exactly, e.g. int.class finds
                // m(int) but Integer.class does not.
                Method m = c.getDeclaredMethod(name, parameterTypes);
                m.setAccessible(true);
                return m;
            } catch (NoSuchMethodException ignored) {
                // look in the super class
            }
        }
        throw new NoSuchMethodException(name);
    }

    /**
     * Same calls as {@link Reflector}, but failures are logged and give null.
     */
    public static class QuietReflector {
        private final Object target;
        private Field field;
        private Method method;

        private QuietReflector(Object target) {
            this.target = target;
        }

        public static QuietReflector with(Object target) {
            return new QuietReflector(target);
        }

        public QuietReflector field(String name) {
            // Cleared first so that after a failed lookup, get and set act on nothing rather than
            // on the previously found field.
            field = null;
            try {
                if (target != null) {
                    field = findField(target.getClass(), name);
                }
            } catch (Exception e) {
                PluginLogger.log("reflector", e);
            }
            return this;
        }

        @SuppressWarnings("unchecked")
        public <T> T get() {
            try {
                return field == null ? null : (T) field.get(target);
            } catch (Exception e) {
                PluginLogger.log("reflector", e);
                return null;
            }
        }

        public QuietReflector set(Object value) {
            try {
                if (field != null) {
                    field.set(target, value);
                }
            } catch (Exception e) {
                PluginLogger.log("reflector", e);
            }
            return this;
        }

        public QuietReflector method(String name, Class<?>... parameterTypes) {
            method = null;
            try {
                if (target != null) {
                    method = findMethod(target.getClass(), name, parameterTypes);
                }
            } catch (Exception e) {
                PluginLogger.log("reflector", e);
            }
            return this;
        }

        @SuppressWarnings("unchecked")
        public <T> T call(Object... args) {
            try {
                // Returns null when no method was found, and also when the invoked method throws,
                // so null cannot tell a failure from a null result.
                return method == null ? null : (T) method.invoke(target, args);
            } catch (Exception e) {
                PluginLogger.log("reflector", e);
                return null;
            }
        }
    }
}
