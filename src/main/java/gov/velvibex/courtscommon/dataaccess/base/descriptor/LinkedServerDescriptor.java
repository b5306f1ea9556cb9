/*
 * Holds a mutable pair of server name and database name for locating a table elsewhere; each
 * setter replaces the value given at construction.
 */
package gov.velvibex.courtscommon.dataaccess.base.descriptor;

/**
 * Names the server and the database a table lives in (Informix: database@server:table).
 */
public class LinkedServerDescriptor {

	private String serverName;
	private String databaseName;

	public LinkedServerDescriptor(String serverName, String databaseName) {
		super();
		this.serverName = serverName;
		this.databaseName = databaseName;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getDatabaseName() {
		return databaseName;
	}

	public void setDatabaseName(String databaseName) {
		this.databaseName = databaseName;
	}

}
