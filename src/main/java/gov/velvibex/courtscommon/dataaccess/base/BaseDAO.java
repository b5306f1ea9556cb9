/*
 * Gives DAO subclasses one JDBC connection with one prepared statement and one result set at a
 * time, plus helpers to bind parameters, run statements and read columns. The caller hands over a
 * connection with setCon, prepares SQL with setPStmt, binds values with setPStmtValue, then runs
 * execute or executeQuery and reads rows with hasMoreResults and the getRSValue methods. Both
 * execute methods retry when the database reports a locked row, sharing a retry counter that only
 * closePartial resets. closePartial releases the statement and result set, and close also drops
 * the connection reference. Identity lookups and date binding switch between Informix and SQLite
 * forms based on DatabaseConnection.getDatabaseType().
 */
package gov.velvibex.courtscommon.dataaccess.base;

import gov.velvibex.courtscommon.constants.DatabaseType;
import gov.velvibex.courtscommon.dataaccess.base.formatter.DateFormats;
import gov.velvibex.courtscommon.dataaccess.connection.DatabaseConnection;
import gov.velvibex.courtscommon.dataaccess.types.FieldType;
import gov.velvibex.courtscommon.dataaccess.types.TypeBigDecimal;
import gov.velvibex.courtscommon.dataaccess.types.TypeBlob;
import gov.velvibex.courtscommon.dataaccess.types.TypeBoolean;
import gov.velvibex.courtscommon.dataaccess.types.TypeDate;
import gov.velvibex.courtscommon.dataaccess.types.TypeDouble;
import gov.velvibex.courtscommon.dataaccess.types.TypeFloat;
import gov.velvibex.courtscommon.dataaccess.types.TypeInteger;
import gov.velvibex.courtscommon.dataaccess.types.TypeLong;
import gov.velvibex.courtscommon.dataaccess.types.TypeShort;
import gov.velvibex.courtscommon.dataaccess.types.TypeString;
import gov.velvibex.courtscommon.dataaccess.types.TypeText;
import gov.velvibex.courtscommon.util.TextUtil;

import java.io.InputStream;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * Holds per-instance state (connection, statement, result set, retry counter), so an instance runs
 * one statement at a time and is not meant to be shared between threads.
 */
public abstract class BaseDAO {	
	
	/**
	 * Reads the last generated serial from the session; "first 1" with tabid=1 makes the query
	 * return exactly one row.
	 */
	private static final String INFORMIX_IDENTITIY = "select first 1 dbinfo('sqlca.sqlerrd1') from systables where tabid=1";	
	private static final String SQLITE_IDENTITIY = "select last_insert_rowid()";
	
	/**
	 * Uses the Informix query unless the connection reports SQ_LITE, so any other database type
	 * gets the Informix form.
	 */
	private static String getIdentitySqlStatement(){
		String retVal = INFORMIX_IDENTITIY;
		if (DatabaseType.SQ_LITE.equals(DatabaseConnection.getDatabaseType())){
			retVal = SQLITE_IDENTITIY;
		}
		return retVal;
	}
	
	/**
	 * Returned when no identity row is found; -1 cannot collide with a generated positive key.
	 */
	public static final long INVALID_ID = -1;
	public static final int  INVALID_ID_INT = -1;
			
	/**
	 * Autoflush is on, so each println reaches standard output at once.
	 */
	private PrintWriter logWriter = new PrintWriter(System.out, true);
	
	/**
	 * Supplied from outside by setCon; close only clears this reference and never calls close on
	 * the connection, so the caller keeps ownership of it.
	 */
	private Connection con = null;
	/**
	 * Replaced by each setPStmt call and set to null by closePartial.
	 */
	private PreparedStatement pStmt;
	/**
	 * Filled only by executeQuery and read by hasMoreResults and every getRSValue method, so those
	 * readers need a prior executeQuery.
	 */
	private ResultSet rs;
	
