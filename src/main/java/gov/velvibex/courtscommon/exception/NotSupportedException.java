package gov.velvibex.courtscommon.exception;

/**
 * This is an exception class for handling methods that are not currently
 * supported.
 */
public class NotSupportedException extends Exception {
    private static final long serialVersionUID = 2058655047217631174L;
    
    /** Message constants */
    public static final String SQLITE_OUTER_JOIN =
        "RIGHT and FULL OUTER JOIN are not currently supported by SQLite.";
    public static final String SQLITE_UNIQUE =
        "UNIQUE not supported by SQLite...  use DISTINCT instead";
    public static final String LINKED_SERVER =
        "LINKED SERVER queries not supported... add definition";

    /**
     * Creates an instance of the <code>NotSupportedException</code> with the
     * specified message string.
     * 
     * @param originalMessage
     *            Message String
     */
    public NotSupportedException(String originalMessage) {
        // The prefix is added here, so callers pass only the bare text, such as one of the
        // constants above, and getMessage() always begins with "NotSupportedException: ".
        super("NotSupportedException: " + originalMessage);
    }
    
}
