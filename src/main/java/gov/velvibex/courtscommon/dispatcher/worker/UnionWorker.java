/*
 * Appends union clauses to a select statement that is already built. The public method walks the
 * union descriptors in list order and renders each one through the private helper. It adds the
 * text and a merged question mark container to the same select StatementContainer, which it then
 * returns. Before a union's SQL is generated through ReflectionUtil, the helper may narrow that
 * union's value object to the given fields.
 */
package gov.velvibex.courtscommon.dispatcher.worker;

import gov.velvibex.courtscommon.dataaccess.base.BaseBO;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.FieldDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.UnionDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.container.QuestionMarkContainer;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.container.StatementContainer;
import gov.velvibex.courtscommon.dispatcher.parameters.SearchDispatcherParameters;
import gov.velvibex.courtscommon.util.ReflectionUtil;

public class UnionWorker
{
	public static StatementContainer getUnionStatement(StatementContainer selectStatement, SearchDispatcherParameters searchDispatcherParameters, FieldDescriptor[] specificFields)
			throws Exception
	{
		// get union statement separately and append to statement

		if (searchDispatcherParameters.getUnionDescriptors() != null && searchDispatcherParameters.getUnionDescriptors().size() > 0)
		{
			for (UnionDescriptor unionDescriptor : searchDispatcherParameters.getUnionDescriptors())
			{
				// Each union starts from a fresh, empty container, which the helper places in the
				// StatementContainer it returns.
				QuestionMarkContainer unionQuestionMarkContainer = new QuestionMarkContainer();
				FieldDescriptor[] unionFields = specificFields;
				if (unionDescriptor.getFields() != null) // favor union descriptor fields when not null
				{
					// Only this union takes them; a later union without fields takes the caller's.
					unionFields = unionDescriptor.getFields();
				}
				StatementContainer unionStatementContainer =
						UnionWorker.getUnionStatement(unionDescriptor, unionQuestionMarkContainer, unionFields);
				// The select's placeholders come first in the merge, matching the order in which
				// the union text is appended after the select text.
				QuestionMarkContainer combinedQuestionMarkContainer = QuestionMarkContainer.combine(selectStatement.getQuestionMarkContainer(),
						unionStatementContainer.getQuestionMarkContainer());
				selectStatement.addStatement(unionStatementContainer.getStatement()).setQuestionMarkContainer(combinedQuestionMarkContainer);
			}
			return selectStatement;
		}
		// The caller's object is changed in place and returned; with no unions it is returned as
		// it was.
		return selectStatement;
	}

	private static StatementContainer getUnionStatement(UnionDescriptor unionDescriptor, QuestionMarkContainer questionMarkContainer,
			FieldDescriptor[] specificFields) throws Exception
	{
		StringBuilder sb = new StringBuilder();
		// The text begins with the union type set off by spaces, e.g. a type rendering as "union
		// all" gives " union all select ...".
		sb.append(" ").append(unionDescriptor.getUnionType()).append(" ");
		// When fields are given, the descriptor's object must be a BaseBO. includeFields acts on
		// its value object, so the narrowing stays on that object after this call.
		if (specificFields != null && specificFields.length > 0)
		{
			((BaseBO) unionDescriptor.getBoObject()).getBaseVO().includeFields(specificFields);
		}
		sb.append(ReflectionUtil.getSql(unionDescriptor.getBoObject()));
		return new StatementContainer(sb.toString(), questionMarkContainer);
	}
}
