/*
 * Builds the typed input parameters and expected result types for a stored procedure call from
 * JDBC procedure-column metadata. getProcedureInfo opens a connection through DatabaseConnection,
 * walks the rows of getProcedureColumns for the given name, and maps each column's JDBC type with
 * MetaDataUtil.getDataType. An IN column wraps the next caller-supplied value in a named Type
 * object; a return column adds an empty Type object to the output container. The varargs must
 * therefore be given in the order the driver reports the IN columns, and the cursor and connection
 * are closed before the StoredProcedureInfo is returned.
 */
package gov.velvibex.courtscommon.dataaccess.base.helper;

import gov.velvibex.courtscommon.dataaccess.base.descriptor.storedprocedure.StoredProcedureInfo;
import gov.velvibex.courtscommon.dataaccess.connection.ConnectionProperties;
import gov.velvibex.courtscommon.dataaccess.connection.DatabaseConnection;
import gov.velvibex.courtscommon.dataaccess.types.TypeBigDecimal;
import gov.velvibex.courtscommon.dataaccess.types.TypeBlob;
import gov.velvibex.courtscommon.dataaccess.types.TypeBoolean;
import gov.velvibex.courtscommon.dataaccess.types.TypeByteArray;
import gov.velvibex.courtscommon.dataaccess.types.TypeDate;
import gov.velvibex.courtscommon.dataaccess.types.TypeFloat;
import gov.velvibex.courtscommon.dataaccess.types.TypeInteger;
import gov.velvibex.courtscommon.dataaccess.types.TypeLong;
import gov.velvibex.courtscommon.dataaccess.types.TypeString;
import gov.velvibex.courtscommon.dataaccess.types.TypeText;
import gov.velvibex.courtscommon.dispatcher.parameters.InputParameters;
import gov.velvibex.courtscommon.dispatcher.worker.OutputContainer;

import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.util.Date;

/**
 * Utility class to get information about stored procedures.
 */
public class StoredProcedureHelper {

	/**
	 * These are COLUMN_TYPE values from getProcedureColumns. Columns of any other kind, such as
	 * in/out, out or result columns, are skipped.
	 */
	private static final int PARAMETER = DatabaseMetaData.procedureColumnIn;
	private static final int OUTPUT = DatabaseMetaData.procedureColumnReturn;
	
	/**
	 * Retrieve parameter and return information for this stored procedure and
	 * add it to the input parameters and output container.
	 * 
	 * @param storedProcedureName
	 * @param connectionProperties
	 * @param parameters
	 * @return the input parameters and output container
	 * @throws Exception
	 */
	public static StoredProcedureInfo getProcedureInfo(String storedProcedureName, ConnectionProperties connectionProperties, Object... parameters) throws Exception {
		InputParameters inputParameters = new InputParameters();
		OutputContainer outputContainer = new OutputContainer();

		String columnName;
		short columnReturn;
		int columnDataType;
		String metaDataType;

		// The connection comes from the JNDI or JDBC path selected in DatabaseConnection, which
		// also stores this data source's database type in its static field.
		Connection conn = DatabaseConnection.getConnection(connectionProperties);
		DatabaseMetaData metaData = conn.getMetaData();

		// Null catalog, schema and column patterns do not narrow the search, so every column of
		// procedures matching the name is returned; the driver treats the name as a pattern.
		ResultSet rs = metaData.getProcedureColumns(null, null, storedProcedureName, null);

		try {
			// position indexes the varargs and advances only on IN columns, so columns reported as
			// (IN a, RETURN r, IN b) take parameters[0] for a and parameters[1] for b.
			int position = 0;
			while (rs.next()) {
				// Columns 4, 5 and 6 of getProcedureColumns are COLUMN_NAME, COLUMN_TYPE and
				// DATA_TYPE.
				columnName = rs.getString(4);
				columnReturn = rs.getShort(5);
				columnDataType = rs.getInt(6);

				// An unknown type throws here and ends the whole lookup, after the finally block
				// closes the cursor and connection.
				metaDataType = MetaDataUtil.getDataType(connectionProperties.getDatabaseType(), columnDataType);

				if (columnReturn == PARAMETER) {
					if ("int".equals(metaDataType)) {
						// Each cast must match the mapped type: an int column needs an Integer
						// argument and a decimal column a BigDecimal. A mismatched value throws
						// ClassCastException, and too few arguments throw
						// ArrayIndexOutOfBoundsException.
						inputParameters.addParameter(new TypeInteger(columnName).setValue((Integer) parameters[position]));
					} else if ("String".equals(metaDataType)) {
						inputParameters.addParameter(new TypeString(columnName).setValue((String) parameters[position]));
					} else if ("Date".equals(metaDataType)) {
						inputParameters.addParameter(new TypeDate(columnName).setValue((Date) parameters[position]));
					} else if ("boolean".equals(metaDataType)) {
						inputParameters.addParameter(new TypeBoolean(columnName).setValue((Boolean) parameters[position]));
					} else if ("decimal".equals(metaDataType)) {
						inputParameters.addParameter(new TypeBigDecimal(columnName).setValue((BigDecimal) parameters[position]));
					} else if ("float".equals(metaDataType)) {
						inputParameters.addParameter(new TypeFloat(columnName).setValue((Float) parameters[position]));
					} else if ("text".equals(metaDataType)) {
						inputParameters.addParameter(new TypeText(columnName).setValue((String) parameters[position]));
					} else if ("blob".equals(metaDataType)) {
						inputParameters.addParameter(new TypeBlob(columnName).setValue((Blob) parameters[position]));  
					} else if ("long".equals(metaDataType)) {
						inputParameters.addParameter(new TypeLong(columnName).setValue((Long) parameters[position]));  
					} else if ("byte[]".equals(metaDataType)) {
						inputParameters.addParameter(new TypeByteArray(columnName).setValue((byte[]) parameters[position]));  
					} 
					position++;
				
				} else if (columnReturn == OUTPUT) {
					if ("int".equals(metaDataType)) {
						// Return columns take no caller value; the empty Type object only records
						// the expected result type, in metadata order.
						outputContainer.addResultType(new TypeInteger());
					} else if ("String".equals(metaDataType)) {
						outputContainer.addResultType(new TypeString());
					} else if ("Date".equals(metaDataType)) {
						outputContainer.addResultType(new TypeDate());
					} else if ("boolean".equals(metaDataType)) {
						outputContainer.addResultType(new TypeBoolean());
					} else if ("decimal".equals(metaDataType)) {
						outputContainer.addResultType(new TypeBigDecimal());
					} else if ("float".equals(metaDataType)) {
						outputContainer.addResultType(new TypeFloat());
					} else if ("text".equals(metaDataType)) {
						outputContainer.addResultType(new TypeText());
					} else if ("blob".equals(metaDataType)) {
						outputContainer.addResultType(new TypeBlob());  
					} else if ("long".equals(metaDataType)) {
						outputContainer.addResultType(new TypeLong());  
					} else if ("byte[]".equals(metaDataType)) {
						outputContainer.addResultType(new TypeByteArray());  
					}
				}

			}
		} finally {
			// The metadata rows and the connection opened above are released on every path.
			rs.close();
			conn.close();
		}

		// The info is built only after a full pass, so a failure on any column yields no partial
		// result.
		return new StoredProcedureInfo(inputParameters, outputContainer);
	}

}
