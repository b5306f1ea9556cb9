/*
 * Specialises FindDescriptor for the extra conditions of a join; JoinDescriptor's varargs
 * constructor takes these objects and holds them as its joinFindDescriptors list. Every
 * constructor forwards its arguments unchanged to the FindDescriptor constructor with the same
 * parameter list and adds no fields. The accessors likewise read or write the inherited state
 * through super. The setters that return a value return this as a JoinFindDescriptor, so a chain
 * such as new JoinFindDescriptor(field, value).setPrepend(p).setAppend(a) keeps the subclass type.
 */
package gov.velvibex.courtscommon.dataaccess.base.descriptor;

import gov.velvibex.courtscommon.dataaccess.base.enumeration.ConditionalType;
import gov.velvibex.courtscommon.dataaccess.base.enumeration.Exp;
import gov.velvibex.courtscommon.dataaccess.types.FieldType;

/**
 * Used by the from clause of a join in a delete or select statement
 */
public class JoinFindDescriptor extends FindDescriptor {
	
	/**
	 * These forms name the field only by a String, with an optional String value.
	 */
	public JoinFindDescriptor(String fieldName) {
		super(fieldName);
	}

	public JoinFindDescriptor(String fieldName, String value) {
		super(fieldName, value);
	}

	/**
	 * The prepend and append strings are handed to FindDescriptor as given; this class neither
	 * checks nor combines them.
	 */
	public JoinFindDescriptor(String prepend, String fieldName, String value, String append) {
		super(prepend, fieldName, value, append);
	}

	public JoinFindDescriptor(FieldDescriptor fieldDescriptor, String value) {
		super(fieldDescriptor, value);
	}

	public JoinFindDescriptor(String prepend, FieldDescriptor fieldDescriptor, String value, String append) {
		super(prepend, fieldDescriptor, value, append);
	}

	/**
	 * An int argument selects this overload and its siblings, while a String value selects the
	 * others. The Java type of the value therefore decides which FindDescriptor constructor
	 * receives it.
	 */
	public JoinFindDescriptor(FieldDescriptor fieldDescriptor, int value) {
		super(fieldDescriptor, value);
	}

	public JoinFindDescriptor(String prepend, FieldDescriptor fieldDescriptor, int value, String append) {
		super(prepend, fieldDescriptor, value, append);
	}

	/**
	 * Forms taking an Exp pass it on as the where operation type, which getWhereOperationType
	 * later returns.
	 */
	public JoinFindDescriptor(String prepend, FieldDescriptor fieldDescriptor, Exp whereOperationType, String value, String append) {
		super(prepend, fieldDescriptor, whereOperationType, value, append);
	}

	/**
	 * ArrayDescriptor forms carry a list of values for one condition instead of a single scalar
	 * value.
	 */
	public JoinFindDescriptor(String prepend, FieldDescriptor fieldDescriptor, Exp whereOperationType, ArrayDescriptor arrayDescriptor, String append) {
		super(prepend, fieldDescriptor, whereOperationType, arrayDescriptor, append);
	}

	public JoinFindDescriptor(FieldDescriptor fieldDescriptor, Exp whereOperationType, int value) {
		super(fieldDescriptor, whereOperationType, value);
	}

	public JoinFindDescriptor(FieldDescriptor fieldDescriptor, Exp whereOperationType, ArrayDescriptor arrayDescriptor) {
		super(fieldDescriptor, whereOperationType, arrayDescriptor);
	}

	/**
	 * This is the only constructor that takes a TableAndFieldDescriptor rather than a
	 * FieldDescriptor or a field name.
	 */
	public JoinFindDescriptor(TableAndFieldDescriptor tableAndFieldDescriptor, Exp whereOperationType, ArrayDescriptor arrayDescriptor) {
		super(tableAndFieldDescriptor, whereOperationType, arrayDescriptor);
	}

	public JoinFindDescriptor(FieldDescriptor fieldDescriptor, Exp whereOperationType, String value) {
		super(fieldDescriptor, whereOperationType, value);
	}

