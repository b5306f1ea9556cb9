package gov.velvibex.courtscommon.dataaccess.base.formatter;

import gov.velvibex.courtscommon.constants.DatabaseType;
import gov.velvibex.courtscommon.dataaccess.connection.DatabaseConnection;
import gov.velvibex.courtscommon.dataaccess.types.FieldType;
import gov.velvibex.courtscommon.dataaccess.types.TypeDate;
import gov.velvibex.courtscommon.util.TextUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * FormatUtil.java
 *
 * Conversion Utilities
 */
public class FormatUtil {

    /**
     * method: getFormattedValue
     *
     * get formatted value
     * @param fieldType
     * @return
     */
    public static String getFormattedValue(FieldType fieldType) {
        String formattedValue = fieldType.getValueAsString();

        if (fieldType instanceof TypeDate) {
            DateFormat dateFormat = ((TypeDate)fieldType).getDateFormat();
            if (dateFormat != null) {
                // A date field with its own format is rendered with it; otherwise the field's
                // plain string value is used.
                formattedValue = dateFormat.format(((TypeDate)fieldType).getValue());
            }
        }

        return formattedValue;
    }

    /**
     * method: getSqlDate
     *
     * get sql date
     * @param typeDate
     * @return
     */
    public static String getSqlDate(TypeDate typeDate) {
        // A null date, or a database type other than SQLite and Informix, yields null.
        Date date = typeDate.getValue();

        // make sure there is a date
        if (date != null) {
            // SQLite Style Format
            if (DatabaseType.SQ_LITE.equals(DatabaseConnection.getDatabaseType())) {
                // SQLite gets a quoted literal with seconds precision for every date field,
                // including date-only ones.
                return "'" + TextUtil.printDate(date, "yyyy-MM-dd HH:mm:ss") + "'";
            }
            // Informix Style Format
            else if (DatabaseType.INFORMIX.equals(DatabaseConnection.getDatabaseType())) {
                // The millisecond check must come first, since a millisecond value also contains
                // ':' and would otherwise be written without its fraction.
                if (isDateTimeFractionFormat(typeDate)) {
                    return "to_date('" + DateFormats.DATETIME_MILLISECOND_FORMAT.format(date) + "', '%Y-%m-%d %H:%M:%S.%F3')";
                }
                else if (isDateTimeFormat(typeDate)) {
                    return "to_date('" + DateFormats.DATETIME_FORMAT.format(date) + "', '%Y-%m-%d %H:%M:%S')";
                }
                else {
                    return "to_date('" + DateFormats.DATE_FORMAT.format(date) + "', '%Y-%m-%d')";
                }
            }
        }

        // nothing found
        return null;
    }

    /**
     * method: isDateTimeFormat
     *
     * check for field with Date and Time
     * @param typeDate
     * @return
     */
    private static boolean isDateTimeFormat(TypeDate typeDate) {
        // This is decided from the rendered value, not the pattern: a value holding "10:15:00"
        // counts as date and time.
        return typeDate.getFormattedValue().contains(":");
    }

    /**
     * method: isDateTimeFractionFormat
     *
     * check for field with Date, Time, and Milliseconds
     * @param typeDate
     * @return
     */
    private static boolean isDateTimeFractionFormat(TypeDate typeDate) {
        try {
            return ((SimpleDateFormat)typeDate.getDateFormat()).toPattern().contains(".SSS");
        }
        catch (Exception e) {
            // A null format, or one that is not a SimpleDateFormat, lands here and is treated as
            // having no fraction.
            return false;
        }
    }
}
