/*
 * Creates threads on request, each carrying the factory's name plus a number from one shared
 * counter.
 */
package com.selbevia.midunovel.common.utils.thread;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names its threads "<name>-1", "<name>-2", ...
 */
public class NamedThreadFactory implements ThreadFactory {

    private final String name;
    private final AtomicInteger count = new AtomicInteger();

    public NamedThreadFactory(String name) {
        this.name = name;
    }

    @Override
    public Thread newThread(Runnable r) {
        // incrementAndGet gives concurrent calls distinct numbers, starting at 1.
        return new Thread(r, name + "-" + count.incrementAndGet());
    }
}
