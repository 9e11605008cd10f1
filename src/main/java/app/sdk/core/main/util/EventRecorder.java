package app.sdk.core.main.util;

import java.util.LinkedList;

import sdk.base.core.utils.Logger;

/**
 * Records the SDK's flow events (a tag and what happened) for the debug log, keeping the latest
 * ones until they are cleared.
 */
public class EventRecorder {

    private static final int MAX_EVENTS = 200;

    private static final LinkedList<String[]> events = new LinkedList<>();

    public static synchronized void recordEvent(String tag, String event) {
        events.add(new String[]{tag, event});
        if (events.size() > MAX_EVENTS) {
            events.removeFirst();
        }
        Logger.debug(tag, event);
    }

    public static synchronized void clear() {
        events.clear();
    }

    public static void logEvent(String tag, String event, Object... args) {
        recordEvent(tag, event);
    }
}
