/*
 * Pairs a field with the name of the setter that should receive its value, and exposes that
 * field's value either directly or as text.
 */
package gov.velvibex.courtscommon.dispatcher.worker;

import gov.velvibex.courtscommon.dataaccess.types.FieldType;
import gov.velvibex.courtscommon.util.TextUtil;

public class FieldAndSetterMethodContainer
{
	private FieldType field = null;
	private String setterMethodName;

	public FieldAndSetterMethodContainer(FieldType field, String setterMethodName)
	{
		this.field = field;
		this.setterMethodName = setterMethodName;
	}

	public FieldAndSetterMethodContainer(FieldAndSetterMethodContainer fieldAndSetterMethodContainer)
	{
		// The copy shares the same FieldType object, so a change to that field's value is seen
		// through both containers.
		this.field = fieldAndSetterMethodContainer.getField();
		this.setterMethodName = fieldAndSetterMethodContainer.getSetterMethodName();
	}

	public FieldType getField()
	{
		return field;
	}

	public void setField(FieldType field)
	{
		this.field = field;
	}

	public String getSetterMethodName()
	{
		return setterMethodName;
	}

	public void setSetterMethodName(String setterMethodName)
	{
		this.setterMethodName = setterMethodName;
	}

	public Object getValue()
	{
		return field.getValue();
	}

	public String getValueAsString()
	{
		// The field's text form is passed through TextUtil.removeSingleQuotes; both value getters
		// need a non-null field.
		return TextUtil.removeSingleQuotes(field.getValueAsString());
	}
}