	/**
	 * Counts lock retries across calls on this DAO; it is not reset after a successful run, only
	 * in closePartial.
	 */
	protected  int retryCount = 0;
	/**
	 * With the check retryCount <= maxRetryCount and a start of 0, a statement can be retried up
	 * to 101 times, about 50.5 seconds of sleeping at 500 ms each.
	 */
	protected static final int maxRetryCount = 100;
	protected static final int retrySleepMillis = 500;
	
	
	/**
	 * A lock is recognised only when this code arrives with the row-locked code chained as its
	 * next exception; see isRowLockedException.
	 */
	private static final int INFORMIX_COULDNOTPOSITION_ERROR = -243;
	private static final int INFORMIX_ROWLOCKED_ERROR = -107;
	
	
	
	/**
	 *  closes DAO - removes all references
	 * @throws java.lang.Exception 
	 *  
	 */
	public void close() throws Exception {
		// The connection reference is cleared only after statement and result set are released, so
		// a later setPStmt fails with "Connection not set" until setCon is called again.
		try {
			 closePartial();
			 con = null;
		} catch (SQLException e) { 
			logWriter.println("Exception encoutered in BaseDAO.close()" + e.getMessage());
			throw e;
		}
	}

	/**
	 * closes only the resultSet and PreparedStatement
	 *  
	 * @return void
	 * @throws java.lang.Exception
	 */
	public void closePartial() throws Exception {
		
			// Each close sits in its own try so a failure closing the result set still lets the
			// statement be closed; errors are logged, not rethrown.
			try {
				  if (rs != null) {
					 rs.close();
					 rs = null;
				 }
			} catch (Throwable e) { 
				logWriter.println("Error closing resultSet:" + e.getMessage());
			}
			
			try {
				  if (pStmt != null) {
					pStmt.close();
					pStmt = null;
				 }
			} catch (Throwable e) { 
				logWriter.println("Error closing preparedStatement: " + e.getMessage());
			}
			// Resetting here gives the next statement on this DAO a fresh retry budget.
			retryCount = 0; 
	}

	/************* Statement Execution *************************/
	/**
	 * executes the SQL in the preparedStatement
	 *  
	 * @return int
	 * @throws java.lang.Exception
	 */
	protected int execute() throws Exception { 

		// Stays 0 when there is no connection or statement, so a call made before setCon or
		// setPStmt silently reports no rows changed.
		int retVal=0;
		if ((con != null) && (pStmt != null)) {
			try { 		
				retVal = pStmt.executeUpdate();
			} catch (SQLException e) { 
				// Any SQL error other than a locked row, or a lock after the budget is spent, is
				// logged and rethrown to the caller.
				if (this.isRowLockedException(e) && (retryCount <= maxRetryCount)) {
					logWriter.println("!!!!!!!!!!*****************execute(): row locked error, retrying time #" + retryCount++);
					 Thread.sleep(retrySleepMillis);
					 // Retries by recursion on the same statement and bound values; the
					 // post-increment in the log line is what advances the counter, so the first
					 // retry logs #0.
					 retVal = execute();
				} else {			
					logWriter.println("!!! Exception in BaseDAO>>execute() !!!" + e.getMessage());
					throw e;
				}
			}
		}
		return retVal;
	}

	/* runs the query in the preparedStatement, retrying while the row is locked */
	protected void executeQuery() throws Exception { 

		// Without a connection or statement nothing runs and rs keeps whatever it held before.
		if ((con != null) && (pStmt != null)) {
			try { 		
				rs = pStmt.executeQuery();
			} catch (SQLException e) { 
				if (this.isRowLockedException(e) && (retryCount <= maxRetryCount)) {
					logWriter.println("!!!!!!!!!!*****************executeQuery(): row locked error, retrying time #" + retryCount++);
					Thread.sleep(retrySleepMillis);
					// Same recursive lock retry as execute, sharing the same retryCount, so
					// retries spent in one method reduce those left for the other.
					executeQuery();
				} else {
					logWriter.println("!!! Exception in BaseDAO>>executeQuery() !!!" + e.getMessage());
					throw e;
				}
			}
		}
	}
 

	
	/**
	 * Reads the column as text and leaves the conversion to TextUtil.booleanValue.
	 */
	protected boolean getRSValueBoolean(String columnName)throws Exception {
		try {
			return TextUtil.booleanValue(rs.getString(columnName));
		} catch (SQLException e) {
			logWriter.println("Exception in geting RSValueBoolean(String)" + e.getMessage());
			throw e;
		}
	}
	
