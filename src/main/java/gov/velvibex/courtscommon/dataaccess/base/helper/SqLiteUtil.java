package gov.velvibex.courtscommon.dataaccess.base.helper;

import gov.velvibex.courtscommon.util.TextUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;

public class SqLiteUtil {

	/**
	 * SqLite only gives back a JDBC type of VARCHAR for date/time fields.
	 * How, then, do you figure out which fields are really date/time fields?
	 * First: Query the sqlite_master table for the table names and sql statements
	 * for the database, looking for "DATETIME" fields.  Add them to a hashmap.
	 * Next: for VARCHAR fields, look in the hashmap to see if they are really
	 * DATETIME fields.  If so they are "Date" type fields, otherwise "String"
	 * 	
	 * @param conn
	 * @return map of table_field keys for DATETIME fields
	 */
	public static HashMap<String,String> getDatetimeFields(Connection conn) {
		HashMap<String, String> datetimeFields = new HashMap<String, String>();
		try (Statement stmt = conn.createStatement();
				ResultSet rs = stmt.executeQuery("select tbl_name, sql from sqlite_master")) {
			while (rs.next()) {
				String sql = rs.getString("sql");
				// Rows with no sql text are skipped, as are tables with no DATETIME column.
				if (!TextUtil.isEmpty(sql) && sql.contains("DATETIME")) {
					String tableName = rs.getString("tbl_name");
					// Splitting on commas expects one column per slice, with its name in brackets.
					// For example, "[CreatedOn] DATETIME" in table Orders gives the key
					// "Orders_CreatedOn". A name without brackets is not recorded.
					String[] split = sql.split(",");
					for (String slice : split) {
						if (slice.contains("[") && slice.contains("DATETIME")) {
							slice = slice.substring(slice.indexOf("["), slice.length());
							String fieldName = slice.substring((slice.indexOf("[") + 1), slice.indexOf("]"));
							String key = tableName + "_" + fieldName;
							datetimeFields.put(key, key);
						}
					}
				}
			}
		} catch (Exception e) {
			// Any failure is printed and the entries collected so far are returned, so callers get
			// a partial or empty map and never an exception.
			System.out.println("Exception in SqLiteUtil.getDatetimeFields - " + e.getMessage());
		}
		return datetimeFields;
	}
	
	/**
	 * Is the dateFields Hashmap initialized?  If so, and it has a matching
	 * table+_+field name key, then it's a DATETIME field, else a VARCHAR field.
	 * 
	 * @param tableName
	 * @param columnName
	 * @param dateFields
	 * @return "Date" or "String"
	 */
	public static String checkDateFieldType(String tableName, String columnName, HashMap<String, String> dateFields) {
		// The key must be built the same way as in getDatetimeFields. A null map makes every
		// column a String.
		String key = tableName + "_" + columnName;
		boolean isDatetime = false;
		if (dateFields != null && dateFields.containsKey(key)) {
			isDatetime = true;
		}
		return isDatetime ? "Date" : "String";
	}
}
