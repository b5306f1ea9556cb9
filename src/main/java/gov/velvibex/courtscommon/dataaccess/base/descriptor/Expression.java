package gov.velvibex.courtscommon.dataaccess.base.descriptor;

import gov.velvibex.courtscommon.dataaccess.base.enumeration.ConditionalType;
import gov.velvibex.courtscommon.util.TextUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Expression extends FieldOperationDescriptor {
	
	private List expressionVariables;
	private ConditionalType conditionalType;

	public Expression(Object... expressionVariables) {
		// No wrapped field, operation or type; the expression carries its own variables instead.
		super(null,null,null);
		// copied into a modifiable list so that add() works
		this.expressionVariables = new ArrayList(Arrays.asList(expressionVariables));
	}

	public Expression add(Object expressionVariable){
		if(expressionVariables==null)
			expressionVariables = new ArrayList();

		expressionVariables.add(expressionVariable);

		return this;
	}

	@Override
	public Expression setAlias(final String alias) {
		// Sets both the field alias and the operation alias, so both toString() and getAlias() see
		// it.
		super.setFieldAlias(alias);
		super.setAlias(alias);
		return this;
	}

	@Override
	public String getAlias() {
		String alias = super.getAlias();
		// Falls back to the alias on the database field descriptor when the operation alias is
		// empty.
		if(TextUtil.isEmpty(alias))
			alias = getDatabaseFieldDescriptor().getFieldAlias();
		return alias;
	}
	
	public boolean hasAlias() {
		return !TextUtil.isEmpty(getAlias());
	}

	public List getExpressionVariables() {
		return expressionVariables;
	}
	
	public void setExpressionVariables(List expressionVariables){
		this.expressionVariables = expressionVariables;
	}

	public ConditionalType getConditionalType() {
		return conditionalType;
	}

	public Expression set(ConditionalType conditionalType) {
		this.conditionalType = conditionalType;
		return this;
	}

	public Expression setConditionalType(ConditionalType conditionalType) {
		this.conditionalType = conditionalType;
		return this;
	}
	
	/**
	 * Method used to check for at least one instance of a FieldDescriptor
	 * with the specified table name in this Expression
	 * 
	 * @param tableName	the table name to look for
	 * @return	true if the table name is found, false otherwise
	 */
	public boolean hasFieldDescriptorWithTableName(String tableName){

		boolean hasFieldDescriptorWithTableName = false;

		// Any FieldDescriptor subclass, including a nested Expression or FieldConstant, is
		// checked; the first match ends the loop.
		for(Object expressionVariable: this.expressionVariables){
			if(expressionVariable instanceof FieldDescriptor && ((FieldDescriptor) expressionVariable).getTableDescriptor().getTableName().equals(tableName)){
				hasFieldDescriptorWithTableName = true;
				break;
			}
		}
		return hasFieldDescriptorWithTableName;
	}
	
	/**
	 * Get the table name from the FieldDescriptor in this expression. This method assumes that there is only one
	 * FieldDescriptor per Expression Object
	 * @return	the table name inside of the FieldDescriptor object
	 */
	public String getTableNameFromFieldDescriptor(){

		// Stays empty when no variable is a FieldDescriptor of a table; otherwise the first one
		// found supplies the name. A constant or nested expression has an empty table name and is
		// passed over.
		String tableNameFromFieldDescriptor = "";

		for(Object expressionVariable: this.expressionVariables){
			if(expressionVariable instanceof FieldDescriptor && !TextUtil.isEmpty(((FieldDescriptor)expressionVariable).getTableDescriptor().getTableName())){
				tableNameFromFieldDescriptor = ((FieldDescriptor)expressionVariable).getTableDescriptor().getTableName();
				break;
			}
		}
		return tableNameFromFieldDescriptor;
	}
	
}