	protected boolean getRSValueBoolean(int columnNumber)throws Exception {
		try {
			return TextUtil.booleanValue(rs.getString(columnNumber));
		} catch (SQLException e) {
			logWriter.println("Exception in geting RSValueBoolean(int)" + e.getMessage());
			throw e;
		}
	}

	protected byte[] getRSValueBytes(int columnNumber)throws Exception {
		try {
			return rs.getBytes(columnNumber);
		} catch (SQLException e) {
			logWriter.println("Exception in geting RSValueBytes(int)" + e.getMessage());
			throw e;
		}
	}

	/**
	 * A SQL NULL comes back as BigDecimal zero rather than null, so callers cannot tell NULL from
	 * a stored 0.
	 */
	protected BigDecimal getRSValueBigDecimal(String columnName) throws Exception {
				
		try {
			 BigDecimal big = rs.getBigDecimal(columnName);
			 if (big != null)
				return big; 
			 else
			 	return new BigDecimal(0);
		} catch (SQLException e) {
				logWriter.println("Exception in getting getRSValueBigDecimal" + e.getMessage());
				throw e;
		}
	}
	
	protected BigDecimal getRSValueBigDecimal(int columnNumber) throws Exception {
		
		try {
			BigDecimal big = rs.getBigDecimal(columnNumber);
			if (big != null)
				return big; 
			else 
				return new BigDecimal(0);
		} catch (SQLException e) {
				logWriter.println("Exception in getting getRSValueBigDecimal" + e.getMessage());
				throw e;
		}
	}
	
	/**
	 * returns a single value from the resultSet as an double
	 * @param columnName String
	 * @return double 
	 * @throws java.lang.Exception
	 */
	protected double getRSValueDouble(String columnName)throws Exception {
		// Per JDBC, a SQL NULL yields 0.0 here; the other numeric readers behave the same way with
		// 0.
		try {
		return rs.getDouble(columnName); } 
		catch (SQLException e) {
				logWriter.println( "Exception in getting RSValueDouble" + e.getMessage());
				throw e;
			}
	
	}
	/**
	 * returns a single value from the resultSet as Date
	 * @param columnName String
	 * @return Date 
	 * @throws java.lang.Exception
	 */
	protected Date getRSValueDate(String columnName)throws Exception {
		try {
			return rs.getDate(columnName);
		} catch (SQLException e) {
			logWriter.println("Exception getting RSValueDate(String)" + e.getMessage());
			throw e;
		}
	}
	protected Date getRSValueDate(int columnNumber)throws Exception {
		try {
			return rs.getDate(columnNumber);
		} catch (SQLException e) {
				logWriter.println("Exception getting RSValueDate(" + columnNumber + ")" + e.getMessage());
				throw e;
		}
	}
	/**
	 * returns a single value from the resultSet as float
	 * @param columnName String
	 * @return float
	 * @throws java.lang.Exception
	 */
	protected float getRSValueFloat(String columnName)throws Exception {
		try {
			return rs.getFloat(columnName);
		} catch (SQLException e) {
			logWriter.println( "Exception in getting RSValueFloat" + e.getMessage());
			throw e;
		}
	}
	/**
	 * returns a single value from the resultSet as int
	 * @param columnName String
	 * @return int
	 * @throws java.lang.Exception
	 */
	protected int getRSValueInt(String columnName)throws Exception {
		try {
			return rs.getInt(columnName);
		} catch (SQLException e) { 
			logWriter.println( "Exception in getting RSValueInt" + e.getMessage());
			throw e;
		}
	}
	/**
	 * returns a single value from the resultSet as long
	 * @param columnName String
	 * @return long
	 * @throws java.lang.Exception
	 */
	protected long getRSValueLong(String columnName)throws Exception {
		try {
			return rs.getLong(columnName);
		} catch (SQLException e) { 
			logWriter.println( "Exception in getting RSValueLong" + e.getMessage());
			throw e;
		}
	}
	
