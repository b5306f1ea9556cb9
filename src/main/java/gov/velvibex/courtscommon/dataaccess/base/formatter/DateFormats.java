package gov.velvibex.courtscommon.dataaccess.base.formatter;

import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * DateFormats.java
 *
 * This class contains commonly used Date Formatters.
 * This will guarantee that a process is using these specific formats.
 */
public class DateFormats {

    public static DateFormat DATE_FORMAT                    = new SharedDateFormat("yyyy-MM-dd");
    public static DateFormat DATETIME_FORMAT                = new SharedDateFormat("yyyy-MM-dd HH:mm:ss");
    public static DateFormat DATETIME_MILLISECOND_FORMAT    = new SharedDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

    /**
     * These formatters are shared by every thread, so one format or parse runs at a time on each.
     */
    private static class SharedDateFormat extends SimpleDateFormat {

        SharedDateFormat(String pattern) {
            super(pattern);
        }

        public synchronized StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition pos) {
            return super.format(date, toAppendTo, pos);
        }

        public synchronized Date parse(String text, ParsePosition pos) {
            return super.parse(text, pos);
        }
    }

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
