package gov.velvibex.courtscommon.util;

import gov.velvibex.courtscommon.constants.DatabaseType;
import gov.velvibex.courtscommon.dataaccess.base.BaseVO;
import gov.velvibex.courtscommon.dataaccess.connection.DatabaseConnection;

/**
 * This class provides methods for managing database types.
 */
public class DbTypeHelper {
    
    /**
     * Returns TRUE if the current database type matches any of the specified
     * database types.  Otherwise, returns FALSE.
     * 
     * @param baseVO
     *            BaseVO instance
     * @param dbTypes
     *            Varargs -- list of database types
     * @return True if the database types match
     */
    public static boolean equals(BaseVO baseVO, DatabaseType... dbTypes) {
        // The current type comes from the shared connection; baseVO is not read at all.
        DatabaseType databaseType = DatabaseConnection.getDatabaseType();
        // With no types passed, the loop is skipped and false is returned. A null entry in dbTypes
        // throws NullPointerException.
        for (DatabaseType dt : dbTypes) {
            if (dt.equals(databaseType)) {
               return true;
            }
        }
        return false;
    }
    
}