	/**
	 * returns a single value from the resultSet as long
	 * @param columnName String
	 * @return long
	 * @throws java.lang.Exception
	 */
	protected long getRSValueShort(String columnName)throws Exception {
		// Reads a short but widens it to long, so getRSValueGeneric can pass it to
		// TypeShort.setValue as a long.
		try {
			return rs.getShort(columnName);
		} catch (SQLException e) { 
			logWriter.println( "Exception in getting getRSValueShort" + e.getMessage());
			throw e;
		}
	}
	
	/**
	 * returns a single value from the resultSet as long
	 * @param columnNumber in
	 * @return long
	 * @throws java.lang.Exception
	 */
	protected long getRSValueLong(int columnNumber)throws Exception {
		try {
			return rs.getLong(columnNumber);
		} catch (SQLException e) { 
			logWriter.println( "Exception in getting RSValueLong" + e.getMessage());
			throw e;
		}
	}
	/**
	 * returns a single value from the resultSet as int
	 * @param columnNumber in
	 * @return int
	 * @throws java.lang.Exception
	 */
	protected int getRSValueInt(int columnNumber)throws Exception {
		try {
			return rs.getInt(columnNumber);
		} catch (SQLException e) { 
			logWriter.println( "Exception in getting RSValueInt" + e.getMessage());
			throw e;
		}
	}
	/**
	 * returns a single value from the resultSet as double
	 * @param columnNumber in
	 * @return double
	 * @throws java.lang.Exception
	 */
	protected double getRSValueDouble(int columnNumber)throws Exception {
		try {
			return rs.getDouble(columnNumber);
		} catch (SQLException e) {
			logWriter.println( "Exception in getting getRSValueDouble" + e.getMessage());
			throw e;
		}
	}
	/**
	 * returns a single value from the resultSet as float
	 * @param columnNumber in
	 * @return float
	 * @throws java.lang.Exception
	 */
	protected float getRSValueFloat(int columnNumber)throws Exception {
		try {
			return rs.getFloat(columnNumber);
		} catch (SQLException e) { 
			logWriter.println( "Exception in getting RSValueFloat" + e.getMessage());
			throw e;
		}
	}
	
	/**
	 * returns a single value from the resultSet as String
	 * @param name String
	 * @return String
	 * @throws java.lang.Exception
	 */
	protected String getRSValueString(String name)throws Exception {
		// Trims leading and trailing whitespace, so padded CHAR values come back without padding;
		// NULL stays null.
		try {
			String s = rs.getString(name);
			if (s != null) {
				s = s.trim();
			}
			return s;
		} catch (SQLException e) { 
			logWriter.println( "Exception in getting RSValueString" + e.getMessage());
			throw e;
		}
	}
 
	protected String getRSValueString(int columnNumber)throws Exception {
		try {
			String s = rs.getString(columnNumber);
			if (s != null) {
				s = s.trim();
			}
			return s;
		} catch (SQLException e) { 
			logWriter.println( "Exception in getting RSValueString" + e.getMessage());
			throw e;
		}
	}
 	protected String getRSValueText(String columnName)throws Exception {
		try {
			String s =  rs.getString(columnName);
			if (s != null) {
				s = s.trim();
			}
			return s;
		} 
		catch (SQLException e) {
		
			// Error code -79701 is reported as BlobNotFoundException instead of the raw
			// SQLException, matching getRSValueBlob and hasMoreResults.
			if (e.getErrorCode() == -79701)
				throw new gov.velvibex.courtscommon.dataaccess.exception.BlobNotFoundException();
			else {
				logWriter.println("Exception getting getRSValueText(String)" + e.getMessage());
				throw e;
			}
		}
	}

