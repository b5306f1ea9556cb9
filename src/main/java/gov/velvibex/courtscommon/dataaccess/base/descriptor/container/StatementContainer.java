/*
 * Pairs SQL text containing ? placeholders with the QuestionMarkContainer that supplies their
 * values in order. The three-argument constructor rebuilds that container's list with the update
 * values first and the existing marks after, then reorders repeated field names.
 * getReplacedStatement inlines each value's text into the SQL, one placeholder per mark from left
 * to right, giving SQL with literal values. getQuestionMarks exposes the same ordered list.
 */
package gov.velvibex.courtscommon.dataaccess.base.descriptor.container;

import gov.velvibex.courtscommon.constants.BaseConstants;
import gov.velvibex.courtscommon.dataaccess.types.FieldType;
import gov.velvibex.courtscommon.dataaccess.types.TypeString;
import gov.velvibex.courtscommon.util.TextUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class StatementContainer
{
	private String statement;
	private QuestionMarkContainer questionMarkContainer;
	
	public StatementContainer(String statement)
	{
		super();
		this.statement = statement;
	}
	
	public StatementContainer(String statement, QuestionMarkContainer questionMarkContainer)
	{
		super();
		this.statement = statement;
		this.questionMarkContainer = questionMarkContainer;
	}
	
	public StatementContainer(String statement, QuestionMarkContainer questionMarkContainer, List<FieldType> updatableValueTypeObjects)
	{
		super();
		this.statement = statement;
		this.questionMarkContainer = questionMarkContainer;
		// Needs a non-null questionMarkContainer, since prependQuestionMarks reads its list and
		// replaces it.
		prependQuestionMarks(updatableValueTypeObjects);
	}
	
	private void prependQuestionMarks(List<FieldType> updatableValues)
	{
		List<QuestionMark> combinedQuestionMarks = new ArrayList<QuestionMark>();
		if (updatableValues != null && updatableValues.size() > 0)
		{
			for (FieldType fieldType : updatableValues)
			{
				// Each update value becomes a mark named after its field and carrying its text
				// form, so these marks take the first placeholders in the statement.
				combinedQuestionMarks.add(new QuestionMark(fieldType.getDbFieldName(), fieldType, fieldType.getValueAsString()));
			}
		}
		List<QuestionMark> whereStatementQuestionMarks = questionMarkContainer.getQuestionMarks();
		if (whereStatementQuestionMarks != null && whereStatementQuestionMarks.size() > 0)
		{
			for (QuestionMark questionMark : whereStatementQuestionMarks)
			{
				combinedQuestionMarks.add(questionMark);
			}
		}
		
		if (combinedQuestionMarks.size() > 0)
		{
			HashMap<String, Integer> duplicates = new HashMap<String, Integer>(); // field name -> position seen
			
			for (int i = 0; i < combinedQuestionMarks.size(); i++)
			{
				QuestionMark questionMark = combinedQuestionMarks.get(i);
				// When a field name repeats and the later mark was set by the user, it swaps
				// places with the earlier occurrence, e.g. [NAME(other), ID, NAME(user)] becomes
				// [NAME(user), ID, NAME(other)]. The map keeps only the first position, so a third
				// user-set repeat swaps with that same slot.
				if (duplicates.containsKey(questionMark.getDbFieldName()) && (questionMark.getFieldValue().getSetBy() == BaseConstants.SET_BY_USER))
				{
					int position = duplicates.get(questionMark.getDbFieldName()); // position of the earlier
																					// occurrence
					Collections.swap(combinedQuestionMarks, position, i); // now we switch the duplicates
				}
				else
				{
					duplicates.put(questionMark.getDbFieldName(), i); // remember where this field was seen
				}
			}
		}
		
		// The merged list replaces the list inside the container object the caller passed in, so
		// that object is changed too.
		questionMarkContainer.setQuestionMarks(combinedQuestionMarks);
	}
	
	public String getStatement()
	{
		return statement;
	}
	
	public String getReplacedStatement()
	{
		String copyOfStatement = statement;
		if (TextUtil.isEmpty(statement) || !hasQuestionMarks())
		{
			return copyOfStatement;
		}
		else
		{
			boolean replaceQuestionMark = false;
			for (QuestionMark questionMark : questionMarkContainer.getQuestionMarks())
			{
				// For non-string types, a null value is inlined as the bare word null.
				String stringValue = questionMark.getStringValue();
				
				// This is used if object is TypeString and is missing single quotes
				if (questionMark.getFieldValue() instanceof TypeString && !stringValue.startsWith("'"))
				{
					stringValue = "'" + stringValue + "'";
				}
				// Deal with java regex mess
				if (stringValue.contains("\\"))
				{
					stringValue = stringValue.replaceAll("\\\\", "\\\\\\\\");
				}
				if (stringValue.contains("$"))
				{
					stringValue = stringValue.replaceAll("\\$", "\\\\\\$");
				}
				if (stringValue.contains("?"))
				{
					// A ? inside a value is parked as QUESTION_MARK so later replaceFirst calls
					// don't take it as the next placeholder; the markers are turned back into ?
					// after the loop.
					replaceQuestionMark = true;
					stringValue = stringValue.replaceAll("\\?", "QUESTION_MARK");
				}
				// ok, if value is empty string then manually add single quotes
				if ("".equals(stringValue))
				{
					// Empty text becomes '' so the slot still holds an SQL literal.
					stringValue = "''";
				}
				// Each mark fills the leftmost remaining ?, so marks must be in placeholder order.
				// Extra marks leave the text unchanged, and extra placeholders stay as ?.
				copyOfStatement = copyOfStatement.replaceFirst("\\?", stringValue);
			}
			if (replaceQuestionMark)
			{
				copyOfStatement = copyOfStatement.replaceAll("QUESTION_MARK", "?");
			}
			
		}
		return copyOfStatement;
	}
	
	public boolean hasQuestionMarks()
	{
		boolean hasQuestionMarks = false;
		if (questionMarkContainer != null && questionMarkContainer.getQuestionMarks() != null && questionMarkContainer.getQuestionMarks().size() > 0)
		{
			hasQuestionMarks = true;
		}
		return hasQuestionMarks;
	}
	
	public List<QuestionMark> getQuestionMarks()
	{
		return questionMarkContainer.getQuestionMarks();
	}
	
	public StatementContainer setStatement(String statement)
	{
		this.statement = statement;
		return this;
	}
	
	public StatementContainer addStatement(String statement)
	{
		// Appends with no separator, so callers must supply their own spacing.
		this.statement += statement;
		return this;
	}
	
	public QuestionMarkContainer getQuestionMarkContainer()
	{
		return questionMarkContainer;
	}
	
	public void setQuestionMarkContainer(QuestionMarkContainer questionMarkContainer)
	{
		this.questionMarkContainer = questionMarkContainer;
	}

}
