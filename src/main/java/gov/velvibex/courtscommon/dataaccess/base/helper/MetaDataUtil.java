/*
 * Maps an integer JDBC type code, as read from database metadata, to one of the short type names
 * the data-access layer switches on: "String", "int", "float", "decimal", "Date", "text", "long",
 * "boolean" or "byte[]". Both overloads use the same ladder of comparisons. The ResultSet form
 * reads DATA_TYPE and COLUMN_NAME from the current row of a column-metadata cursor, while the int
 * form takes the code directly. VARCHAR is the only code whose result depends on the database
 * type: on SQ_LITE the ResultSet form asks SqLiteUtil whether the column was declared DATETIME,
 * and the int form throws because it has no column to check.
 */
package gov.velvibex.courtscommon.dataaccess.base.helper;

import gov.velvibex.courtscommon.constants.DatabaseType;

import java.sql.ResultSet;
import java.util.HashMap;

public class MetaDataUtil {
	/**
	 * Codes compared with the integer type from metadata; several of them give the same result,
	 * e.g. INT, SMALLINT and TINYINT all yield "int".
	 */
	public static final int CHAR = 1;
	public static final int INT = 4;
	public static final int DECIMAL = 3;
	public static final int SMALLINT = 5;
	public static final int NUMERIC = 2;
	public static final int FLOAT = 6;
	public static final int SMALLFLOAT = 7;
	public static final int VARCHAR = 12;
	public static final int BOOLEAN = 16;
	public static final int DATE = 91;
	public static final int DATETIME = 93;
	public static final int TEXT = -1;

	public static final int SERIAL8 = -5;
	public static final int BLOB = 2001;
	public static final int CLOB = 2005;
	public static final int IMAGE = 2004;
	public static final int TINYINT = -6;
	public static final int SYSNAME = -9;
	public static final int BIT = -7;
	public static final int BINARY = -2;
	public static final int SYSBLDSQLTEXT = 2000;


	/**
	 * Get the java data type for the jdbc type of the current column.
	 * 
	 * @param databaseType
	 * @param tableName
	 * @param columns
	 * @param dateFields
	 * @return the java data type name
	 * @throws Exception if the jdbc type is unknown
	 */
	public static String getDataType(DatabaseType databaseType, String tableName, ResultSet columns, HashMap<String, String> dateFields) throws Exception {
		// DATA_TYPE is read as text and parsed, so a non-numeric or null value fails with
		// NumberFormatException before any mapping; the raw text is reused in the error message.
		String dataTypeStr = columns.getString("DATA_TYPE");
		int dataType = Integer.valueOf(dataTypeStr);

		if (dataType == VARCHAR) {
			if (DatabaseType.SQ_LITE.equals(databaseType)) {
				// dateFields holds keys of the form table_column built by
				// SqLiteUtil.getDatetimeFields; e.g. table T with column C is looked up as "T_C",
				// giving "Date" if present and "String" otherwise.
				return SqLiteUtil.checkDateFieldType(tableName, columns.getString("COLUMN_NAME"), dateFields);
			} else {
				return "String";
			}
		} else if (dataType == CHAR || dataType == SYSNAME) {
			return "String";
		} else if (dataType == INT || dataType == SMALLINT || dataType == TINYINT) {
			return "int";
		} else if (dataType == SMALLFLOAT || dataType == FLOAT) {
			return "float";
		} else if (dataType == DECIMAL || dataType == NUMERIC) {
			return "decimal";

		} else if (dataType == DATE || dataType == DATETIME) {
			return "Date";
		} else if (dataType == TEXT || dataType == SYSBLDSQLTEXT || dataType == BLOB || dataType == CLOB || dataType == BINARY) {
			return "text";
		} else if (dataType == CLOB) {
			return "text";
		} else if (dataType == SERIAL8) {
			return "long";
		} else if (dataType == BOOLEAN || dataType == BIT) {
			return "boolean";
		} else if (dataType == IMAGE) {
			return "byte[]";
		} else {
			// Any unlisted code stops the caller, and the message carries the raw code and the
			// table name so the column can be found.
			throw (new Exception(
					"MetaDataUtil.getDataType - Unknown type - " + dataTypeStr + " in table " + tableName));
		}
	}


	/**
	 * Get the java data type for the passed in jdbc type.
	 * 
	 * @param databaseType
	 * @param dataType
	 * @return the java data type name
	 * @throws Exception if the jdbc type is unknown, or VARCHAR on SqLite
	 */
	public static String getDataType(DatabaseType databaseType, int dataType) throws Exception {
		// Without a column name the DATETIME map cannot be consulted, so on SQ_LITE a VARCHAR code
		// cannot be resolved and throws.
		if (dataType == VARCHAR) {
			if (DatabaseType.SQ_LITE.equals(databaseType)) {
				throw new Exception("MetaDataUtil.getDataType - FIX: Date or String?");
			} else {
				return "String";
			}
		} else if (dataType == CHAR || dataType == SYSNAME) {
			return "String";
		} else if (dataType == INT || dataType == SMALLINT || dataType == TINYINT) {
			return "int";
		} else if (dataType == SMALLFLOAT || dataType == FLOAT) {
			return "float";
		} else if (dataType == DECIMAL || dataType == NUMERIC) {
			return "decimal";

		} else if (dataType == DATE || dataType == DATETIME) {
			return "Date";
		} else if (dataType == TEXT || dataType == SYSBLDSQLTEXT || dataType == BLOB || dataType == CLOB || dataType == BINARY) {
			return "text";
		} else if (dataType == CLOB) {
			return "text";
		} else if (dataType == SERIAL8) {
			return "long";
		} else if (dataType == BOOLEAN || dataType == BIT) {
			return "boolean";
		} else if (dataType == IMAGE) {
			return "byte[]";
		} else {
			// The message names a stored procedure because this form receives the code alone, as
			// StoredProcedureHelper passes it for procedure columns.
			throw (new Exception("MetaDataUtil.getDataType - Unknown type - " + dataType + " in stored procedure "));
		}
	}

}
