package com.quararex.password;

import android.content.Context;

/**
 * One statistics entry: which call (type and step), when, its result code, how long it took and
 * the raw reply when there is one.
 */
public class StatRecord {

    private final int type;
    private final String step;
    private final long startTime;
    private final int resultCode;
    private final long duration;
    private final String response;

    public StatRecord(Context context, int type, String step, long startTime, int resultCode,
                      long duration) {
        this(context, type, step, startTime, resultCode, duration, null);
    }

    public StatRecord(Context context, int type, String step, long startTime, int resultCode,
                      long duration, String response) {
        this.type = type;
        this.step = step;
        this.startTime = startTime;
        this.resultCode = resultCode;
        this.duration = duration;
        this.response = response;
    }

    @Override
    public String toString() {
        return type + "|" + step + "|" + startTime + "|" + resultCode + "|" + duration + "|"
                + (response == null ? "" : response);
    }
}
