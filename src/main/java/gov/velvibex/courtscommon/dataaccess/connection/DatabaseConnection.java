package gov.velvibex.courtscommon.dataaccess.connection;

import gov.velvibex.courtscommon.constants.DatabaseType;
import gov.velvibex.courtscommon.dataaccess.base.BaseVO;

import java.sql.Connection;

public class DatabaseConnection {

	// True will use the JNDIConnect getConnection
	// False will use the JDBCConnect getConnection
	private static boolean inContainer = true;
	/**
	 * This holds the type of the most recent connection obtained here. It is shared by every
	 * caller in the JVM and overwritten on each getConnection.
	 */
	private static DatabaseType databaseType = null;

	/**
	 * Private constructor; all members are static.
	 */
	private DatabaseConnection() {
    }

	/**
	 *	Get a connection for a BaseVO: either the connection it holds,
	 *	or a new one from its connection properties.
	 *
	 *	@param baseVO
	 * 	@return Connection
	 * 	@exception Exception
	 */
	public static Connection getConnection(BaseVO baseVO) throws Exception {
        Connection conn = null;

        // A VO that already holds a connection reuses it, and no new connection is opened.
        if(baseVO.useConnection()) {
        	conn = baseVO.getConnection();

        } else {
        	conn = getConnection(baseVO.getConnectionProperties());
        }

		databaseType = baseVO.getDatabaseType();
        return conn;
    }


	/**
	 *	Get a connection, Use either JNDI or JDBC
	 *
	 * 	@param connectionProperties
	 * 	@return Connection
	 * 	@exception Exception
	 */
	public static Connection getConnection(ConnectionProperties connectionProperties) throws Exception {

		Connection conn = null;

		// inContainer is static, so setUseJdbc or setUseJndi changes the route for every later
		// call in the JVM.
		if(inContainer) {
			conn = JNDIConnect.getConnection(connectionProperties);
		} else {
			conn = JDBCConnect.getConnection(connectionProperties);
		}
		databaseType = connectionProperties.getDatabaseType();

		return conn;
	}

	/**
	 * 	True for JDBC
	 * @return boolean
	 */
	public static boolean useJdbc() {
		if(inContainer) {
			return false;
		}else{
			return true;
		}
	}

	/**
	 * set to use JDBC
	 */
	public static void setUseJdbc() {
		inContainer = false;
	}

	/**
	 * 	True for JNDI
	 *
	 * @return boolean
	 */
	public static boolean useJndi() {
		return inContainer;
	}

	/**
	 * Set to use JNDI
	 */
	public static void setUseJndi() {
		inContainer = true;
	}

	public static DatabaseType getDatabaseType() {
		return databaseType;
	}

	public static void setDatabaseType(DatabaseType databaseType) {
		DatabaseConnection.databaseType = databaseType;
	}

}