	protected byte[] getRSValueBlob(String columnName)throws Exception {
		try {
			// read input stream from byte field
			Blob blob = rs.getBlob(columnName);
			// The whole value is copied into memory: the array is sized from blob.length() cast to
			// int, and readNBytes fills it until that many bytes are read or the stream ends.
			InputStream ip = blob.getBinaryStream(); 
			byte[] bytes = new byte[(int)blob.length()];
			ip.readNBytes(bytes, 0, bytes.length);
			ip.close();
			return bytes;
		 
		} 
		catch (SQLException e) {
		
			if (e.getErrorCode() == -79701)
				throw new gov.velvibex.courtscommon.dataaccess.exception.BlobNotFoundException();
			else {
				logWriter.println("Exception getting getRSValueBlob(String)" + e.getMessage());
				throw e;
			}
		}
	}
	/**
	 * checks to see if the resultSet has any records
	 *   
	 * @throws java.lang.Exception
	 * @return boolean
	 */
	protected boolean hasMoreResults()throws Exception {
		
		// Returns false when no query has run, so a loop over hasMoreResults simply does nothing.
		boolean retVal = false;
		try {
			if (rs != null) {
				// Moves the cursor forward; each call consumes a row, so calling it just to test
				// for rows skips that row.
				retVal = rs.next();
			}
			return retVal;
			
		} catch (SQLException e) {
				// Unlike execute and executeQuery, a lock found while fetching is not retried but
				// raised at once as RowLockedException.
				if (isRowLockedException(e)) {
					throw new gov.velvibex.courtscommon.dataaccess.exception.RowLockedException();
				
				} else if (e.getErrorCode() == -79701) {
					throw new gov.velvibex.courtscommon.dataaccess.exception.BlobNotFoundException();
				
				} else {
					logWriter.println("Exception in hasMoreResults" + e.getMessage());
					throw e;
				}
			}
	}

	/**
	 * Must be called before setPStmt; the DAO uses the connection but does not open it.
	 */
	public void setCon(Connection newCon) {
		con = newCon;
		
	}
	
	/**
	 * sets the preparedStatement based on SQL string
	 *  
	 * @param sql String
	 * @throws java.lang.Exception
	 * @return PreparedStatement
	 */
	protected PreparedStatement setPStmt(String sql)throws Exception {
		// Any failure, including the missing connection, is logged with the SQL text and rethrown
		// unchanged.
		try {
			if (con == null) {
				throw new Exception("BaseDAO.setPStmt Exception: Connection not set in DAO!!");
			}
			// A statement left from an earlier call is closed before it is replaced.
			if (pStmt != null) {
				pStmt.close();
			}
			pStmt = con.prepareStatement(sql);
		} catch (Exception e) {
			logWriter.println("Exception in setting PreparedStatement sql (" + sql + ") " + e.getMessage());
			throw e;
		}
		return pStmt;
	}

