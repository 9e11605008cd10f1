package app.common.event;

/**
 * The type of an event a request reports to its view (onRequestEvent). Absent from the first
 * commit; no caller reads a member of it.
 */
public class EventType {
}
