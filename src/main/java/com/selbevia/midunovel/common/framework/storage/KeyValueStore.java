package com.selbevia.midunovel.common.framework.storage;

/**
 * A named key-value store; objects are kept as JSON.
 */
public interface KeyValueStore {

    boolean getBoolean(String key, boolean def);

    String getString(String key, String def);

    void putString(String key, String value);

    void putLong(String key, long value);

    void putBoolean(String key, boolean value);

    /**
     * A null object removes the key.
     */
    void putObject(String key, Object object);

    /**
     * Null when the key is absent or its value does not parse as the class.
     */
    <T> T getObject(String key, Class<T> clazz);
}
