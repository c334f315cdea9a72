package core.trackings;

/**
 * A tracking data record, passed to AdApp.DataLog.
 */
public class Data {
}
