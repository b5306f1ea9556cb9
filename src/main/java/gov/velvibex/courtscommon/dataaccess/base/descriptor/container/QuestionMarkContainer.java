/*
 * Collects the ordered placeholder values for one statement, creating the list lazily on the first
 * add. addQuestionMark, add(QuestionMark) and add(List) drop a mark whose field name and string
 * value both match one already held. The instance combine always appends, and allowDuplicates
 * turns the check off for the first two only. The static combine builds a new container from the
 * first container's marks with the check and the second's without, so order follows the two
 * inputs.
 */
package gov.velvibex.courtscommon.dataaccess.base.descriptor.container;

import gov.velvibex.courtscommon.dataaccess.types.FieldType;

import java.util.ArrayList;
import java.util.List;

public class QuestionMarkContainer
{
	private List<QuestionMark> questionMarks;
	
	/**
	 * Starts false, so duplicate field/value pairs are dropped until setAllowDuplicates(true) is
	 * called; add(List) ignores this flag.
	 */
	boolean allowDuplicates = false;
	
	/**
	 * Returns this so calls can be chained; a dropped duplicate gives no signal, unlike
	 * add(QuestionMark), which returns false.
	 */
	public QuestionMarkContainer addQuestionMark(String dbFieldName, FieldType rawValue, String stringValue)
	{
		if (questionMarks == null)
		{
			questionMarks = new ArrayList<QuestionMark>();
		}
		QuestionMark questionMark = new QuestionMark(dbFieldName, rawValue, stringValue);
		if (allowDuplicates || notDuplicate(questionMark))
		{
			questionMarks.add(questionMark);
		}
		return this;
	}
	
	public boolean add(QuestionMark questionMark)
	{
		boolean added = false;
		if (questionMarks == null)
		{
			questionMarks = new ArrayList<QuestionMark>();
		}
		
		if (allowDuplicates || notDuplicate(questionMark))
		{
			questionMarks.add(questionMark);
			added = true;
		}
		return added;
	}
	
	public boolean combine(QuestionMark questionMark)
	{
		// Appends with no check and always returns true, so a repeated placeholder still gets its
		// own entry.
		boolean added = false;
		if (questionMarks == null)
		{
			questionMarks = new ArrayList<QuestionMark>();
		}
		// allow duplicates
		questionMarks.add(questionMark);
		added = true;
		return added;
	}
	
	public QuestionMarkContainer add(List<QuestionMark> marks)
	{
		if (questionMarks == null)
		{
			questionMarks = new ArrayList<QuestionMark>();
		}
		for (QuestionMark questionMark : marks)
		{
			if (notDuplicate(questionMark))
			{
				questionMarks.add(questionMark);
			}
		}
		return this;
	}
	
	/**
	 * 
	 * @param newQuestionMark
	 * @return boolean, true if question mark doesn't exist in questionMarks List, and false if question mark already
	 *         exists in List.
	 */
	private boolean notDuplicate(QuestionMark newQuestionMark)
	{
		boolean notDuplicate = true;
		if (questionMarks != null && questionMarks.size() > 0)
		{
			for (QuestionMark mark : questionMarks)
			{
				// do not allow duplicate question marks
				if (mark.getDbFieldName() != null && mark.getStringValue() != null)
				{
					// don't allow same field and same value, but allow same field and different values
					if (mark.getDbFieldName().equals(newQuestionMark.getDbFieldName())
						&& mark.getStringValue().equals(newQuestionMark.getStringValue()))
						notDuplicate = false;
				}
			}
		}
		return notDuplicate;
	}
	
	public List<QuestionMark> getQuestionMarks()
	{
		// Returns the live list, or null before any add; StatementContainer replaces it through
		// setQuestionMarks.
		return questionMarks;
	}
	
	public void setQuestionMarks(List<QuestionMark> questionMarks)
	{
		this.questionMarks = questionMarks;
	}
	
	public static QuestionMarkContainer combine(QuestionMarkContainer container1, QuestionMarkContainer container2) throws Exception
	{
		try
		{
			// Example: if the first container holds (ID, 1) twice, the result keeps one (ID, 1),
			// and a further (ID, 1) from the second container is still appended.
			QuestionMarkContainer combinedContainer = new QuestionMarkContainer();
			// loop through container1 and add questionmarks while checking for duplicates
			if (container1 != null && container1.getQuestionMarks() != null && container1.getQuestionMarks().size() > 0)
			{
				for (QuestionMark questionMark1 : container1.getQuestionMarks())
				{
					combinedContainer.add(questionMark1);
				}
			}
			// loop through container2 and add questionmarks without checking for duplicates
			if (container2 != null && container2.getQuestionMarks() != null && container2.getQuestionMarks().size() > 0)
			{				
				for (QuestionMark questionMark2 : container2.getQuestionMarks())
				{
					combinedContainer.combine(questionMark2);
				}
				return combinedContainer;
			}
			return combinedContainer;
		}
		catch (Exception e)
		{
			// Logs to standard output and rethrows the same exception.
			System.out.println(".combine QuestionMarkContainer Exception: " + e.getMessage());
			throw e;
		}
	}
	
	public boolean allowDuplicates()
	{
		return allowDuplicates;
	}
	
	public void setAllowDuplicates(boolean allowDuplicates)
	{
		this.allowDuplicates = allowDuplicates;
	}
	
}
