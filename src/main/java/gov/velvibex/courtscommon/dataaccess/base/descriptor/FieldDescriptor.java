/*
 * Describes one selectable column: table descriptor, column name, alias and value live in
 * FieldType, and this class adds a position, a setter method name, an ordering direction and one
 * Exp function. Most setters return this, so calls can be chained, for example
 * field.as("n").upper().desc(). Columns are matched within arrays by table name and position, not
 * by column name. toString renders the column as table.field for use in generated text.
 */
package gov.velvibex.courtscommon.dataaccess.base.descriptor;

import gov.velvibex.courtscommon.dataaccess.base.enumeration.DirectionType;
import gov.velvibex.courtscommon.dataaccess.base.enumeration.Exp;
import gov.velvibex.courtscommon.dataaccess.types.FieldType;
import gov.velvibex.courtscommon.util.TextUtil;

public class FieldDescriptor extends FieldType{
	
	/**
	 * Together with the table name, this identifies a column in both contains methods.
	 */
	private int position;
	private String setterMethod;
	private DirectionType orderByDirectionType; 
	private Exp exp;
	
	public FieldDescriptor(TableDescriptor tableDescriptor,String dbFieldName,String setterMethod,int position){
		super.setTableDescriptor(tableDescriptor);
		super.setDbFieldName(dbFieldName);
		this.setterMethod = setterMethod;
		this.position = position;
	}
	
	/**
	 * Copies table, column, alias, position, setter and exp, but not the value or the ordering
	 * direction.
	 */
	public FieldDescriptor(FieldDescriptor fieldDescriptor){

		super.setTableDescriptor(fieldDescriptor.getTableDescriptor());
		super.setDbFieldName(fieldDescriptor.getDbFieldName());
		super.setFieldAlias(fieldDescriptor.getFieldAlias());
		this.position = fieldDescriptor.getPosition();
		this.setterMethod = fieldDescriptor.getSetterMethod();
		this.exp = fieldDescriptor.getExp();
		
	}
	
	/**
	 * Besides the parent's reset, this drops exp and direction; position and setter method are
	 * kept.
	 */
	@Override
	public FieldDescriptor clear(){
		super.clear();
		this.exp = null;
		this.orderByDirectionType = null;
		
		return this;
	}
	
	/**
	 * Leaves the table null, position 0 and setter method null.
	 */
	public FieldDescriptor(String dbFieldName){
		super.setDbFieldName(dbFieldName);
	}
	
	public int getPosition() {
		return position;
	}

	public FieldDescriptor setPosition(int position) {
		this.position = position;
		return this;
	}
	
	public String getSetterMethod() {
		return setterMethod;
	}

	public FieldDescriptor setSetterMethod(String setterMethod) {
		this.setterMethod = setterMethod;
		return this;
	}
	
	/**
	 * For example, setter "setFiledDate" gives "setFiledDate_dateFormatter"; a null setter gives
	 * "null_dateFormatter" by string concatenation.
	 */
	public String getDateFormatterKey(){
		return setterMethod + "_dateFormatter";
	}
	
	/**
	 * A null column or array gives false. Objects.equals lets two null table names match, and the
	 * loop stops at the first hit.
	 */
	public static boolean contains(FieldDescriptor column,FieldDescriptor[] columns){
		
		if(columns==null || column==null){
			return false;
		}else{
			boolean containsField = false;
			for(FieldDescriptor field: columns){
				// Match is by table name and position only.
				if(java.util.Objects.equals(column.getTableName(), field.getTableName()) && column.getPosition()==field.getPosition()){
					containsField = true;
					break;
				}
			}
			return containsField;
		}
	}
	
	/**
	 * Unlike the other overload, the table name is compared case-insensitively, an empty array
	 * gives false, and only the first element is checked for null. tableName must be non-null. For
	 * example, ("case", 3, cols) matches a column of table "CASE" at position 3.
	 */
	public static boolean contains(String tableName,int fieldConstant,FieldDescriptor[] columns){
		
		if(columns==null || columns.length==0 || columns[0]==null){
			return false;
		}else{
			boolean containsField = false;
			for(FieldDescriptor field: columns){
				if(tableName.equalsIgnoreCase(field.getTableName()) && fieldConstant==field.getPosition()){
					containsField = true;
					break;
				}
			}
			return containsField;
		}
	}
	