	public JoinFindDescriptor(String prepend, FieldDescriptor fieldDescriptor, Exp whereOperationType, int value, String append) {
		super(prepend, fieldDescriptor, whereOperationType, value, append);
	}

	/**
	 * No value argument here, so only the field and the operation reach FindDescriptor.
	 */
	public JoinFindDescriptor(FieldDescriptor fieldDescriptor, Exp whereOperationType) {
		super(fieldDescriptor, whereOperationType);
	}

	public JoinFindDescriptor(String prepend, FieldDescriptor fieldDescriptor, Exp whereOperationType, String append) {
		super(prepend, fieldDescriptor, whereOperationType, append);
	}

	public JoinFindDescriptor(FieldDescriptor fieldDescriptor) {
		super(fieldDescriptor);
	}

	public JoinFindDescriptor(String prepend, FieldDescriptor fieldDescriptor, String append) {
		super(prepend, fieldDescriptor, append);
	}

	/**
	 * This is the only constructor built from a FieldType.
	 */
	public JoinFindDescriptor(String prepend, FieldType fieldType, String append) {
		super(prepend, fieldType, append);
	}
	
	
	/**
	 * Builds the condition from an Expression alone, which getExpressionDescriptor later returns.
	 */
	public JoinFindDescriptor(Expression expressionDescriptor) {
		super(expressionDescriptor);
	}

	public Expression getExpressionDescriptor() {
		return super.getExpressionDescriptor();
	}

	public String getFieldName() {
		return super.getFieldName();
	}

	/**
	 * setFieldName, setValue, setTableAndFieldDescriptor and setFieldDescriptor return void, so
	 * any of them ends a builder chain.
	 */
	public void setFieldName(String fieldName) {
		super.setFieldName(fieldName);
	}

	public String getValue() {
		return super.getValue();
	}

	public void setValue(String value) {
		super.setValue(value);
	}

	public String getCustomSearch() {
		return super.getCustomSearch();
	}

	/**
	 * Delegates, then returns this, so custom search text can be set in the middle of a chain.
	 */
	public JoinFindDescriptor setCustomSearch(String customSearch) {
		super.setCustomSearch(customSearch);
		return this;
	}

	public String getPrepend() {
		return super.getPrepend();
	}

	public TableAndFieldDescriptor getTableAndFieldDescriptor() {
		return super.getTableAndFieldDescriptor();
	}

	public void setTableAndFieldDescriptor(
			TableAndFieldDescriptor tableAndFieldDescriptor) {
		super.setTableAndFieldDescriptor(tableAndFieldDescriptor);
	}

	public JoinFindDescriptor setPrepend(String prepend) {
		super.setPrepend(prepend);
		return this;
	}

	public String getAppend() {
		return super.getAppend();
	}

	public JoinFindDescriptor setAppend(String append) {
		super.setAppend(append);
		return this;
	}

	public ConditionalType getConditionalType() {
		return super.getConditionalType();
	}

	public JoinFindDescriptor setConditionalType(ConditionalType conditionalType) {
		super.setConditionalType(conditionalType);
		return this;
	}

	/**
	 * Forwards to the inherited set(ConditionalType), not to setConditionalType, and returns this,
	 * so both keep a chain on JoinFindDescriptor.
	 */
	public JoinFindDescriptor set(ConditionalType conditionalType) {
		super.set(conditionalType);
		return this;
	}

	public FieldDescriptor getFieldDescriptor() {
		return super.getFieldDescriptor();
	}

	public void setFieldDescriptor(FieldDescriptor fieldDescriptor) {
		super.setFieldDescriptor(fieldDescriptor);
	}

	public ArrayDescriptor getArrayDescriptor() {
		return super.getArrayDescriptor();
	}

	public JoinFindDescriptor setArrayDescriptor(ArrayDescriptor arrayDescriptor) {
		super.setArrayDescriptor(arrayDescriptor);
		return this;
	}

	public Exp getWhereOperationType() {
		return super.getWhereOperationType();
	}

	public JoinFindDescriptor setWhereOperationType(Exp whereOperationType) {
		super.setWhereOperationType(whereOperationType);
		return this;
	}
}
