/*
 * Obtains a pooled connection by looking up a DataSource through JNDI with the WebSphere initial
 * context factory. The JNDI name is read from the data source's jndi key in the XML file that
 * ConnectionProperties names, and a new InitialContext is built on every call. A main method runs
 * the lookup against a fixed properties file and data source name, prints the first column of
 * every row of a query, and reports success or failure.
 */
package gov.velvibex.courtscommon.dataaccess.connection;

import gov.velvibex.courtscommon.config.XMLConfigConnection;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

/**
 * Get a connection from a connection pool using JNDI.
 * 
 */
public class JNDIConnect {

	/**
	 * Return an open Connection from the connection pool.
	 *
	 * @param connectionProperties
	 * @return Connection
	 * @exception Exception
	 */
	
	public static Connection getConnection(ConnectionProperties connectionProperties) throws Exception {
		XMLConfigConnection xmlConfigConnection = new XMLConfigConnection(connectionProperties.getPropertyFilename());
		// The lookup name comes from PROPERTY.data_sources.<name>.jndi, the same key scheme that
		// ConnectionProperties uses for its other settings.
		String jndi = xmlConfigConnection.getProperty("PROPERTY.data_sources."+connectionProperties.getDatasourceName()+".jndi");
		Connection conn = null;
		try {
		
		    // Loading the factory class first means a missing WebSphere library raises
		    // ClassNotFoundException, which is not caught here and reaches the caller.
		    Class.forName("com.ibm.websphere.naming.WsnInitialContextFactory"); 

		    Hashtable parms = new Hashtable();
		    parms.put( "java.naming.factory.initial","com.ibm.websphere.naming.WsnInitialContextFactory");
		    Context ctx = new InitialContext(parms);
		    // Each call keeps its own data source, so calls on other threads for other data sources
		    // cannot swap it.
		    DataSource ds = (DataSource)ctx.lookup(jndi);
		    
	        if(ds == null){
	        	System.err.println("Datasource in JNDIConnect is NULL!!!!");
	        }

			conn = ds.getConnection();

		} catch (SQLException sqle) {
			// Only SQLException from getConnection is translated; naming errors from the lookup
			// propagate as they are.
			throw new Exception("JNDIConnect.getConnection Exception: Couldn't establish a database connection.  The database is currently off-line.");
		}

		return conn;
	}
    
	/**
	 * Any Throwable is reduced to a single "Failed." line. Closing the connection is attempted in
	 * finally, and an error during the close is reported rather than thrown.
	 */
	public static void main(String[] args) {
        Connection conn = null;
		try{
		String propertyFilename = "/usr/local/WebSphere/AppServer/customlib/properties/Connection_Properties.xml";
        ConnectionProperties connectionProperties = new ConnectionProperties("coris_district_db",propertyFilename);
        conn=getConnection(connectionProperties);
        
        PreparedStatement pstmt = conn.prepareStatement("SELECT * FROM KASE");
        ResultSet rs = pstmt.executeQuery();
        while(rs.next()){
        	System.out.println(rs.getString(1));
        
        }
        rs.close();
        pstmt.close();
       
        System.out.println("Success.");
        
		}
		catch  (Throwable t) {
			
			System.err.println("Failed.");
			
		
		}finally{
			try{
				conn.close();
			}catch(Exception e){
				System.err.println("error closing connection");
			}
		}
	}
	
}
