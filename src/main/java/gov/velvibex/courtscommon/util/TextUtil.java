package gov.velvibex.courtscommon.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * TextUtil - helpers for parsing, printing and checking strings.
 */
public class TextUtil {
    public static final String DEFAULT_DATE_FORMAT = "MM-dd-yyyy";
    public static final String DEFAULT_DATETIME_FORMAT = "MM-dd-yyyy HH:mm:ss";
    public static final String DEFAULT_TIME_FORMAT = "hh:mm a";


    private TextUtil() {
        //  not meant to be instantiated
    }
    public static final Date parseDate( String data) {
        return parseDate( data, DEFAULT_DATE_FORMAT );
    }

    public static final Date parseDate( String data, String dateFormat ) {
        SimpleDateFormat dateFormatter = new SimpleDateFormat( dateFormat );
        try {
            // Returns null when the text does not match the format. SimpleDateFormat is lenient by
            // default, so an out-of-range field such as month 13 rolls into the next year instead
            // of failing.
            return dateFormatter.parse(data);
        } catch( ParseException e ) {
        }
        return null;
    }

    public static String print( long param ) {
        // Zero prints as an empty string, so a real 0 looks the same as an unset value.
        if( param == 0 ) { return ""; }
        return param + "";
    }

    public static String print( int param ) {
        if( param == 0 ) { return ""; }
        return param + "";
    }

    public static String print( Object param ) {
        // The literal text "null", in any case, is treated like a null reference and prints as
        // empty.
        if ((param instanceof String) && "null".equalsIgnoreCase((String) param)) param = "";
        if( param == null) { return ""; }
        return replaceHTMLCharacters( param.toString() );
    }

    public static String printWeb( Object param ) {
        // Null or blank values become a non-breaking space so an HTML cell is not left empty.
        if( param == null ) {
            return "&nbsp;";
        } else if( "".equals(param.toString().trim() ) ) {
            return "&nbsp;";
        } else {
            return replaceHTMLCharacters( param.toString() );
        }
    }

    public static final String printDate( Date date ) {
        return printDate( date, DEFAULT_DATE_FORMAT );
    }

    public static final String printDate( Date date, String format ) {
        if( date == null ) {
            return "";
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat( format );
            return sdf.format( date );
        }
    }

    public static final String printDatetime( Date date ) {
        return printDate( date, DEFAULT_DATETIME_FORMAT );
    }

    public static final String printDatetime( Date date, String format ) {
        return printDate( date, format );
    }

    public static final String printTime( Date date ) {
        return printDate( date, DEFAULT_TIME_FORMAT );
    }

    public static String replaceHTMLCharacters( String toCheck ) {
        // Each character is examined once, so "&lt;" in the input becomes "&amp;lt;" rather than
        // staying as is. Example: a<b gives a&lt;b.
        StringBuilder newString = new StringBuilder( toCheck.length() );
        for( int index = 0; index < toCheck.length(); index++ ) {
            char c = toCheck.charAt( index );
            switch( c ) {
                case '&':
                    newString.append( "&amp;" );
                    break;
                case '<':
                    newString.append( "&lt;" );
                    break;
                case '>':
                    newString.append( "&gt;" );
                    break;
                case '\'':
                    newString.append( "&#39;" );
                    break;
                case '"':
                    newString.append( "&quot;" );
                    break;
                default:
                    newString.append( c );
                    break;
            }
        }
        return newString.toString();
    }

    public static boolean booleanValue( String s ) {
        boolean value = false;
        try {
            if( !isEmpty(s) ) {
                value = "true"  .equalsIgnoreCase( s )
                        || "t"  .equalsIgnoreCase( s )
                        || "yes".equalsIgnoreCase( s )
                        || "y"  .equalsIgnoreCase( s )
                        || "on" .equalsIgnoreCase( s )
                        || "1"  .equalsIgnoreCase( s );
            }
        } catch( Exception e ) {
            System.out.println( ".booleanValue(request, " + s + ") [Exception]" + e.getMessage() );
        }
        return value;
    }

    public static boolean isEmpty(String value) {
        // Empty means null, whitespace only, or the literal "null" in any case.
        return !(value != null && value.trim().length() > 0 && !"null".equalsIgnoreCase(value));
    }

    public static boolean isEmpty(String[] values) {
        // Only the first element is checked; a whitespace-only first element still counts as not
        // empty.
        return !(values != null && values.length > 0 && !"null".equalsIgnoreCase(values[0]));
    }

