/*
 * Holds field-to-setter mappings in two lists: result types, added in chainable batches, and
 * fields, added one at a time.
 */
package gov.velvibex.courtscommon.dispatcher.worker;

import java.util.ArrayList;
import java.util.List;

public class OutputMappingContainer
{
	protected List<FieldAndSetterMethodContainer> resultTypes = new ArrayList<>();
	/**
	 * Null until addField first runs, so getFields returns null before then.
	 */
	protected List<FieldAndSetterMethodContainer> fields = null;

	public OutputMappingContainer addResultTypes(FieldAndSetterMethodContainer... resultTypes)
	{
		for (FieldAndSetterMethodContainer resultType : resultTypes)
		{
			this.resultTypes.add(resultType);
		}
		return this;
	}

	public List<FieldAndSetterMethodContainer> getResultTypes()
	{
		return resultTypes;
	}

	public List<FieldAndSetterMethodContainer> getFields()
	{
		return fields;
	}

	public void addField(FieldAndSetterMethodContainer mapping)
	{
		if (fields == null)
		{
			fields = new ArrayList<>();
		}
		fields.add(mapping);
	}
}
