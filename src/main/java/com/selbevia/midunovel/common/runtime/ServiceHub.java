package com.selbevia.midunovel.common.runtime;

/**
 * The service Hub
 */
public interface ServiceHub {

    /**
     * Post an event
     */
    void post(Object event);

    /**
     * Find svc implementation which can impl the #svClass
     */
    <T> T get(Class<? extends T> svClass);
}
