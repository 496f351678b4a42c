/*
 * Copies fields marked @InstanceState into a Bundle and back by reflection. It walks from the
 * object's runtime class up through its superclasses and stops before Object. Each value is stored
 * under the declaring class name plus "#" plus the field name, so save and restore must see the
 * same class hierarchy for the keys to match.
 */
package com.selbevia.midunovel.common.framework.savestate;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Saves and restores the @InstanceState fields of an object (its class and superclasses) through a
 * Bundle. Values that are neither Parcelable nor Serializable are skipped.
 */
public class SaveStateHelper {

    private SaveStateHelper() {
    }

    public static void save(Object target, Bundle outState) {
        // A null target or bundle makes the call a no-op.
        if (target == null || outState == null) {
            return;
        }
        for (Class<?> cls = target.getClass(); cls != null && cls != Object.class; cls = cls.getSuperclass()) {
            for (Field field : cls.getDeclaredFields()) {
                // Static and final fields are passed over even when annotated.
                if (!isStateField(field)) {
                    continue;
                }
                try {
                    // Needed for private fields. Without it, get throws IllegalAccessException,
                    // which is swallowed, and the field is silently not saved.
                    field.setAccessible(true);
                    Object value = field.get(target);
                    String key = keyOf(field);
                    // Parcelable is tested first, so a value that is both goes in as Parcelable. A
                    // null value matches neither branch and is not stored, so restore leaves that
                    // field as it was.
                    if (value instanceof Parcelable) {
                        outState.putParcelable(key, (Parcelable) value);
                    } else if (value instanceof Serializable) {
                        outState.putSerializable(key, (Serializable) value);
                    }
                } catch (IllegalAccessException ignored) {
                }
            }
        }
    }

    public static void restore(Object target, Bundle savedState) {
        if (target == null || savedState == null) {
            return;
        }
        for (Class<?> cls = target.getClass(); cls != null && cls != Object.class; cls = cls.getSuperclass()) {
            for (Field field : cls.getDeclaredFields()) {
                String key = keyOf(field);
                // A field with no entry in the bundle keeps the value its constructor gave it.
                if (!isStateField(field) || !savedState.containsKey(key)) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    // A stored value whose type no longer fits the field raises
                    // IllegalArgumentException, which is caught and leaves the field unchanged.
                    field.set(target, savedState.get(key));
                } catch (IllegalAccessException | IllegalArgumentException ignored) {
                }
            }
        }
    }

    private static boolean isStateField(Field field) {
        return field.isAnnotationPresent(InstanceState.class)
                && !Modifier.isStatic(field.getModifiers())
                && !Modifier.isFinal(field.getModifiers());
    }

    private static String keyOf(Field field) {
        // For example, a field count declared in a.B gets the key a.B#count, so a same-named field
        // in a subclass gets a different key.
        return field.getDeclaringClass().getName() + "#" + field.getName();
    }
}