    public static String checkNull(String value, String defaultValue) {
        // The default is also returned for blank text and the literal "null", not only for null.
        return !isEmpty( value ) ? value : defaultValue;
    }

    public static String checkNull(String value) {
        return checkNull(value, "");
    }

    public static Object checkNull(Object value, Object defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        return value;
    }

    /**
     * public static String removeUnderscores(String)
     * Removes underscores from database column names and joins the parts,
     * capitalizing the first letter of every part after the first. If there are
     * no underscores in the column name then the string received is returned.
     *
     * So for example: last_access_date becomes lastAccessDate
     *
     * @param colName
     */
    public static String removeUnderscores( String colName ) {
        return removeUnderscores( colName, true );
    }

    /**
     * public static String removeUnderscores(String, boolean)
     * Removes underscores from database column names and joins the parts.
     * If there are no underscores in the column name then the string received
     * is returned.
     *
     * If the capitalizeFirstLetter's passed in as true then it is processed the same
     * as the signature above that has only one parameter. Otherwise it just concatenates
     * the parts of the String split by the underscore.
     *
     * So for example: last_access_date becomes lastAccessDate
     *
     * @param colName
     * @param capitalizeFirstLetter
     */
    public static String removeUnderscores( String colName, boolean capitalizeFirstLetter ) {
        String tempString = colName;

        if( tempString != null && tempString.indexOf("_") >= 0  ) {
            // split drops trailing empty parts: "a_" gives "a", and "_id" gives "Id" because the
            // first part is empty.
            String[] tempArray = tempString.split("_");
            tempString = "";
            int i = 0;
            for( String eachColumn : tempArray ) {
                if( i == 0 ) {
                    tempString = eachColumn;
                } else {
                    if( capitalizeFirstLetter && eachColumn.length() > 0 ) {
                        // Example: "last_access_date" gives "lastAccessDate", or "lastaccessdate"
                        // when the flag is false.
                        tempString += capitalizeFirstLetter(eachColumn);
                    } else {
                        tempString += eachColumn;
                    }
                }
                i++;
            }
        }

        return tempString;
    }

    /**
     * public static String removeSingleQuotes(String)
     * Removes single quotes from the beginning and end of a string.
     *
     * @param str The string to remove the single quote from.
     * @return String with single quotes removed.
     */
    public static String removeSingleQuotes(String str) {
        String tempString = str;

        if(tempString == null) {
            return tempString;
        } if(tempString.trim().startsWith("'") && tempString.trim().endsWith("'")) {
            // The result is the trimmed inner text, e.g. " 'ab' " gives "ab", and a lone quote
            // gives "". Input without quotes at both ends is returned untrimmed.
            tempString = tempString.trim().substring(1, Math.max(1, tempString.trim().length() - 1));
        }

        return tempString;
    }

    /**
     * public static String capitalizeFirstLetter(String)
     * Takes a String and makes the first letter 'uppper case' and then returns
     * that same String with first letter uppercase.
     *
     *
     * @param str
     * @return String
     */
    public static String capitalizeFirstLetter( String str ) {
        // The string must be non-null and at least one character long, or substring throws.
        return str.substring(0,1).toUpperCase() + str.substring(1);
    }

    /**
     * public static String lowerFirstLetter(String)
     * takes a String and makes the first letter 'lower case' and then returns
     * that same String with first letter lowercase.
     *
     * @param str
     * @return String
     */
    public static String lowerFirstLetter( String str ) {
        return str.substring(0,1).toLowerCase() + str.substring(1);
    }

    public static String appendPeriod(String str) {
        if(TextUtil.isEmpty(str)) {
            return ("");
        }

        // Text already ending in a period is returned untrimmed; otherwise the trimmed text gets a
        // period appended.
        if(str.trim().endsWith(".")) {
            return str;
        }

        return (str.trim() + ".");
    }

    public static String prependSpace(String str) {
        if( TextUtil.isEmpty( str ) ) {
            return ("");
        }

        return (" " + str.trim());
    }

    public static String wrapInSingleQuotes(String str) {
        // Text already wrapped in single or double quotes is returned untrimmed; otherwise the
        // trimmed text is wrapped in single quotes. Null input throws.
        if (str.trim().startsWith("'") && str.trim().endsWith("'")) {
            return str;
        }
        if (str.trim().startsWith("\"") && str.trim().endsWith("\"")) {
            return str;
        }

        return ("'" + str.trim() + "'");
    }
}
