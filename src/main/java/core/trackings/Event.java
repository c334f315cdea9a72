package core.trackings;

/**
 * A tracking event record, passed to AdApp.EventLog.
 */
public class Event {
}