	/**
	 * Sets the preparedStatement value based on type of Object passed in
	 *  
	 * @param pos int
	 * @param o Object
	 * @throws java.lang.Exception
	 */
	protected void setPStmtValue(int pos, Object o) throws Exception {
		// Positions follow JDBC numbering, starting at 1; setPStmt must have run first.
		try {
			if (pStmt == null) {
				throw new Exception("BaseDAO.setPStmtValue Exception: Prepared Statement is null");
			} 
			// Branch order matters: java.sql.Date, java.sql.Time and Timestamp are all
			// java.util.Date, so on SQLite they all take the text branch, and on other databases
			// Date and Time are caught by their own branches before the final java.util.Date
			// branch binds the rest as Timestamp.
			if (o == null) {
				pStmt.setObject(pos, o);
		
		} else if (o instanceof java.util.Date && DatabaseType.SQ_LITE.equals(DatabaseConnection.getDatabaseType())) {
			// SQLite keeps dates as text in the default date format, the form they are read in.
			pStmt.setString(pos, DateFormats.getDefaultDateFormat().format((java.util.Date) o));

		} else if (o instanceof java.lang.String) {
			pStmt.setString(pos, (String) o);
		
		} else if (o instanceof gov.velvibex.courtscommon.dataaccess.types.TypeString) {
			pStmt.setString(pos, ((TypeString) o).getValue());
		
		} else if (o instanceof java.lang.Short) {
			pStmt.setShort(pos, ((Short) o));
		
		} else if (o instanceof gov.velvibex.courtscommon.dataaccess.types.TypeShort) {
			pStmt.setShort(pos, ((TypeShort) o).getValue().shortValue());
					
		} else if (o instanceof java.lang.Integer) {
			pStmt.setInt(pos, ((Integer) o));
		
		} else if (o instanceof gov.velvibex.courtscommon.dataaccess.types.TypeInteger) {
			pStmt.setInt(pos, ((TypeInteger) o).getValue().intValue());
		
		} else if (o instanceof java.lang.Double) {
			pStmt.setDouble(pos, ((Double) o));
		
		} else if (o instanceof gov.velvibex.courtscommon.dataaccess.types.TypeDouble) {
			pStmt.setDouble(pos, ((TypeDouble) o).getValue().doubleValue());
		
		} else if (o instanceof java.lang.Float) {
			pStmt.setFloat(pos, ((Float) o));
		
		} else if (o instanceof gov.velvibex.courtscommon.dataaccess.types.TypeFloat) {
			pStmt.setFloat(pos, ((TypeFloat) o).getValue().floatValue());
		
		} else if (o instanceof java.lang.Long) {
			pStmt.setLong(pos, ((Long) o));
		
		} else if (o instanceof gov.velvibex.courtscommon.dataaccess.types.TypeLong) {
			pStmt.setLong(pos, ((TypeLong) o).getValue().longValue());
	
		} else if (o instanceof java.sql.Date) {
			// On non-SQLite databases a java.sql.Date is bound as a date, while a plain
			// java.util.Date falls through to the Timestamp branch below and keeps its time of
			// day.
			pStmt.setDate(pos, (Date) o);
		
		} else if (o instanceof gov.velvibex.courtscommon.dataaccess.types.TypeDate) {
			// TypeDate values are cut down to a SQL date built from their milliseconds, even on
			// non-SQLite databases where a plain java.util.Date would keep its time as a
			// Timestamp.
			pStmt.setDate(pos, new Date(((TypeDate) o).getValue().getTime()));
		
		} else if (o instanceof java.sql.Time) {
			pStmt.setTime(pos, (Time) o);
		
		} else if (o instanceof java.util.Date) {
			pStmt.setTimestamp(pos, new Timestamp(((java.util.Date) o).getTime()));
		
		} else if (o instanceof java.sql.Blob) {
			pStmt.setBlob(pos, (Blob) o);
		
		} else if (o instanceof gov.velvibex.courtscommon.dataaccess.types.TypeBlob) {
			pStmt.setBlob(pos, ((TypeBlob) o).getValue());
			
		} else if (o instanceof gov.velvibex.courtscommon.dataaccess.types.TypeBigDecimal) {
			pStmt.setBigDecimal(pos, ((gov.velvibex.courtscommon.dataaccess.types.TypeBigDecimal)o).getValue());
			
		} else {
			// Types not listed, including Boolean, are left to the driver's setObject mapping.
			pStmt.setObject(pos, o);
		}

		} catch (SQLException e) { 
			logWriter.println("!!!Exception encountered in BaseDAO>>setPStmtValue( " + pos + ", " + o + " )" + e.getMessage());
			throw e;
		}
	}

	public String toString(){
		return super.toString();
	}


	/**
	 * Closes the DAO even when the lookup fails, so the connection reference is gone afterwards
	 * and setCon is needed for further work.
	 */
	public int getIdentityValueInt() throws Exception {
		 
			try { 
				return getIdentityValueIntNoClose();
			} finally { 
				close();
			}
	}

 
	/**
	 * This must run on the same connection as the insert, because the identity query reports that
	 * session's last generated value. It returns INVALID_ID_INT when no row comes back.
	 */
	public int getIdentityValueIntNoClose() throws Exception {
 
			
			int retVal = INVALID_ID_INT;
			try {
				  
				// Replaces any statement the caller had prepared, so bound values and results of
				// that statement are lost.
				setPStmt(getIdentitySqlStatement());
  

					executeQuery();
				if (hasMoreResults()) {
					// Reads column 1 because the identity query returns one unnamed column; if no
					// row comes back retVal stays -1.
					retVal = getRSValueInt(1);
				} 
			} catch (SQLException exception) {				
				logWriter.println(" SQL Exception code " + exception.getErrorCode() + exception.getMessage());
				throw (exception);
				
			} catch (Exception e) {
				logWriter.println("Exception in getIdentityValueIntNoClose" + e.getMessage());
				throw e;
				
			} finally { 
				// Runs on success and failure alike, freeing the identity statement and resetting
				// the retry counter while keeping the connection for further work.
				closePartial();
			}
			return retVal;
	}
	
	
 
