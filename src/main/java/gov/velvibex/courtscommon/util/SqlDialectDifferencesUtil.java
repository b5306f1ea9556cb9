package gov.velvibex.courtscommon.util;

import gov.velvibex.courtscommon.dataaccess.connection.DatabaseConnection;

/**
 * Class to abstract out differences in various sql dialects that have not be implemented as common API
 */
public class SqlDialectDifferencesUtil {
    /**
     * Utility method that returns the sql text that handles a limit semantic.
     * @return String -- "first" in informix "limit" in sqlite
     */
    public static String getLimitSql() {
        // Informix uses "first" and SQLite uses "limit" for the same limit semantic. The returned
        // keyword ends in a space so the row count can follow it directly.
        String limitString;

        switch (DatabaseConnection.getDatabaseType()) {
            case INFORMIX:
                limitString = "first ";
                break;
            case SQ_LITE:
                limitString = "limit ";
                break;
            // For any other database type the returned text is a message naming that type rather
            // than SQL, and no exception is thrown.
            default:
                limitString = "Database type not handled in SqlDialectDifferencesUtil.getLimit - "
                        + DatabaseConnection.getDatabaseType();
                break;
        }

        return (limitString);
    }

    /**
     * Utility method that returns the sql text that handles an offset semantic.
     * @return String -- "skip" in informix "offset" in sqlite
     */
    public static String getOffsetSql() {
        String offsetString;

        switch (DatabaseConnection.getDatabaseType()) {
            case INFORMIX:
                offsetString = "skip ";
                break;
            case SQ_LITE:
                offsetString = "offset ";
                break;
            default:
                offsetString = "Database type not handled in SqlDialectDifferencesUtil.getOffset - "
                        + DatabaseConnection.getDatabaseType();
                break;
        }

        return (offsetString);
    }
}
