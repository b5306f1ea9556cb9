package gov.velvibex.courtscommon.dataaccess.base.formatter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * DateFormats.java
 *
 * This class contains commonly used Date Formatters.
 * This will guarantee that a process is using these specific formats.
 */
public class DateFormats {

    public static DateFormat DATE_FORMAT                    = new SimpleDateFormat("yyyy-MM-dd");
    public static DateFormat DATETIME_FORMAT                = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static DateFormat DATETIME_MILLISECOND_FORMAT    = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

    /**
     * Starts as the same instance as DATETIME_FORMAT, so it formats with seconds but no
     * milliseconds until replaced.
     */
    private static DateFormat defaultDateFormat = DateFormats.DATETIME_FORMAT;

	public static DateFormat getDefaultDateFormat() {
		return defaultDateFormat;
	}
	
	/**
	 * The replacement is process-wide and is seen by every later caller of getDefaultDateFormat.
	 */
	public static void setDefaultDateFormat(DateFormat format) {
		defaultDateFormat = format;
	}
}