 	/**
 	 * Example: an SQLException with code -243 whose getNextException has code -107 returns true;
 	 * code -243 alone, or -107 on the outer exception, returns false.
 	 */
 	protected boolean isRowLockedException(java.sql.SQLException e) {
		boolean retVal = false;
		if (e.getErrorCode() == INFORMIX_COULDNOTPOSITION_ERROR) {
			java.lang.Exception nextException = e.getNextException();
			if ((nextException != null) && ((nextException instanceof java.sql.SQLException) && (((java.sql.SQLException) nextException).getErrorCode() == INFORMIX_ROWLOCKED_ERROR))) {
				retVal = true;
			}
		}
		return retVal;
	}
	
	/**
	 * Builds a fresh wrapper of the same kind as fieldType and fills it from the named column; the
	 * given fieldType is only used to pick the type, its value is never read.
	 */
	public FieldType getRSValueGeneric(FieldType fieldType, String fieldName) throws Exception {
		FieldType returnValue = null;

		// Checks run in order and the first match wins, so where one of these types extends
		// another, the subtype must come before its parent.
		if (fieldType instanceof TypeBlob) { 
			returnValue = new TypeBlob();			
			returnValue.setValue(getRSValueBlob(fieldName));
			
		} else if (fieldType instanceof TypeBoolean) { 
			returnValue = new TypeBoolean();			
			returnValue.setValue(getRSValueBoolean(fieldName));

		} else if (fieldType instanceof TypeBigDecimal) { 
			returnValue = new TypeBigDecimal();			
			returnValue.setValue(getRSValueBigDecimal(fieldName));


		} else if (fieldType instanceof TypeDate) { 
			returnValue = new TypeDate();			
			returnValue.setValue(getRSValueDate(fieldName));


		} else if (fieldType instanceof TypeDouble) { 
			returnValue = new TypeDouble();			
			returnValue.setValue(getRSValueDouble(fieldName));


		} else if (fieldType instanceof TypeFloat) { 
			returnValue = new TypeFloat();			
			returnValue.setValue(getRSValueFloat(fieldName));


		} else if (fieldType instanceof TypeInteger) { 
			returnValue = new TypeInteger();			
			returnValue.setValue(getRSValueInt(fieldName));


		} else if (fieldType instanceof TypeInteger) { 
			returnValue = new TypeInteger();			
			returnValue.setValue(getRSValueInt(fieldName));


		} else if (fieldType instanceof TypeLong) { 
			returnValue = new TypeLong();			
			returnValue.setValue(getRSValueLong(fieldName));


		} else if (fieldType instanceof TypeShort) { 
			returnValue = new TypeShort();			
			returnValue.setValue(getRSValueShort(fieldName));


		} else if (fieldType instanceof TypeText) { 
			// TypeText is filled by the trimming string reader, not getRSValueText, so error
			// -79701 is not turned into BlobNotFoundException here.
			returnValue = new TypeText();			
			returnValue.setValue(getRSValueString(fieldName));


		} else if (fieldType instanceof TypeString) { 
			returnValue = new TypeString();			
			returnValue.setValue(getRSValueString(fieldName));

		} else { 
			// Any type without a branch, including a null fieldType, ends in an exception; for
			// null the getClass call raises a NullPointerException before this message is built.
			throw new Exception(".getRSValueGeneric BaseDAO Exception: Type not handled - " + fieldType.getClass().getName());
		} 

		return returnValue;
	}
}
