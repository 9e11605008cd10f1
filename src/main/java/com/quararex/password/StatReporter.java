/*
 * Records live in one static list. addRecord appends to it, and flush logs each record under the
 * tag StatReporter, empties the list and then runs done. Both methods hold the class lock, so a
 * record cannot be added in the middle of a flush.
 */
package com.quararex.password;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects statistics entries and writes them out to the log on flush.
 */
public class StatReporter {

    private static final List<StatRecord> records = new ArrayList<StatRecord>();

    public static synchronized void addRecord(Context context, StatRecord record) {
        records.add(record);
    }

    public static synchronized void flush(Context context, Runnable done) {
        for (StatRecord record : records) {
            LogUtil.debug("StatReporter", record.toString());
        }
        records.clear();
        // done may be null; when given, it runs on the calling thread while the lock is still
        // held.
        if (done != null) {
            done.run();
        }
    }
}
