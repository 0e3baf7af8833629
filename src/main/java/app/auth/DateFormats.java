/*
 * Exposes one shared SimpleDateFormat that formats and parses timestamps as year-month-day with
 * 24-hour hours, minutes and seconds.
 */
package app.auth;

import java.text.SimpleDateFormat;

public class DateFormats {

    public final static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    static {
        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        new SimpleDateFormat("hh:mm a");
    }
    
}
