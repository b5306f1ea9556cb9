/*
 * Opens a direct JDBC connection for the data source described by a ConnectionProperties. It reads
 * the URL, user, password and driver class from the same XML keys that ConnectionProperties uses,
 * loads the driver class, and calls DriverManager with a Properties bag. Driver-loading and SQL
 * failures are printed and rethrown as plain Exceptions carrying a readable message.
 */
package gov.velvibex.courtscommon.dataaccess.connection;

import gov.velvibex.courtscommon.config.XMLConfigConnection;
import gov.velvibex.courtscommon.constants.DatabaseType;
import gov.velvibex.courtscommon.util.TextUtil;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

/**
 * Get a Connection using a jdbc driver.
 *
 */
public class JDBCConnect {

	/**
	 * Returns an open Connection object
	 *
	 * 	@param connectionProperties
	 * 	@return Connection
	 * 	@exception Exception
	 */
	public static Connection getConnection(ConnectionProperties connectionProperties) throws Exception {
		Connection conn = null;

		try {

			XMLConfigConnection xmlConfigConnection = new XMLConfigConnection(connectionProperties.getPropertyFilename());
			String dataSourceName = connectionProperties.getDatasourceName();
			String url = xmlConfigConnection.getProperty("PROPERTY.data_sources."+dataSourceName+".jdbc_url");
			String username = xmlConfigConnection.getProperty("PROPERTY.data_sources."+dataSourceName+".username");
			String password = xmlConfigConnection.getProperty("PROPERTY.data_sources."+dataSourceName+".password");
			String driverClass = xmlConfigConnection.getProperty("PROPERTY.data_sources."+dataSourceName+".driverclass");
			xmlConfigConnection = null;
			// A missing or empty user or password is sent as an empty string, since
			// Properties.setProperty rejects null values.
			Properties properties = new Properties();
			properties.setProperty("user", TextUtil.isEmpty(username) ? "" : username);
			properties.setProperty("password", TextUtil.isEmpty(password) ? "" : password);
			// No driver class or the Informix one: use the Informix driver with its extra settings
			if (driverClass == null || DatabaseType.INFORMIX.driverClass.equals(driverClass)) {
				properties.setProperty("informixLockModeWait", "100");
				properties.setProperty("ifxIFX_AUTOFREE", "true");
				properties.setProperty("STMT_CACHE", "1");
				// Loading the class lets the driver register itself with DriverManager before the
				// connection is requested.
				Class.forName(DatabaseType.INFORMIX.driverClass);
			} else {
				Class.forName(driverClass);
			}
			conn = DriverManager.getConnection(url, properties);

		} catch (ClassNotFoundException cnf) {
			// Only this and SQLException are translated; anything else, such as an error reading
			// the XML file, reaches the caller unchanged.
			cnf.printStackTrace();
			throw new Exception("JDBCConnect.getConnection Exception: The jdbc informix drivers are not in the CLASSPATH.");

		} catch (SQLException sqle) {
			sqle.printStackTrace();
			// The message names the data source so the log shows which one could not be reached.
			throw new Exception("JDBCConnect.getConnection Exception: Could not connect to database.  The database (" + connectionProperties.getDatasourceName() + ") appears to be off-line.");
		}

		return conn;
	}
}