	@Override
	public FieldDescriptor setFieldAlias(String fieldAlias) {
		super.setFieldAlias(fieldAlias);
		return this;
	}
	
	//Convenience Method
	public FieldDescriptor as(String fieldAlias){
		setFieldAlias(fieldAlias);
		return this;
	}
	
	/**
	 * These overrides only narrow the return type to FieldDescriptor so that chaining keeps this
	 * type.
	 */
	@Override
	public FieldDescriptor setAsNull(){
		super.setAsNull();
		return this;
	}

	@Override
	public FieldDescriptor setAsBlankString(){
		super.setAsBlankString();
		return this;
	}

	@Override
	public FieldDescriptor setAsEmpty(){
		super.setAsEmpty();
		return this;
	}

	@Override
	public FieldDescriptor setAsZero(){
		super.setAsZero();
		return this;
	}

	@Override
	public FieldDescriptor setValue(Object value) {
		super.setValue(value);
		return this;
	}
	
	public DirectionType getOrderByDirectionType() {
		return orderByDirectionType;
	}

	public void setOrderByDirectionType(DirectionType orderByDirectionType) {
		this.orderByDirectionType = orderByDirectionType;
	}

	public FieldDescriptor asc(){
		orderByDirectionType = DirectionType.ASC;
		return this;
	}

	public FieldDescriptor desc(){
		orderByDirectionType = DirectionType.DESC;
		return this;
	}

	public Exp getExp() {
		return exp;
	}

	public void setExp(Exp exp) {
		this.exp = exp;
	}
	
	/**
	 * Each function method replaces the single exp, so upper().max() leaves MAX.
	 */
	public FieldDescriptor upper(){
		this.exp = Exp.UPPER;
		return this;
	}
	
	public FieldDescriptor lower(){
		this.exp = Exp.LOWER;
		return this;
	}
	
	public FieldDescriptor max(){
		this.exp = Exp.MAX;
		return this;
	}
	
	public FieldDescriptor min(){
		this.exp = Exp.MIN;
		return this;
	}
	
	public FieldDescriptor avg(){
		this.exp = Exp.AVG;
		return this;
	}
	
	public FieldDescriptor sum(){
		this.exp = Exp.SUM;
		return this;
	}
	
	public FieldDescriptor count(){
		this.exp = Exp.COUNT;
		return this;
	}
	
	public boolean hasExpressions(){
		if(getExp()!=null){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * True for any exp set other than UPPER and LOWER; for example, COUNT gives true and UPPER
	 * gives false.
	 */
	public boolean hasOperationExpressions(){
		if(getExp()!=null && getExp()!=Exp.LOWER && getExp()!=Exp.UPPER){
			return true;
		}else{
			return false;
		}
	}
	
	@Override
	public boolean aliasRemoved(){
		return super.aliasRemoved();
	}

	@Override
	public FieldDescriptor removeAlias(){
		super.removeAlias();
		return this;
	}

	/*
	 * Converts the descriptor to a string.
	 	Either returns the field alias or DBMS field name depending on if the former is null or empty
	 	The table alias, or else the table name, is prepended to the string value first
	 */
	@Override
	public String toString(){

		// For example, table alias "c", no field alias and column "CASE_NO" give "c.CASE_NO"; with
		// no table descriptor the result is just "CASE_NO".
		String tableName = "";
		if(super.getTableDescriptor() != null){
			if(!TextUtil.isEmpty(super.getTableDescriptor().getTableAlias())){
				tableName = super.getTableDescriptor().getTableAlias();
			}
			else{
				tableName = super.getTableDescriptor().getTableName();
			}
		}

		String fieldName = (!TextUtil.isEmpty(getFieldAlias()) ? getFieldAlias() : getDbFieldName());

		return (!TextUtil.isEmpty(tableName) ? tableName + "." + fieldName : fieldName);
	}
}
