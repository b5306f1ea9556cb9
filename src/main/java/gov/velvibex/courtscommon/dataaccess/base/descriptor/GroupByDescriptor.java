/*
 * Holds one column name for grouping, given directly or copied from a FieldType's getDbFieldName
 * when built; later changes to that FieldType do not reach the stored name.
 */
package gov.velvibex.courtscommon.dataaccess.base.descriptor;

import gov.velvibex.courtscommon.dataaccess.types.FieldType;

public class GroupByDescriptor {

	private String fieldName;
	
	public GroupByDescriptor(String fieldName) {
		super();
		this.fieldName = fieldName;
	}
	
	public GroupByDescriptor(FieldType fieldType) {
		super();
		this.fieldName = fieldType.getDbFieldName();
	}
	/**
	 * @return the fieldName
	 */
	public String getFieldName() {
		return fieldName;
	}

	/**
	 * @param fieldName the fieldName to set
	 */
	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}
	
	 
}
