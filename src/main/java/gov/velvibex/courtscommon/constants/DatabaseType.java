package gov.velvibex.courtscommon.constants;

import gov.velvibex.courtscommon.util.TextUtil;

/**
 *
 * 	Supported database types, keyed by JDBC driver class
 *
 **/

public enum DatabaseType {

	INFORMIX("com.informix.jdbc.IfxDriver"),
	SQL_SERVER("com.microsoft.sqlserver.jdbc.SQLServerDriver"),
	SQ_LITE("org.sqlite.JDBC");

    public String driverClass;

    private DatabaseType(String driverClass) {
        this.driverClass = driverClass;
    }

    /**
     * Matching on the driver class ignores case. Callers never receive null, because a null, empty
     * or unknown driver class falls back to INFORMIX.
     */
    public static DatabaseType resolveEnumFromString(String driverClass) {
        if (!TextUtil.isEmpty(driverClass)) {
            for (DatabaseType type : values()) {
                if (driverClass.equalsIgnoreCase(type.driverClass)) {
                    return type;
                }
            }
        }
        return INFORMIX; //default when the driver class is empty or unknown
    }
}
