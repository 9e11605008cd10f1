package com.quararex.password;

/**
 * Times one call: when it started and how long it took.
 */
public class DataCollector {

    private long startTime;

    private long duration;

    public static DataCollector create() {
        return new DataCollector();
    }

    public DataCollector start() {
        startTime = System.currentTimeMillis();
        return this;
    }

    public void stop() {
        duration = System.currentTimeMillis() - startTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getDuration() {
        return duration;
    }
}
