/*
 * A process-wide singleton that owns one SessionState and one TimingStore, both built in the
 * private constructor. reset() clears only the session: its durations, attributes, start time,
 * pause flag and the two reported flags. The page timings are left as they are.
 */
package com.selbevia.midunovel.common.runtime;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class SessionTracker{

    private static int MAX_ENTRIES = 1000;
    private SessionState session;
    private TimingStore timings;
    private static List<Object> pendingEvents = new ArrayList<>();

    private SessionTracker(){
        session = new SessionState();
        timings = new TimingStore();
    }

    private static class SingletonHolder{
        private static SessionTracker INSTANCE = new SessionTracker();
    }

    public static SessionTracker getInstance(){
        return SingletonHolder.INSTANCE;
    }

    /**
     * Affects only SessionState; TimingStore and the static pendingEvents list are untouched.
     */
    public void reset(){
        session.clear();
    }

    static class SessionState{

        /**
         * AtomicBoolean allows a test-and-set on whether start and stop were already reported;
         * clear sets both back to false.
         */
        private AtomicBoolean startReported = new AtomicBoolean(false);

        private AtomicBoolean stopReported = new AtomicBoolean(false);

        /**
         * Boxed so that null can mean no start time is recorded; clear sets it back to null.
         */
        private Long startTime;

        private boolean paused;

        private HashMap<Integer, Long> durations = new HashMap<>(16);

        private HashMap<String, Object> attributes = new HashMap<>();

        /**
         * Clear states
         */
        private void clear(){
            if(!durations.isEmpty())
                durations.clear();
            if(!attributes.isEmpty())
                attributes.clear();
            // After this the session reads as never started: no start time, not paused and nothing
            // reported.
            startTime = null;
            paused = false;
            startReported.set(false);
            stopReported.set(false);
        }
    }

    static class TimingStore{

        /**
         * Nested map created empty in the constructor, holding a map from String to Long for each
         * String key.
         */
        private Map<String, HashMap<String, Long>> pageTimings;

        TimingStore(){
            pageTimings = new HashMap<>();
        }
    }
}
