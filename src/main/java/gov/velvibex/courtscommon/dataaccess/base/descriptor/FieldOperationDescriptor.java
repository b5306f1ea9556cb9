/*
 * Describes an operation applied to either a single field or an Expression, with the FieldType of
 * its result and an optional second operation and type. The parent FieldDescriptor is built with
 * no table or column, so the wrapped field or expression carries that information. Its alias is
 * resolved in three places in turn: the expression's alias, then the wrapped field's alias, then
 * the alias set here. Alias removal is tracked by its own flag, not by the parent's.
 */
package gov.velvibex.courtscommon.dataaccess.base.descriptor;

import gov.velvibex.courtscommon.dataaccess.base.enumeration.FieldOperationType;
import gov.velvibex.courtscommon.dataaccess.types.FieldType;
import gov.velvibex.courtscommon.util.TextUtil;

public class FieldOperationDescriptor extends FieldDescriptor{

	private FieldDescriptor fieldDescriptor;
	private FieldOperationType fieldOperationType;
	private FieldType fieldType;
	private String alias;
	/**
	 * Set by removeAlias and read by aliasRemoved; both override the parent, so the parent's
	 * alias-removed state is not consulted.
	 */
	private boolean noAlias = false;
	private Expression expressionDescriptor;
	
	//Second Operation
	private FieldOperationType appendedFieldOperationType;
	private FieldType appendedFieldType;
	
	/**
	 * An Expression argument is stored as the expression, not as the field. The argument's
	 * alias-removed state is carried over to this descriptor.
	 */
	public FieldOperationDescriptor(FieldDescriptor fieldDescriptor,FieldOperationType fieldOperationType,FieldType fieldType){
		super(null,null,"",0);
		if(fieldDescriptor instanceof Expression){
			setExpressionDescriptor((Expression)fieldDescriptor);
		}else{
			setFieldDescriptor(fieldDescriptor);
		}
		if(fieldDescriptor!=null && fieldDescriptor.aliasRemoved()){
			removeAlias();
		}
		this.fieldOperationType = fieldOperationType;
		this.fieldType = fieldType;
	}
	
	/**
	 * Both targets are given explicitly here, and the alias-removed flag is copied only from
	 * fieldDescriptor, never from the expression.
	 */
	public FieldOperationDescriptor(FieldOperationType fieldOperationType,FieldDescriptor fieldDescriptor,Expression expressionDescriptor,FieldType fieldType){
		super(null,null,"",0);
		if(fieldDescriptor!=null && fieldDescriptor.aliasRemoved()){
			removeAlias();
		}
		this.fieldDescriptor = fieldDescriptor;
		this.fieldOperationType = fieldOperationType;
		this.expressionDescriptor = expressionDescriptor;
		this.fieldType = fieldType;
	}

	@Override
	public FieldDescriptor getFieldDescriptor() {
		return fieldDescriptor;
	}

	@Override
	public FieldOperationDescriptor setFieldDescriptor(FieldDescriptor fieldDescriptor) {
		this.fieldDescriptor = fieldDescriptor;
		return this;
	}

	public FieldOperationType getFieldOperationType() {
		return fieldOperationType;
	}

	public void setFieldOperationType(FieldOperationType fieldOperationType) {
		this.fieldOperationType = fieldOperationType;
	}

	public FieldType getFieldType() {
		return fieldType;
	}

	public void setFieldType(FieldType fieldType) {
		this.fieldType = fieldType;
	}

	public Expression getExpressionDescriptor() {
		return expressionDescriptor;
	}

	public FieldOperationDescriptor setExpressionDescriptor(Expression expressionDescriptor) {
		this.expressionDescriptor = expressionDescriptor;
		return this;
	}
	
	/**
	 * A value counts as missing when TextUtil.isEmpty says so. For example, expression alias
	 * "total" beats field alias "amt"; if neither is set, the alias stored by setAlias is
	 * returned, which can be null.
	 */
	public String getAlias() {
		
		String derivedAlias = "";

		if(hasExpression()){
			derivedAlias = expressionDescriptor.getAlias();
		}
		
		if(hasFieldDescriptor() && TextUtil.isEmpty(derivedAlias)){
			derivedAlias = fieldDescriptor.getFieldAlias();
		}
		
		return (TextUtil.isEmpty(derivedAlias) ? alias : derivedAlias);
	}
	
	/**
	 * The alias is also pushed to the parent and to any expression, so the expression's alias
	 * agrees with it. Without an expression, a wrapped field's own alias still wins in getAlias:
	 * after setAlias("x") over a field aliased "amt", getAlias returns "amt".
	 */
	public FieldOperationDescriptor setAlias(String alias) {
		super.setFieldAlias(alias);
		if(hasExpression()){
			expressionDescriptor.setAlias(alias);
		}
		this.alias = alias;
		return this;
	}
	
	@Override
	public boolean aliasRemoved(){
		return noAlias;
	}

	@Override
	public FieldOperationDescriptor removeAlias(){
		noAlias = true;
		return this;
	}
	
	//Second Operation
	public FieldOperationDescriptor appendFieldOperationDescriptor(FieldOperationType appendedFieldOperationType,FieldType appendedFieldType){
		this.appendedFieldOperationType = appendedFieldOperationType;
		this.appendedFieldType = appendedFieldType;
		return this;
	}

	public FieldOperationType getAppendedFieldOperationType() {
		return appendedFieldOperationType;
	}

	public void setAppendedFieldOperationType(
			FieldOperationType appendedFieldOperationType) {
		this.appendedFieldOperationType = appendedFieldOperationType;
	}

	public FieldType getAppendedFieldType() {
		return appendedFieldType;
	}

	public void setAppendedFieldType(FieldType appendedFieldType) {
		this.appendedFieldType = appendedFieldType;
	}
	
	/**
	 * Depends only on the appended operation type; appendedFieldType may be null even when this is
	 * true.
	 */
	public boolean hasAppendedFieldOperationDescriptor(){
		if(appendedFieldOperationType!=null){
			return true;
		}else{
			return false;
		}
	}
	
	public boolean hasExpression(){
		if(expressionDescriptor!=null){
			return true;
		}else{
			return false;
		}
	}
	
	public boolean hasFieldDescriptor(){
		if(fieldDescriptor!=null)
			return true;
		else
			return false;
	}
	
}
