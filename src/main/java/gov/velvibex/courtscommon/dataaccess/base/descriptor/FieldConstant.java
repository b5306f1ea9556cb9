/*
 * A FieldDescriptor holding a literal string value instead of a table column, with its own
 * FieldType. Every constructor passes no table, no column name and position 0 to the parent. Only
 * the four-argument form takes a FieldType; the others use TypeString.
 */
package gov.velvibex.courtscommon.dataaccess.base.descriptor;

import gov.velvibex.courtscommon.dataaccess.types.FieldType;
import gov.velvibex.courtscommon.dataaccess.types.TypeString;
import gov.velvibex.courtscommon.util.TextUtil;

public class FieldConstant extends FieldDescriptor{

	public static final int ALL_FIELDS = -1;
	public static final int NO_FIELDS = -2;
	
	private FieldType fieldType;
		
	public FieldConstant(String value,String alias,String setterMethod,FieldType fieldType){
		super(null,null,setterMethod,0);
		super.setFieldAlias(alias);
		super.setValue(value);
		this.fieldType = fieldType;
	}

	public FieldConstant(String value){
		super(null,null,null,0);
		super.setValue(value);
		this.fieldType = new TypeString();
	}

	public FieldConstant(StringLiteral stringLiteral){
		super(null,null,null,0);
		super.setValue(stringLiteral.getValue());
		this.fieldType = new TypeString();
	}

	public FieldConstant(String value,String alias){
		super(null,null,null,0);
		super.setFieldAlias(alias);
		super.setValue(value);
		this.fieldType = new TypeString();
	}

	/**
	 * The cast requires a String value; a non-String stored through the inherited setValue(Object)
	 * would make this throw ClassCastException.
	 */
	@Override
	public String getValue() {
		return (String)super.getValue();
	}
	
	public void setValue(String value){
		super.setValue(value);
	}
	
	public FieldType getFieldType() {
		return fieldType;
	}

	public void setFieldType(FieldType fieldType) {
		this.fieldType = fieldType;
	}
	
	/*
	 * Converts the descriptor to a string.
	 	Either returns the field alias or field value depending on if the former is null or empty
	 */
	@Override
	public String toString(){

		return (!TextUtil.isEmpty(getFieldAlias()) ? getFieldAlias() : getValue());
	}
	
}
