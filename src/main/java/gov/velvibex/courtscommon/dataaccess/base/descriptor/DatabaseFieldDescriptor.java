package gov.velvibex.courtscommon.dataaccess.base.descriptor;

import gov.velvibex.courtscommon.util.TextUtil;

/**
 * Descriptor of a database field represented by an alias and column name
 */
public class DatabaseFieldDescriptor {

	/**
	 * Both fields may be null; the getters hide that.
	 */
	private String fieldAlias;
	private String dbFieldName;

	/**
	 * Constructor for DatabaseFieldDescriptor
	 * @param dbFieldName Name of column
	 */
	public DatabaseFieldDescriptor(String dbFieldName) {
		this.dbFieldName = dbFieldName;
	}
	
	/** 
	 * Get the name of the column
	 * @return Name of column
	 */
	public String getDbFieldName() {
		// Null is reported as an empty string, so callers and toString() never see null.
		return dbFieldName == null ? "" : dbFieldName;
	}

	/** 
	 * Set the name of the column
	 * @param dbFieldName Name of column
	 * @return "this" DatabaseFieldDescriptor
	 */
	public DatabaseFieldDescriptor setDbFieldName(String dbFieldName) {
		this.dbFieldName = dbFieldName;
		return this;
	}

	/**
	 * Get the alias of the field name
	 * @return Field alias
	 */
	public String getFieldAlias() {
		return fieldAlias == null ? "" : fieldAlias;
	}

	/**
	 * Set the alias of the field name
	 * @param alias Field alias
	 * @return "this" DatabaseFieldDescriptor
	 */
	public DatabaseFieldDescriptor setFieldAlias(String alias) {
		this.fieldAlias = alias;
		return this;
	}
	
	/*
	 * Converts the descriptor to a string.
	 	Either returns the field alias or DBMS field name depending on if the former is null or empty
	 */
	@Override
	public String toString(){
		// The alias wins when set; e.g. alias "total" over column "amt" gives "total", and no
		// alias gives "amt".
		return (!TextUtil.isEmpty(getFieldAlias()) ? getFieldAlias() : getDbFieldName());
	}
}
