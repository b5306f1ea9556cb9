/*
 * Names one data source inside an XML properties file and reads its settings on demand. The
 * getters for URL, user, password and driver class each open a new XMLConfigConnection on
 * propertyFilename and look up PROPERTY.data_sources.<datasourceName>.<setting>, so a changed file
 * or name takes effect on the next call. The database type differs: the constructor resolves it
 * once from the driver class, and it changes afterwards only through setDatabaseType.
 */
package gov.velvibex.courtscommon.dataaccess.connection;

import gov.velvibex.courtscommon.config.XMLConfigConnection;
import gov.velvibex.courtscommon.constants.DatabaseType;

/*
 *	Example xml
 *		<data_sources>
 *			<datasource name="Name">
 *				<jdbc_url>value</jdbc_url>
 *				<username>value</username>
 *				<password>value</password>
 *				<driverclass>value</driverclass>
 *				<jndi>value</jndi>
 *			</datasource>
 *		</data_sources>
 * 
 * 	Constructor Usage:
 *  	new ConnectionProperties("Name:value of above data source", "please/enter/xml.xml")
 */
public class ConnectionProperties {

	private String propertyFilename = "";
	private String datasourceName = "";
	/**
	 * source is only stored and returned here; setSource returns this so that calls can be
	 * chained.
	 */
	private String source = "";
	private DatabaseType databaseType = null;

	/**
	 * Constructor
	 * 
	 * @param datasourceName
	 * @param propertyFilename
	 */
	public ConnectionProperties(String datasourceName, String propertyFilename) {
		this.datasourceName = datasourceName;
		this.propertyFilename = propertyFilename;
		this.databaseType = DatabaseType.resolveEnumFromString(getDriverClass());
	}

	public String getDatasourceName() {
		return datasourceName;
	}

	public void setDatasourceName(String datasourceName) {
		this.datasourceName = datasourceName;
	}

	public String getJdbcUrl() {
		return getXMLConfigConnection().getProperty("PROPERTY.data_sources."+datasourceName+".jdbc_url");
    }

	public String getUsername() {
		return getXMLConfigConnection().getProperty("PROPERTY.data_sources."+datasourceName+".username");
    }

	public String getPassword() {
		return getXMLConfigConnection().getProperty("PROPERTY.data_sources."+datasourceName+".password");
	}

	public String getDriverClass() {
		return getXMLConfigConnection().getProperty("PROPERTY.data_sources."+datasourceName+".driverclass");
	}

	public String getSource() {
		return source;
	}

	public ConnectionProperties setSource(String source) {
		this.source = source;
		return this;
	}

	public String getPropertyFilename() {
		return propertyFilename;
	}

	public void setPropertyFilename(String propertyFilename) {
		this.propertyFilename = propertyFilename;
	}

    private XMLConfigConnection getXMLConfigConnection() {
		return new XMLConfigConnection(propertyFilename);
    }

	public DatabaseType getDatabaseType() {
		return databaseType;
	}

	public void setDatabaseType(DatabaseType databaseType) {
		this.databaseType = databaseType;
	}
}
