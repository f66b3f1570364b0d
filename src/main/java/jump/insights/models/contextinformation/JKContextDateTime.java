/*
 * Holds one timestamp, read from the system clock once when each instance is created.
 */
package jump.insights.models.contextinformation;

import java.util.Date;

public class JKContextDateTime {
    // milliseconds from 01/01/1970 UTC
    public long dateTime = new Date().getTime();
}
