/*
 * Pairs a database field name with the value for one ? placeholder, kept both as a typed FieldType
 * and as its text form. getStringValue serves text substitution, while getQuestionMarkValue turns
 * the pair into a Java object. That conversion checks the FieldType's null, empty and zero flags
 * before any type-specific rule. When no FieldType is present, the raw string is returned
 * unchanged.
 */
package gov.velvibex.courtscommon.dataaccess.base.descriptor.container;

import gov.velvibex.courtscommon.dataaccess.types.FieldType;
import gov.velvibex.courtscommon.dataaccess.types.TypeBigDecimal;
import gov.velvibex.courtscommon.dataaccess.types.TypeInteger;
import gov.velvibex.courtscommon.dataaccess.types.TypeString;
import gov.velvibex.courtscommon.util.TextUtil;

public class QuestionMark
{
	
	private String dbFieldName;
	
	private String stringValue;
	
	private FieldType fieldValue;
	
	public QuestionMark(String dbFieldName, FieldType fieldValue, String stringValue)
	{
		super();
		this.dbFieldName = dbFieldName;
		this.fieldValue = fieldValue;
		this.stringValue = stringValue;
	}
	
	public String getDbFieldName()
	{
		return dbFieldName;
	}
	
	public void setDbFieldName(String dbFieldName)
	{
		this.dbFieldName = dbFieldName;
	}
	
	public String getStringValue()
	{
		// A null string reads back as the four letters null, which is what ends up in a statement
		// when values are inlined as text.
		return stringValue == null ? "null" : stringValue;
	}
	
	public void setStringValue(String stringValue)
	{
		this.stringValue = stringValue;
	}
	
	public FieldType getFieldValue()
	{
		return fieldValue;
	}
	
	public void setFieldValue(FieldType fieldValue)
	{
		this.fieldValue = fieldValue;
	}
	
	public Object getValue()
	{
		// Throws NullPointerException for a mark built without a FieldType; getQuestionMarkValue
		// checks for that case first.
		return fieldValue.getValue();
	}
	
	public Object getQuestionMarkValue() throws Exception
	{
		// Falls back to the raw stringValue field rather than getStringValue, so a missing value
		// stays a Java null instead of the text "null".
		if (fieldValue == null)
		{
			// initialize QuestionMark using the StringValue
			return stringValue;
		}
		// initialize QuestionMark using the FieldType value
		if (fieldValue.hasBeenSetToNull())
		{
			return null;
		}
		else if (fieldValue.hasBeenSetToEmpty())
		{
			return "";
		}
		
		else if (fieldValue.hasBeenSetToZero())
		{
			return 0;
		}
		else if (fieldValue instanceof TypeString)
		{
			// Uses getStringValue, so a null string becomes "null" here. Surrounding quotes are
			// then stripped one at a time, e.g. 'abc' gives abc and 'x gives x.
			String stringValue = getStringValue();
			if (!TextUtil.isEmpty(stringValue))
			{
				// Delete first character if it is a single quote
				if (stringValue.startsWith("'"))
				{
					stringValue = stringValue.substring(1, stringValue.length());
				}
				// Delete last character if it is a single quote
				if (stringValue.endsWith("'"))
				{
					stringValue = stringValue.substring(0, stringValue.length() - 1);
				}
			}
			return stringValue;
		}
		else if (fieldValue instanceof TypeInteger)
		{
			int zeroValue = 0;
			try
			{
				// A TypeInteger may hold its value as a String; the ClassCastException path parses
				// it instead, e.g. "42" gives 42, and any other exception is rethrown.
				zeroValue = (Integer)fieldValue.getValue();
			}
			catch (Exception e)
			{
				if (e instanceof ClassCastException)
				{
					zeroValue = Integer.parseInt((String)fieldValue.getValue());
				}
				else
				{
					throw e;
				}
			}
			// Zero counts as unset. The field descriptor's value is tried next, as an Integer or a
			// numeric String, and 0 is returned if neither applies.
			if (zeroValue != 0)
			{
				return zeroValue;
			}
			else if (fieldValue.getFieldDescriptor() != null)
			{
				if (fieldValue.getFieldDescriptor().getValue() instanceof Integer)
				{
					zeroValue = ((Integer)fieldValue.getFieldDescriptor().getValue()).intValue();
				}
				else if (fieldValue.getFieldDescriptor().getValue() instanceof String)
				{
					zeroValue = Integer.parseInt((String)fieldValue.getFieldDescriptor().getValue());
				}
			}
			return zeroValue;
		}
		else if (fieldValue instanceof TypeBigDecimal)
		{
			// A null BigDecimal value comes back as Integer 0 rather than null.
			if (fieldValue.getValue() == null)
			{
				return 0;
			}
			return fieldValue.getValue();
		}
		else
		{
			return fieldValue.getValue();
		}
		
	}
	
}
