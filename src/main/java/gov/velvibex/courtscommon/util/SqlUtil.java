/*
 * Builds SQL text for select, insert, update, delete, truncate and update-statistics statements
 * from a BaseVO and its descriptors, together with the parameters to bind. Select statements are
 * assembled section by section in a SqlBuilder: fields, table, where, group by, having and order
 * by. The where comes from find descriptors, then where descriptors, with primary keys as the
 * fallback. Wherever a fragment writes a "?", it adds a matching QuestionMark to the shared
 * QuestionMarkContainer in the same step, so the order of marks follows the order of the SQL text,
 * nested selects included. Most builders return a non-null NativeDescriptor's statement unchanged
 * instead of generating one.
 */
package gov.velvibex.courtscommon.util;

import gov.velvibex.courtscommon.constants.BaseConstants;
import gov.velvibex.courtscommon.constants.DatabaseType;
import gov.velvibex.courtscommon.dataaccess.base.BaseBO;
import gov.velvibex.courtscommon.dataaccess.base.BaseVO;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.ArrayDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.Expression;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.FieldConstant;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.FieldDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.FieldOperationDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.FindDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.ForeignKeyDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.GroupByCustomDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.GroupByDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.GroupByOrdinalDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.HavingDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.IntegerArrayDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.JoinDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.JoinFindDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.NativeDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.SearchDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.SortCustomDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.SortDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.SortOrdinalDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.StringArrayDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.StringLiteral;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.TableAndFieldDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.WhereCustomDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.WhereDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.WhereSelectDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.container.AliasMapContainer;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.container.QuestionMark;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.container.QuestionMarkContainer;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.container.StatementContainer;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.transaction.TruncateDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.transaction.UpdateStatisticsDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.enumeration.ConditionalType;
import gov.velvibex.courtscommon.dataaccess.base.enumeration.Exp;
import gov.velvibex.courtscommon.dataaccess.base.enumeration.FieldOperationType;
import gov.velvibex.courtscommon.dataaccess.base.formatter.DateFormats;
import gov.velvibex.courtscommon.dataaccess.base.formatter.FormatUtil;
import gov.velvibex.courtscommon.dataaccess.base.helper.AliasHelper;
import gov.velvibex.courtscommon.dataaccess.base.helper.FieldTypeHelper;
import gov.velvibex.courtscommon.dataaccess.connection.DatabaseConnection;
import gov.velvibex.courtscommon.dataaccess.types.FieldType;
import gov.velvibex.courtscommon.dataaccess.types.TypeBigDecimal;
import gov.velvibex.courtscommon.dataaccess.types.TypeBoolean;
import gov.velvibex.courtscommon.dataaccess.types.TypeDate;
import gov.velvibex.courtscommon.dataaccess.types.TypeDouble;
import gov.velvibex.courtscommon.dataaccess.types.TypeFloat;
import gov.velvibex.courtscommon.dataaccess.types.TypeInteger;
import gov.velvibex.courtscommon.dataaccess.types.TypeLong;
import gov.velvibex.courtscommon.dataaccess.types.TypeShort;
import gov.velvibex.courtscommon.dataaccess.types.TypeString;
import gov.velvibex.courtscommon.dataaccess.types.TypeText;
import gov.velvibex.courtscommon.dispatcher.parameters.SearchDispatcherParameters;
import gov.velvibex.courtscommon.dispatcher.worker.SqlBuilder;
import gov.velvibex.courtscommon.exception.NotSupportedException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * This class creates the SQL statements.
 */
public class SqlUtil {
	/**
	 * Codes passed as callingMethod to getWhereFromFindDescriptors. The update and delete builders
	 * pass UPDATE and DELETE through getWhereClauseForUpdateAndDeleteStaments, and the other
	 * callers shown pass OTHER.
	 */
	public static final int DELETE = 1;
	public static final int UPDATE = 2;
	public static final int OTHER = 3;

	/**
	 * Creates a SQL find statement from the passed baseVO and list of fields.
	 *
	 * @param nativeDescriptor
	 * @param tableNickname
	 * @param baseVO
	 * @param fields
	 * @param aliases
	 * @param passedQuestionMarkContainer
	 * @return
	 * @throws Exception
	 */
	public static StatementContainer getFindStatement(NativeDescriptor nativeDescriptor, String tableNickname, BaseVO baseVO, List<FieldType> fields, List<AliasMapContainer> aliases, QuestionMarkContainer passedQuestionMarkContainer) throws Exception {
		// A fresh builder for the current connection's database type is used for each call, and
		// each part of the select is appended into its own section of it.
		SqlBuilder sqlBuilder = new SqlBuilder(DatabaseConnection.getDatabaseType());
        try {
        	// A native descriptor takes precedence over everything else: its statement and marks
        	// are returned as they are, and baseVO, fields and aliases are not read.
        	if(nativeDescriptor != null) {
        		return new StatementContainer(nativeDescriptor.getStatement(), nativeDescriptor.getQuestionMarkContainer());
        	}

        	// Reusing the caller's container lets a nested select, such as the one built for a
        	// WhereSelectDescriptor, add its marks into the outer statement's list at the point
        	// where its text is inserted.
        	QuestionMarkContainer questionMarkContainer = passedQuestionMarkContainer == null ? new QuestionMarkContainer() : passedQuestionMarkContainer;

    		// With a null baseVO no section is filled and the statement is whatever an empty
    		// builder produces.
    		if(baseVO != null) {
    			sqlBuilder.getOperation().append("select");
    			sqlBuilder.getDistinct().append(baseVO.getDistinct() ? "distinct" : "");

    			if(baseVO.getUnique()) {
    				// UNIQUE is checked against the VO's own database type, not the connection
    				// type the builder was created with.
    				if(DatabaseType.SQ_LITE.equals(baseVO.getDatabaseType())) {
    					throw new NotSupportedException("UNIQUE not supported by SQLite...  use DISTINCT instead");
    				} else {
    					sqlBuilder.getDistinct().append("unique");
    				}
    			}

    			// Fields are built before the where clause because expressions in the field list
    			// can bind parameters, and those must precede the where parameters to match the
    			// text order. getFields also reads the builder's field section to skip aliased
    			// constants that are already present.
    			sqlBuilder.addFields(getFields(baseVO, tableNickname, fields, sqlBuilder, questionMarkContainer));
    			// The nickname given here must be the same prefix that getFields and the where
    			// clause use, or qualified columns will not match the table.
    			sqlBuilder.addTable(baseVO.getTableDescriptor().getTableName(), TextUtil.prependSpace(tableNickname));

    			// The where clause fills the builder's where section and the container; group by,
    			// having and order by below add no marks, so their order does not affect parameter
    			// binding.
    			getWhereClause(tableNickname, baseVO, questionMarkContainer, aliases, sqlBuilder);

    			// All three group-by sources write into the same builder, and each call passes its
    			// joined list to addGroupBy even when it is empty.
    			getGroupByFromGroupByDescriptors(tableNickname, baseVO, sqlBuilder);
    			getGroupByFromGroupByOrdinalDescriptors(baseVO, sqlBuilder);
    			getGroupByFromGroupByCustomDescriptors(baseVO, sqlBuilder);
    			getHavingDescriptor(baseVO, sqlBuilder);

    			// Named sort fields come first, then ordinals, then custom sort text, each source
    			// handing its own comma-joined list to addOrderBy.
    			getOrderByFromSortDescriptors(tableNickname, baseVO, sqlBuilder);
    			getOrderByFromSortOrdinalDescriptors(baseVO, sqlBuilder);
    			getOrderByFromSortCustomDescriptors(baseVO, sqlBuilder);
    		}

    		// The returned container is the same object passed in when one was given, so the
    		// caller sees the added marks in it either way.
    		return new StatementContainer(sqlBuilder.getSql(), questionMarkContainer);
        } catch (Exception e) {
        	throw e;
		} finally {
			sqlBuilder = null;
		}
	}

	/**
	 *
	 * @param tableNickname
	 * @param baseVO
	 * @param questionMarkContainer
	 * @param aliases
	 * @param sqlBuilder
	 * @throws Exception
	 */
	public static void getWhereClause(String tableNickname, BaseVO baseVO, QuestionMarkContainer questionMarkContainer, List<AliasMapContainer> aliases, SqlBuilder sqlBuilder) throws Exception {
		// Tracks whether any condition was written, so that the first where descriptor is
		// introduced by " where " and later ones by " and ", and so that the primary key fallback
		// runs only when nothing else was added.
		boolean whereAdded = false;

		// Add specific find by properties from the client.
		if(baseVO.getFindBy() != null && baseVO.getFindBy().size() > 0) {
			// The find conditions are appended without a leading " where " because appendWhere is
			// false here.
			sqlBuilder.getWhere().append(getWhereFromFindDescriptors(tableNickname, baseVO, questionMarkContainer, aliases, false));
			whereAdded = true;
		}

		// Add additional where clauses from the client.
		if(baseVO.getWhereDescriptors() != null && baseVO.getWhereDescriptors().size() > 0) {

			List<WhereDescriptor> whereDescriptors = baseVO.getWhereDescriptors();
			if(whereDescriptors != null && whereDescriptors.size() > 0) {
				for (int i = 0; i < whereDescriptors.size(); i++) {

					// In this path where descriptors are always joined with " and "; the update
					// and delete path uses each descriptor's own conditional type instead.
					String andOrWhere = whereAdded ? " and " : " where ";

					// Any descriptor that is not a WhereSelectDescriptor is cast to
					// WhereCustomDescriptor, so any other subtype fails here with a
					// ClassCastException.
					if(whereDescriptors.get(i) instanceof WhereSelectDescriptor) {
						WhereSelectDescriptor whereSelectDescriptor = (WhereSelectDescriptor) whereDescriptors.get(i);
						sqlBuilder.getWhere().append(andOrWhere + getSqlFromWhereSelectDescriptor(tableNickname, whereSelectDescriptor, aliases, questionMarkContainer));
					} else {
						WhereCustomDescriptor whereCustomDescriptor = (WhereCustomDescriptor) whereDescriptors.get(i);
						sqlBuilder.getWhere().append(andOrWhere + getSqlFromWhereCustomDescriptor(whereCustomDescriptor, questionMarkContainer));
					}
					whereAdded = true;
				}
			}
		}

		// Without find or where descriptors the primary keys are used for the where clause.
		if(!whereAdded) {
			// Example: no find or where descriptors and a single integer key id holding 42 gives "
			// where id=?" (nickname-prefixed when one is given) with one mark named id carrying
			// the key.
			sqlBuilder.getWhere().append(getWhereFromPrimaryKeys(tableNickname, baseVO, questionMarkContainer));
		}
	}

	/**
	 *
	 * @param nativeDescriptor
	 * @param tableNickname
	 * @param baseVO
	 * @param fields
	 * @param passedQuestionMarkContainer
	 * @param aliases
	 * @param includeAll
	 * @return
	 * @throws Exception
	 */
	public static StatementContainer getFindAllStatement(NativeDescriptor nativeDescriptor, String tableNickname, BaseVO baseVO, List<FieldType> fields, QuestionMarkContainer passedQuestionMarkContainer, List<AliasMapContainer> aliases, boolean includeAll) throws Exception {
		// Unlike getFindStatement, this path supports offset, limit and an into target, never
		// falls back to primary keys when no condition is given, and adds group by, having and
		// order by only when includeAll is true.
		SqlBuilder sqlBuilder = new SqlBuilder(DatabaseConnection.getDatabaseType());
        try {
        	if(nativeDescriptor != null) {
        		return new StatementContainer(nativeDescriptor.getStatement(), nativeDescriptor.getQuestionMarkContainer());
        	}
        	QuestionMarkContainer questionMarkContainer = passedQuestionMarkContainer == null ? new QuestionMarkContainer() : passedQuestionMarkContainer;

        	// An empty nickname is normalised for the from clause only; fields and conditions
        	// below still receive the raw tableNickname.
        	String nickname = TextUtil.isEmpty(tableNickname) ? "" : tableNickname;

    		if(baseVO != null) {
    			sqlBuilder.getOperation().append("select");
    			// Offset and limit are written only for positive values. The dialect helper
    			// supplies the keyword text, and the number is concatenated into the SQL rather
    			// than bound. Example: an offset of 20 becomes the dialect's offset text followed
    			// directly by 20.
    			if(baseVO.getOffset() > 0) {
            		sqlBuilder.getOffset().append(SqlDialectDifferencesUtil.getOffsetSql() + baseVO.getOffset());
            	}
    			if(baseVO.getLimit() > 0) {
            		sqlBuilder.getLimit().append(SqlDialectDifferencesUtil.getLimitSql() + baseVO.getLimit());
            	}
    			sqlBuilder.getDistinct().append(baseVO.getDistinct() ? "distinct" : "");

    			if(baseVO.getUnique()) {
    				if(DatabaseType.SQ_LITE.equals(baseVO.getDatabaseType())) {
    					throw new NotSupportedException("UNIQUE not supported by SQLite...  use DISTINCT instead");
    				} else {
    					sqlBuilder.getDistinct().append("unique");
    				}
    			}

    			// Fields to return.
    			sqlBuilder.addFields(getFields(baseVO, tableNickname, fields, sqlBuilder, questionMarkContainer) + " ");

    			// Insert into for internal temp table.
    			if(baseVO.getInto() != null) {
    				// The target here is the into object's string form; addInto at the end of this
    				// class sets it from the into BO's table name instead.
    				sqlBuilder.setInto(baseVO.getInto().toString());
    			}

    			// From.
    			sqlBuilder.addTable(baseVO.getTableDescriptor().getTableName(), nickname);

    			// Where
    			sqlBuilder.getWhere().append(getWhereFromFindDescriptors(tableNickname, baseVO, questionMarkContainer, aliases, false));

    			// Add additional where clauses from the client.
    			List<WhereDescriptor> whereDescriptors = baseVO.getWhereDescriptors();
    			if(whereDescriptors != null && whereDescriptors.size() > 0) {
    				for (int i = 0; i < whereDescriptors.size(); i++) {

    					// The joiner is recomputed from the builder's where text on each pass, so
    					// the first where descriptor after an empty find list gets no joiner at
    					// all.
    					String and = TextUtil.isEmpty(sqlBuilder.getWhere().toString()) ? "" : " and ";

    					if(whereDescriptors.get(i) instanceof WhereSelectDescriptor) {
    						WhereSelectDescriptor whereSelectDescriptor = (WhereSelectDescriptor) whereDescriptors.get(i);
    						sqlBuilder.getWhere().append(and + getSqlFromWhereSelectDescriptor(tableNickname, whereSelectDescriptor, aliases, questionMarkContainer));
    					} else {
    						WhereCustomDescriptor whereCustomDescriptor = (WhereCustomDescriptor) whereDescriptors.get(i);
    						sqlBuilder.getWhere().append(and + getSqlFromWhereCustomDescriptor(whereCustomDescriptor, questionMarkContainer));
    					}
    				}
    			}

    			// Nested selects built by getSqlFromWhereSelectDescriptor pass true, so their
    			// grouping, having and sorting are kept inside the subquery.
    			if(includeAll) {
    				// Group by.
    				getGroupByFromGroupByDescriptors(tableNickname, baseVO, sqlBuilder);
    				getGroupByFromGroupByOrdinalDescriptors(baseVO, sqlBuilder);
    				getGroupByFromGroupByCustomDescriptors(baseVO, sqlBuilder);
    				getHavingDescriptor(baseVO, sqlBuilder);

    				// Order by.
    				getOrderByFromSortDescriptors(tableNickname, baseVO, sqlBuilder);
    				getOrderByFromSortOrdinalDescriptors(baseVO, sqlBuilder);
    				getOrderByFromSortCustomDescriptors(baseVO, sqlBuilder);
    			}
    		}

    		return new StatementContainer(sqlBuilder.getSql(), questionMarkContainer);
        } catch (Exception e) {
        	throw e;
		} finally {
			sqlBuilder = null;
		}
	}


	/**
	 *
	 * @param whereSelectDescriptor
	 * @param questionMarkContainer
	 * @return
	 * @throws Exception
	 */
	public static String getSqlFromWhereSelectDescriptor(String tableNickname, WhereSelectDescriptor whereSelectDescriptor, List<AliasMapContainer> aliases, QuestionMarkContainer questionMarkContainer) throws Exception {

		// Where(Field).IN or Where(Field).NOTIN
		String inOrEquals			= whereSelectDescriptor.getWhereOperationType().toString().trim();
		// The outer column comes from the descriptor's own field. The result has the shape
		// "<nick.col> <operation> (<subselect>) ", with the operation type's text between the
		// column and the subquery.
		String dbFieldName			= whereSelectDescriptor.getTableAndFieldDescriptor().getFieldDescriptor().getDbFieldName();
		// appendPeriod gives the outer nickname in prefix form; the subquery itself is built below
		// with an empty nickname, so its columns are unqualified.
		String nickName				= TextUtil.appendPeriod(tableNickname);
		String tableNicknameAndFieldName	= nickName + dbFieldName;

		// Use BOExample - fields or all fields
		if(whereSelectDescriptor.getBoObject() != null) {
			BaseVO whereSelectBaseVO = whereSelectDescriptor.getBoObject().getBaseVO();

			List<FieldType> wherefields = new ArrayList<FieldType>();
			// If the inner VO selects specific fields or has field operations, those fields are
			// retrieved. Otherwise the single inner column at the outer field's position is
			// selected, so the two VOs must agree on that position. Example: an outer field at
			// position 2 selects property 2 of the inner VO.
			if(whereSelectBaseVO.getFieldOperations() != null || whereSelectBaseVO.getFields() != null) {
				wherefields = FieldTypeHelper.retrieveSpecificFields(whereSelectBaseVO, whereSelectBaseVO.getFields());
			} else {
				int position = whereSelectDescriptor.getTableAndFieldDescriptor().getFieldDescriptor().getPosition();
				wherefields.add(whereSelectBaseVO.getPropertyList().get(position));
			}

			// The subquery shares the outer container, so its marks are added at this point,
			// before the marks of anything that follows it in the outer statement.
			return tableNicknameAndFieldName + " " + inOrEquals + " (" + getFindAllStatement(null, "", whereSelectBaseVO, wherefields, questionMarkContainer, aliases, true).getStatement() + ") ";
		}

		// Use custom sql
		if(whereSelectDescriptor.getSearchDispatcherParameters() != null) {
			// The search statement is built with its own container, and its marks are then added
			// to the outer container, after any marks the outer statement has already added.
			StatementContainer searchStatement = SearchDispatcherUtil.getSearchDispatcherStatement(null, whereSelectDescriptor.getSearchDispatcherParameters(), aliases, null);
			questionMarkContainer.add(searchStatement.getQuestionMarks());
			return tableNicknameAndFieldName + " " + inOrEquals + " (" + searchStatement.getStatement() + ") ";
		}

		// Reached only when the descriptor has neither a BO nor search parameters.
		throw new Exception(".getSqlFromWhereSelectDescriptor SqlUtil Exception: Invalid SelectWhereDescriptor");
	}

	/**
	 *
	 * @param whereCustomDescriptor
	 * @return
	 * @throws Exception
	 */
	public static String getSqlFromWhereCustomDescriptor(WhereCustomDescriptor whereCustomDescriptor, QuestionMarkContainer questionMarkContainer) throws Exception {
		// TODO Maybe make this like an expression.
		return whereCustomDescriptor.getValue();
	}

	/**
	 * Creates and returns a where clause based on the FindDescriptors of the baseVO.
	 *
	 * @param tableNickname Prefix for the field and table names.
	 * @param baseVO
	 * @param questionMarkContainer
	 * @param aliases
	 * @param appendWhere
	 * @return
	 * @throws Exception
	 */
	public static String getWhereFromFindDescriptors(String tableNickname, BaseVO baseVO, QuestionMarkContainer questionMarkContainer, List<AliasMapContainer> aliases, boolean appendWhere) throws Exception {
		// Delegates with OTHER, the VO's own find list and the given aliases.
		return getWhereFromFindDescriptors(OTHER, tableNickname, baseVO, baseVO.getFindBy(), questionMarkContainer, aliases, appendWhere);
	}

	/**
	 * Creates and returns a where clause based on the FindDescriptors of the baseVO.
	 *
	 * @param callingMethod
	 * @param tableNickname
	 * @param baseVO
	 * @param questionMarkContainer
	 * @param appendWhere
	 * @return
	 * @throws Exception
	 */
	public static String getWhereFromFindDescriptors(int callingMethod, String tableNickname, BaseVO baseVO, QuestionMarkContainer questionMarkContainer, boolean appendWhere) throws Exception {
		// This overload passes no aliases, so expression fields from other tables are qualified by
		// their bare table name.
		return getWhereFromFindDescriptors(callingMethod, tableNickname, baseVO, baseVO.getFindBy(), questionMarkContainer, null, appendWhere);
	}

	/**
	 * Creates and returns a where clause based on the FindDescriptors.
	 *
	 * @param callingMethod Indicates where the call came from.
	 * @param tableNickname Prefix for the field and table names.
	 * @param baseVO
	 * @param findBy A list of fields to match.
	 * @param questionMarkContainer
	 * @param aliases
	 * @param appendWhere
	 * @return
	 * @throws Exception
	 */
	public static String getWhereFromFindDescriptors(int callingMethod, String tableNickname, BaseVO baseVO, List<? extends FindDescriptor> findBy, QuestionMarkContainer questionMarkContainer, List<AliasMapContainer> aliases, boolean appendWhere) throws Exception {
		// Conditions are written in list order. Each one after the first is preceded by its own
		// conditional type (from its expression, its array or itself) or by " and " when it has
		// none. The first descriptor's conditional type is never written. Example: two plain
		// descriptors a and b with no conditional types give "a=? and b=?".
		StringBuilder sb = new StringBuilder();

		if(findBy != null && findBy.size() > 0) {
			boolean first = true;
			for (FindDescriptor findDescriptor : findBy) {
				if(!first) {

					ConditionalType conditionalType = getConditionalTypeFromFindDescriptor(findDescriptor);
					if(conditionalType != null) {
						sb.append(" " + conditionalType.toString() + " ");
					} else {
						sb.append(" and ");
					}
				}
				// Expression descriptors are rendered by getExpression; all others go through
				// getWhere, which also looks up and binds the value.
				if(findDescriptor.isExpression()) {
					sb.append(getExpression(tableNickname, baseVO, findDescriptor.getExpressionDescriptor(), questionMarkContainer, aliases));
				} else {
					sb.append(getWhere(tableNickname, baseVO, findDescriptor, questionMarkContainer));
				}
				first = false;
			}
		}

		// An empty result stays "" even when appendWhere is true, so callers such as the update
		// and delete path can test for "" to see that no condition was written.
		if(TextUtil.isEmpty(sb.toString())) {
			return "";
		}

		if(appendWhere) {
			return " where " + sb.toString();
		} else {
			return sb.toString();
		}
	}

	/**
	 * True when any property whose db field name equals the descriptor's field name was set by the
	 * user; the loop checks every property and does not stop at the first match.
	 */
	private static boolean modifiedByUser(BaseVO baseVO, FindDescriptor findDescriptor) {
		boolean modifiedByUser = false;
		for (FieldType fieldType : baseVO.getPropertyList()) {
			if(findDescriptor.getFieldName().equals(fieldType.getDbFieldName())	//
					&& fieldType.getSetBy() == BaseConstants.SET_BY_USER) {
				modifiedByUser = true;
			}
		}
		return modifiedByUser;
	}

	/**
	 *
	 *
	 * @param findDescriptor
	 * @return
	 * @throws Exception
	 */
	private static ConditionalType getConditionalTypeFromFindDescriptor(FindDescriptor findDescriptor) throws Exception {
		// An expression takes its conditional from the expression; an array takes the array's
		// conditional and falls back to the descriptor's own; anything else uses the descriptor's.
		// The result may be null, which callers treat as " and ".
		ConditionalType conditionalType = null;

		try {
			if(findDescriptor.isExpression()) {
				conditionalType = findDescriptor.getExpressionDescriptor().getConditionalType();
			} else if(findDescriptor.hasArray()) {
				conditionalType = findDescriptor.getArrayDescriptor().getConditionalType();
				if(conditionalType == null) {
					conditionalType = findDescriptor.getConditionalType();
				}
			} else {
				conditionalType = findDescriptor.getConditionalType();
			}
		} catch (Exception e) {
			System.out.println(".getConditionalTypeFromFindDescriptor SqlUtil Exception: " + e.getMessage());
			throw e;
		}

		return conditionalType;
	}

	/**
	 *
	 * @param baseVO
	 * @param questionMarkContainer
	 * @return
	 * @throws Exception
	 */
	private static String getExpression(String tableNickname, BaseVO baseVO, Expression expressionDescriptor, QuestionMarkContainer questionMarkContainer, List<AliasMapContainer> aliases) throws Exception {
		// Renders the variables in order by runtime type: expression keywords and operation types
		// as their text, field descriptors as qualified columns, strings, numbers, dates and
		// arrays as bound "?" placeholders, StringLiteral as raw text and null as the word null.
		StringBuilder sb = new StringBuilder();

		List<Object> expressionVariables = expressionDescriptor.getExpressionVariables();

		// Loop over every variable
		for (Object variable : expressionVariables) {
			if(variable == null) {
				sb.append("null");
			} else {
				// A raw ArrayList is converted by the type of its first element, so an empty list
				// throws from get(0) and a mixed list is cast according to whatever comes first. A
				// list of any other element type stays an ArrayList and reaches the final else.
				if(variable instanceof ArrayList<?>) {
					if(((ArrayList<?>) variable).get(0) instanceof Integer) {
						variable = new IntegerArrayDescriptor((List<Integer>) variable);
					} else if(((ArrayList<?>) variable).get(0) instanceof String) {
						variable = new StringArrayDescriptor((List<String>) variable);
					}
				} else if(variable instanceof String[]) {
					variable = new StringArrayDescriptor((String[]) variable);
				} else if(variable instanceof Integer[]) {
					variable = new IntegerArrayDescriptor((Integer[]) variable);
				}

				if(variable instanceof Exp) {
					sb.append(((Exp) variable).toString());
				} else if(variable instanceof FieldOperationType) {
					sb.append(((FieldOperationType) variable).toString());
				} else if(variable instanceof FieldDescriptor) {
					// A field from the VO's own table uses the passed nickname. A field from
					// another table uses its alias from the aliases list, or its bare table name
					// when no alias is found or no list is given.
					String nickname = TextUtil.appendPeriod(tableNickname);
					if(!baseVO.getTableDescriptor().getTableName().equals(((FieldDescriptor) variable).getTableName())) {
						// Discovered a new table.
						String tableName = ((FieldDescriptor) variable).getTableName();
						if(aliases != null) {
							nickname = AliasHelper.getTableAlias(tableName, aliases);
							if(TextUtil.isEmpty(nickname)) {
								nickname = tableName;
							}
						} else {
							nickname = tableName;
						}
					}
					// A negative position writes "*" instead of a column.
					if(((FieldDescriptor) variable).getPosition() < 0) {
						sb.append("*");
					} else {
						String fieldName = TextUtil.appendPeriod(nickname) + ((FieldDescriptor) variable).getDbFieldName();
						// With UPPER or LOWER the column is wrapped and followed by a space. When
						// the whole expression is exactly this field followed by one other
						// variable, "= " is written so that the pair reads as a comparison.
						// Example: [field name with UPPER, "smith"] and nickname t give
						// "upper(t.name) = ?" with one mark.
						if(((FieldDescriptor) variable).hasExpressions()) {
							if(((FieldDescriptor) variable).getExp() == Exp.UPPER) {
								sb.append("upper(").append(fieldName).append(") ");
							} else if(((FieldDescriptor) variable).getExp() == Exp.LOWER) {
								sb.append("lower(").append(fieldName).append(") ");
							}

							if(expressionVariables.size() == 2 && expressionVariables.get(0) instanceof FieldDescriptor) {
								sb.append("= ");
							}
						} else {
							sb.append(fieldName);
						}
					}
				} else if(variable instanceof TableAndFieldDescriptor) {
					// A descriptor with a table name or alias is qualified with the passed
					// nickname when it belongs to the VO's own table, and with an alias or the
					// table name otherwise. A descriptor without either writes only the bare
					// column.
					if(!TextUtil.isEmpty(((TableAndFieldDescriptor) variable).getTableNameOrAlias())) {
						String nickname = tableNickname;
						if(!baseVO.getTableDescriptor().getTableName().equals(((TableAndFieldDescriptor) variable).getTableName())) {
							// Discovered a new table.
							String tableName = ((TableAndFieldDescriptor) variable).getTableName();
							if(aliases != null) {
								nickname = AliasHelper.getTableAlias(tableName, aliases);
								if(TextUtil.isEmpty(nickname)) {
									nickname = tableName;
								}
							} else {
								nickname = tableName;
							}
						}
						sb.append(nickname).append(".").append(((TableAndFieldDescriptor) variable).getFieldDescriptor().getDbFieldName());
					} else {
						sb.append(((TableAndFieldDescriptor) variable).getFieldDescriptor().getDbFieldName());
					}
				} else if(variable instanceof String) {
					// A plain string is always bound, never inlined: the mark holds the quoted
					// text and a TypeString value, and "?" is written only if the container
					// accepts the mark.
					FieldType fieldValue = new TypeString((String) variable, "");
					QuestionMark questionMark = new QuestionMark(null, fieldValue, TextUtil.wrapInSingleQuotes((String) variable));
					if(questionMarkContainer.add(questionMark)) {
						sb.append("?");
					}
				} else if(variable instanceof StringLiteral) {
					// StringLiteral text is inserted into the SQL unbound. When a nickname is set,
					// TableNameHelper first rewrites field names in the text against the VO.
					String stringLiteral = ((StringLiteral) variable).getValue();
					if(!TextUtil.isEmpty(tableNickname)) {
						stringLiteral = TableNameHelper.searchAndReplaceFieldNamaes(tableNickname, baseVO, stringLiteral);
					}
					sb.append(stringLiteral);
				} else if(variable instanceof Integer) {
					// Integers and doubles are bound with only their string form and no FieldType,
					// unlike strings and dates.
					QuestionMark questionMark = new QuestionMark(null, null, Integer.toString((Integer) variable));
					if(questionMarkContainer.add(questionMark)) {
						sb.append("?");
					}
				} else if(variable instanceof Double) {
					QuestionMark questionMark = new QuestionMark(null, null, Double.toString((Double) variable));
					if(questionMarkContainer.add(questionMark)) {
						sb.append("?");
					}
				}
				else if(variable instanceof Date) {
					// Dates are bound as a TypeDate, and the mark carries FormatUtil's SQL date
					// text.
					TypeDate fieldValue = new TypeDate((Date) variable);
					String stringValue 	= FormatUtil.getSqlDate(fieldValue);
					QuestionMark questionMark = new QuestionMark(null, fieldValue, stringValue);
					if(questionMarkContainer.add(questionMark)) {
						sb.append("?");
					}
				}
				else if(variable instanceof ArrayDescriptor) {
					// String arrays
					if(variable instanceof StringArrayDescriptor) {
						// Array elements become a parenthesised, comma-separated list of "?".
						// Example: a StringArrayDescriptor of a and b gives "(?,?)" with two
						// marks. An empty array writes nothing, not "()".
						boolean first = true;

						for (String stringValue : ((StringArrayDescriptor) variable).getValues()) {
							FieldType fieldValue = new TypeString(stringValue, "");
							QuestionMark questionMark = new QuestionMark(null, fieldValue, TextUtil.wrapInSingleQuotes(stringValue));
							if(questionMarkContainer.add(questionMark)) {
								if(first) {
									sb.append("(");
								} else if(!first) {
									sb.append(",");
								}
								sb.append("?");
							}
							first = false;
						}

						if(!first) {
							sb.append(")");
						}
					}
					// Integer arrays
					if(variable instanceof IntegerArrayDescriptor) {
						boolean first = true;
						for (int intValue : ((IntegerArrayDescriptor) variable).getValues()) {
							FieldType fieldValue = new TypeInteger(intValue, "");
							QuestionMark questionMark = new QuestionMark(null, fieldValue, Integer.toString(intValue));
							if(questionMarkContainer.add(questionMark)) {
								if(first) {
									sb.append("(");
								} else if(!first) {
									sb.append(",");
								}
								sb.append("?");
							}
							first = false;
						}

						if(!first) {
							sb.append(")");
						}
					}
				}
				else {
					// Any other runtime type aborts the whole statement, with the class name in
					// the message.
					throw new Exception(".getExpression SqlUtil Exception: Type not handled in expression generator: " + variable.getClass().getName());
				}
			}
		}
		// The alias goes after the whole expression; getFields clears it first for field
		// operations, so that only the operation's alias is written.
		String alias = TextUtil.isEmpty(expressionDescriptor.getAlias()) ? "" : " as " + expressionDescriptor.getAlias();
		return sb.toString() + alias;
	}

	/**
	 *
	 * @param foreignKeyDescriptor
	 * @param searchDescriptors
	 * @return
	 * @throws Exception
	 */
	public static String getWhereFromForeignKeyDescriptor(ForeignKeyDescriptor foreignKeyDescriptor, List<SearchDescriptor> searchDescriptors) throws Exception {
		// Both sides resolve through getTableAndFieldName, so each is qualified from the matching
		// search descriptor and a constant is written as its value. The result has the shape
		// "a.col=b.col", with no spaces and no marks.
		String foreignKey1 = getTableAndFieldName(foreignKeyDescriptor.getTableAndFieldDescriptor1(), searchDescriptors);
		String foreignKey2 = getTableAndFieldName(foreignKeyDescriptor.getTableAndFieldDescriptor2(), searchDescriptors);
		return foreignKey1 + "=" + foreignKey2;
	}

	/**
	 *
	 * @param joinDescriptor
	 * @param searchDescriptors
	 * @param aliases
	 * @param questionMarkContainer
	 * @return
	 * @throws Exception
	 */
	public static String getWhereFromJoinDescriptor(JoinDescriptor joinDescriptor, List<SearchDescriptor> searchDescriptors, List<AliasMapContainer> aliases, QuestionMarkContainer questionMarkContainer) throws Exception {
		// Join sides are resolved like foreign keys. The joined table's nickname is then the VO's
		// table alias, else its alias from the list, else its table name; it stays "" when no
		// search descriptor holds the joined table.
		String join1 = getTableAndFieldName(joinDescriptor.getTableAndFieldDescriptor1(), searchDescriptors);
		String join2 = getTableAndFieldName(joinDescriptor.getTableAndFieldDescriptor2(), searchDescriptors);

		// Determine the table nickname
		String tableNickname = "";
		BaseVO baseVO = getBaseVO(joinDescriptor, searchDescriptors);
		if(baseVO != null) {
			tableNickname = baseVO.getTableDescriptor().getTableName();
			if(baseVO.getTableDescriptor().hasTableAlias()) {
				tableNickname = baseVO.getTableDescriptor().getTableAlias();
			} else {

				if(aliases != null) {
					tableNickname = AliasHelper.getTableAlias(baseVO.getTableDescriptor().getTableName(), aliases);
					if(TextUtil.isEmpty(tableNickname)) {
						tableNickname = baseVO.getTableDescriptor().getTableName();
					}
				}
			}
		}

		// Into join additional where clauses
		StringBuilder whereSB = new StringBuilder();

		boolean appendWhere = false;
		// Join find descriptors take precedence over the join's expression. Either way their marks
		// go into the shared container at this point, so parameters follow the order in which
		// joins are rendered.
		if(joinDescriptor.getJoinFindDescriptors() != null && joinDescriptor.getJoinFindDescriptors().size() > 0) {
			List<JoinFindDescriptor> findBy = joinDescriptor.getJoinFindDescriptors();
			whereSB.append(getWhereFromFindDescriptors(OTHER, tableNickname, baseVO, findBy, questionMarkContainer, aliases, appendWhere));
		} else if(joinDescriptor.hasExpression()) {
			whereSB.append(getExpression(tableNickname, baseVO, joinDescriptor.getExpression(), questionMarkContainer, aliases));
		}

		// Setup the extra where clause.
		String where = "";
		// Extra join conditions are attached with " and " after the key equality inside the on
		// clause.
		if(!TextUtil.isEmpty(whereSB.toString())) {
			where = " and " + whereSB.toString();
		}

		String tableName = joinDescriptor.getTableName();
		// A table name that already contains " as " carries its own alias, so the nickname is not
		// appended. Example: table orders, nickname o and sides o.id and c.order_id give the join
		// type text followed by "orders o on o.id=c.order_id".
		if(!tableName.contains(" as ")) {
			tableName += " " +  tableNickname;
		}

		// Return the join clause
		return joinDescriptor.getJoinTypeAsString() + tableName + " on " + join1 + "=" + join2 + where;
	}

	/**
	 *
	 * @param tableAndFieldDescriptor
	 * @param searchDescriptors
	 * @return
	 */
	public static String getTableAndFieldName(TableAndFieldDescriptor tableAndFieldDescriptor, List<SearchDescriptor> searchDescriptors) {
		// A constant side is written as its value. Otherwise the first search descriptor whose
		// table name matches case-insensitively and that has a property with the same position and
		// setter method supplies the qualifier. Without any match the result is the descriptor's
		// table name or alias, a period and the column.
		String fieldName = "";

		if(tableAndFieldDescriptor.getFieldDescriptor() instanceof FieldConstant) {
			return tableAndFieldDescriptor.getFieldDescriptor().getValueAsString();
		}

		boolean found = false;
		for (SearchDescriptor searchDescriptor : searchDescriptors) {
			List<FieldType> properties = searchDescriptor.getPropertyList();
			for (FieldType fieldType : properties) {

				if (searchDescriptor.getBaseVO().getTableDescriptor().getTableName().equalsIgnoreCase(tableAndFieldDescriptor.getTableName())
						&& fieldType.getFieldDescriptor().getPosition() == tableAndFieldDescriptor.getFieldDescriptor().getPosition()
						&& fieldType.getFieldDescriptor().getSetterMethod().equals(tableAndFieldDescriptor.getFieldDescriptor().getSetterMethod()))
				{
				    	// Qualifier priority: the descriptor's own table alias, then the search
				    	// descriptor's VO table alias, then the search descriptor's nickname, then
				    	// the descriptor's table name or alias.
				    	String tableAlias = tableAndFieldDescriptor.getTableAlias();
				    	if(TextUtil.isEmpty(tableAlias)) {
				    	    if(searchDescriptor.getBaseVO().getTableDescriptor()!=null && ! TextUtil.isEmpty(searchDescriptor.getBaseVO().getTableDescriptor().getTableAlias())) {
				    		tableAlias = searchDescriptor.getBaseVO().getTableDescriptor().getTableAlias();
				    	    }
				    	}
    				    	String nickName = !TextUtil.isEmpty(tableAlias) ? tableAlias : searchDescriptor.getTableNickname();
						if(TextUtil.isEmpty(nickName)) {
							nickName = tableAndFieldDescriptor.getTableNameOrAlias();
						}
						fieldName = TextUtil.appendPeriod(nickName) + fieldType.getDbFieldName();
						found = true;
						break;
    				}
			}
			// The first matching search descriptor decides the qualifier.
			if (found) {
				break;
			}
		}

		if(!found) {
			fieldName = tableAndFieldDescriptor.getTableNameOrAlias() + "."	//
					+ tableAndFieldDescriptor.getFieldDescriptor().getDbFieldName();
		}

		return fieldName;
	}

	/**
	 *
	 * @param joinDescriptor
	 * @param searchDescriptors
	 * @return
	 */
	public static BaseVO getBaseVO(JoinDescriptor joinDescriptor, List<SearchDescriptor> searchDescriptors) {
		BaseVO baseVO = null;

		String tableName = joinDescriptor.getTableName();
		// A name with " as " is cut at its first space, so "orders as o" is looked up as orders.
		// The result is null when no search descriptor's table matches case-insensitively.
		if(tableName.contains(" as ")) {
			String splitter[] = tableName.split(" ");
			tableName = splitter[0];
		}

		boolean found = false;
		for (SearchDescriptor searchDescriptor : searchDescriptors) {
			if(searchDescriptor.getBaseVO().getTableDescriptor().getTableName().equalsIgnoreCase(tableName)) {
				baseVO = searchDescriptor.getBaseVO();
				found = true;
				break;
			}
			if(found){
				break;
			}
		}
		return baseVO;
	}

	/**
	 * Returns a where clause using the primary keys of the BO. If no values for primary keys are specified, an empty where is returned.
	 *
	 * @param tableNickname
	 * @param baseVO
	 * @param questionMarkContainer
	 * @return
	 */
	public static String getWhereFromPrimaryKeys(String tableNickname, BaseVO baseVO, QuestionMarkContainer questionMarkContainer) throws Exception {
		StringBuilder sb		= new StringBuilder();
		// The nickname is put into prefix form once and reused for every key condition.
		tableNickname 			= TextUtil.appendPeriod(tableNickname);
		List<FieldType> primaryKeys 	= new ArrayList<FieldType>();
		List<FieldType> properties	= baseVO.getPropertyList();
		boolean throwException		= false;

		// Find the primary keys from the property list.
		FieldType property 	= null;
		// Keys are collected in property-list order, which is also the order of their conditions
		// and marks.
		for (int i = 0; i < properties.size(); i++) {
			property = properties.get(i);
			if(property.isPrimaryKey()) {
				primaryKeys.add(property);
			}
			property = null;
		}

		// Validate the primary keys.

		// No primary keys.
		if(primaryKeys.size() == 0) {
			if(throwException){
				throw new Exception(".getWhereFromPrimaryKeys SqlUtil Exception: Primary key or Find Descriptors required for find.");
			}
		}
		// One primary key.
		else if(primaryKeys.size() == 1) {

			boolean primaryKeyIsMissing = false;
			// A single integer key counts as missing when it is 0. A single key of any type other
			// than TypeInteger or TypeString throws, although the multiple-key path also accepts
			// TypeDate.
			if(primaryKeys.get(0) instanceof TypeInteger) {
				if(primaryKeys.get(0) == null || ((TypeInteger) primaryKeys.get(0)).getValue() == 0) {
					primaryKeyIsMissing = true;
				}
			}
			// A null or empty TypeString key counts as missing.
			else if(primaryKeys.get(0) instanceof TypeString) {
				if(TextUtil.isEmpty(((TypeString) primaryKeys.get(0)).getValue())) {
					primaryKeyIsMissing = true;
				}
			} else {
				throw new Exception(".getWhereFromPrimaryKeys SqlUtil Exception: Type not handled - " + primaryKeys.get(0).getClass().getName());
			}

			if(primaryKeyIsMissing) {
				if(throwException) {
					throw new Exception(".getWhereFromPrimaryKeys SqlUtil Exception: Primary key or Find Descriptors required for find method.");
				}
			} else {
				// Example: a single key id holding 7 and nickname t give " where t.id=?" and one
				// mark named id (without the nickname) carrying the key's value.
				sb.append(" where ").append(tableNickname).append(primaryKeys.get(0).getDbFieldName()).append("=?");
				questionMarkContainer.addQuestionMark(primaryKeys.get(0).getDbFieldName(), primaryKeys.get(0), primaryKeys.get(0).getValueAsString());
			}
		}

		// Multiple primary keys.
		else if(primaryKeysAreSet(primaryKeys)) {
			sb.append(" where ");
			boolean first = true;
			for (FieldType pk : primaryKeys) {
				if(!first) {
					sb.append(" and ");
				}

				sb.append(tableNickname).append(pk.getDbFieldName()).append("=?");
				questionMarkContainer.addQuestionMark(pk.getDbFieldName(), pk, pk.getValueAsString());
				first = false;
			}
		}

		properties = null;
		primaryKeys = null;

		return sb.toString();
	}

	/**
	 * Returns true if all primary keys have values.
	 *
	 * @param primaryKeys
	 * @return
	 * @throws Exception
	 */
	private static boolean primaryKeysAreSet(List<FieldType> primaryKeys) throws Exception {
		// Integers must be positive here, while the single-key path only rejects 0. Dates and
		// strings only need to be non-null, so an empty string counts as set. Any other key type
		// throws, and an empty or null list returns true.
		boolean keysSet = true;

		if(primaryKeys != null && primaryKeys.size() > 0) {
			for (Object key : primaryKeys) {

				if(key instanceof TypeInteger) {
					if(((TypeInteger) key).getValue() <= 0) {
						keysSet = false;
						break;
					}
				} else if(key instanceof TypeDate) {
					if(((TypeDate) key).getValue() == null) {
						keysSet = false;
						break;
					}
				} else if(key instanceof TypeString) {
					if(((TypeString) key).getValue() == null) {
						keysSet = false;
						break;
					}
				} else {
					throw new Exception(".primaryKeysAreSet SqlUtil Exception: Type not handled: " + key.getClass().getName());
				}
			}
		}

		return keysSet;
	}

	/**
	 * Adds the fields to group by to the sql builder.
	 *
	 * @param tableNickname
	 * @param baseVO
	 * @param sqlBuilder
	 */
	public static void getGroupByFromGroupByDescriptors(String tableNickname, BaseVO baseVO, SqlBuilder sqlBuilder) throws Exception {
		// Each group-by field is prefixed with the nickname. Example: fields a and b with nickname
		// t give "t.a, t.b".
		StringBuilder sb = new StringBuilder();
		tableNickname = TextUtil.appendPeriod(tableNickname);

		List<GroupByDescriptor> groupBy = baseVO.getGroupBy();

		if(groupBy != null && groupBy.size() > 0) {
			boolean first = true;
			for (GroupByDescriptor g : groupBy) {

				if(!first) {
					sb.append(", ");
				}
				sb.append(tableNickname).append(g.getFieldName());
				first = false;
			}
		}

		if(sqlBuilder != null) {
			sqlBuilder.addGroupBy(sb.toString());
		}
	}

	/**
	 *
	 * @param baseVO
	 * @param sqlBuilder
	 * @throws Exception
	 */
	public static void getGroupByFromGroupByOrdinalDescriptors(BaseVO baseVO, SqlBuilder sqlBuilder) throws Exception {
		// Ordinals are written as given and joined with ", ", with no nickname. Example: 1 and 3
		// give "1, 3".
		StringBuilder sb = new StringBuilder();
		List<GroupByOrdinalDescriptor> groupBy = baseVO.getOrdinalGroupBy();

		if(groupBy != null && groupBy.size() > 0) {
			boolean first = true;
			for (GroupByOrdinalDescriptor s : groupBy) {

				if(!first) {
					sb.append(", ");
				}

				sb.append(s.getOrdinal());
				first = false;
			}
		}

		if(sqlBuilder != null) {
			sqlBuilder.addGroupBy(sb.toString());
		}
	}

	/**
	 *
	 * @param baseVO
	 * @param sqlBuilder
	 * @throws Exception
	 */
	public static void getGroupByFromGroupByCustomDescriptors(BaseVO baseVO, SqlBuilder sqlBuilder) throws Exception {
		// Custom group-by values are raw SQL text joined with ", "; nothing is bound.
		StringBuilder sb = new StringBuilder();
		List<GroupByCustomDescriptor> groupBy = baseVO.getCustomGroupBy();

		if(groupBy != null && groupBy.size() > 0) {
			boolean first = true;
			for (GroupByCustomDescriptor c : groupBy) {

				if(!first) {
					sb.append(", ");
				}

				sb.append(c.getValue());
				first = false;
			}
		}

		if(sqlBuilder != null) {
			sqlBuilder.addGroupBy(sb.toString());
		}
	}

	/**
	 *
	 * @param baseVO
	 * @param sqlBuilder
	 * @throws Exception
	 */
	public static void getHavingDescriptor(BaseVO baseVO, SqlBuilder sqlBuilder) throws Exception {
		// The having text is raw and gets a trailing space; when there is none, an empty string is
		// still passed to addHaving.
		StringBuilder sb 		= new StringBuilder();
		HavingDescriptor having = baseVO.getHavingDescriptor();

		if(having != null) {
			sb.append(having.getValue()).append(" ");
		}

		if(sqlBuilder != null) {
			sqlBuilder.addHaving(sb.toString());
		}
	}

	/**
	 * Adds the order by to the sql builder.
	 *
	 * @param tableNickname Prefix for the field and table names.
	 * @param baseVO
	 * @param sqlBuilder
	 * @throws Exception
	 */
	public static void getOrderByFromSortDescriptors(String tableNickname, BaseVO baseVO, SqlBuilder sqlBuilder) throws Exception {
		// Each entry is the nickname-prefixed field followed by its direction, optionally wrapped
		// in upper() or lower(). Example: nickname t and field name with UPPER give "upper(t.name)
		// " followed by the direction.
		StringBuilder sb = new StringBuilder();
		tableNickname = TextUtil.appendPeriod(tableNickname);

		List<SortDescriptor> orderBy = baseVO.getOrderBy();

		if(orderBy != null && orderBy.size() > 0) {

			boolean first = true;
			for (SortDescriptor s : orderBy) {

				if(!first) {
					sb.append(", ");
				}

				String field = tableNickname + s.getOrderBy();
				if(s.getExp() != null) {
					if(s.getExp() == Exp.UPPER) {
						sb.append("upper(").append(field).append(") ").append(s.getDirection());
					} else if(s.getExp() == Exp.LOWER) {
						sb.append("lower(").append(field).append(") ").append(s.getDirection());
					}
				} else {
					sb.append(field).append(" ").append(s.getDirection());
				}

				first = false;
			}
		}

		if(sqlBuilder != null) {
			sqlBuilder.addOrderBy(sb.toString());
		}
	}

	/**
	 * Adds the order by to the sql builder.
	 *
	 * @param searchDispatcherParameters Used to find the table nicknames.
	 * @param baseVO
	 * @param sqlBuilder
	 * @throws Exception
	 */
	public static void getOrderByFromSortDescriptors(SearchDispatcherParameters searchDispatcherParameters, BaseVO baseVO, SqlBuilder sqlBuilder) throws Exception {
		// Here each sort field's nickname is looked up per field through TableNameHelper, so sorts
		// can refer to joined tables. Entries without a field descriptor are skipped and do not
		// take a comma.
		StringBuilder sb = new StringBuilder();

		List<SortDescriptor> orderBy = baseVO.getOrderBy();

		if(orderBy != null && orderBy.size() > 0) {

			boolean first = true;
			for (SortDescriptor s : orderBy) {

				if(s.getFieldDescriptor() != null) {
					if(!first) {
						sb.append(", ");
					}

					String tableNickname = TableNameHelper.getTableNickname(s.getFieldDescriptor(), searchDispatcherParameters);
					tableNickname  = TextUtil.appendPeriod(tableNickname);
					String field = tableNickname + s.getOrderBy();
					if(s.getExp() != null) {
						if(s.getExp() == Exp.UPPER) {
							sb.append("upper(").append(field).append(") ").append(s.getDirection());
						} else if(s.getExp() == Exp.LOWER) {
							sb.append("lower(").append(field + ") ").append(s.getDirection());
						}
					} else {
						sb.append(field).append(" ").append(s.getDirection());
					}

					first = false;
				}
			}
		}

		if(sqlBuilder != null) {
			sqlBuilder.addOrderBy(sb.toString());
		}
	}

	/**
	 * @param baseVO
	 * @param sqlBuilder
	 * @throws Exception
	 */
	public static void getOrderByFromSortOrdinalDescriptors(BaseVO baseVO, SqlBuilder sqlBuilder) throws Exception {
		// Each ordinal is followed by a space and its direction, and entries are joined with ", ".
		StringBuilder sb = new StringBuilder();
		List<SortOrdinalDescriptor> orderBy = baseVO.getOrdinalOrderBy();

		if(orderBy != null && orderBy.size() > 0) {

			boolean first = true;
			for (SortOrdinalDescriptor s : orderBy) {

				if(!first) {
					sb.append(", ");
				}

				sb.append(s.getOrdinal()).append(" ").append(s.getDirection());
				first = false;
			}
		}

		if(sqlBuilder != null) {
			sqlBuilder.addOrderBy(sb.toString());
		}
	}

	/**
	 * @param baseVO
	 * @param sqlBuilder
	 * @throws Exception
	 */
	public static void getOrderByFromSortCustomDescriptors(BaseVO baseVO, SqlBuilder sqlBuilder) throws Exception {
		// Custom sort values are raw SQL text joined with ", "; nothing is bound.
		StringBuilder sb = new StringBuilder();
		List<SortCustomDescriptor> orderBy = baseVO.getCustomOrderBy();

		if(orderBy != null && orderBy.size() > 0) {

			boolean first = true;
			for (SortCustomDescriptor s : orderBy) {

				if(!first) {
					sb.append(", ");
				}

				sb.append(s.getValue());
				first = false;
			}
		}

		if(sqlBuilder != null) {
			sqlBuilder.addOrderBy(sb.toString());
		}
	}

	/**
	 *
	 * @param findDescriptor
	 * @param questionMarkContainer
	 * @return
	 * @throws Exception
	 */
	public static String getWhereFromArrayDescriptor(FindDescriptor findDescriptor, QuestionMarkContainer questionMarkContainer) throws Exception {
		// Builds "(?,?,...)" from the array values, adding one mark per value named after the
		// descriptor's field. Example: integers 3 and 5 for field id give "(?,?)" with marks "3"
		// and "5". An empty array, an array whose values are all refused, or another array type
		// gives "".
		StringBuilder where = new StringBuilder();
		int count = 0;

		try {
			if(findDescriptor.getArrayDescriptor() instanceof StringArrayDescriptor) {
				StringArrayDescriptor stringArrayDescriptor = (StringArrayDescriptor) findDescriptor.getArrayDescriptor();

				for (String value : stringArrayDescriptor.getValues()) {
					TypeString fieldValue = new TypeString(value, findDescriptor.getFieldName());
					// The mark carries the value wrapped in single quotes, while the bound value
					// is a TypeString.
					QuestionMark questionMark = new QuestionMark(findDescriptor.getFieldName(), fieldValue, "'" + value + "'");
					// A value the container refuses as a repeat gets no placeholder either.
					if(!questionMarkContainer.add(questionMark)) {
						continue;
					}

					if(!TextUtil.isEmpty(where.toString())) {
						where.append(",");
					}

					where.append("?");
					count++;
				}
			} else if(findDescriptor.getArrayDescriptor() instanceof IntegerArrayDescriptor) {
				IntegerArrayDescriptor integerArrayDescriptor = (IntegerArrayDescriptor) findDescriptor.getArrayDescriptor();

				for (int value : integerArrayDescriptor.getValues()) {
					TypeInteger fieldValue = new TypeInteger(value, findDescriptor.getFieldName());
					QuestionMark questionMark = new QuestionMark(findDescriptor.getFieldName(), fieldValue, value + "");
					// A value the container refuses as a repeat gets no placeholder either.
					if(!questionMarkContainer.add(questionMark)) {
						continue;
					}

					if(!TextUtil.isEmpty(where.toString())) {
						where.append(",");
					}

					where.append("?");
					count++;
				}
			}
		} catch (Exception e) {
			System.out.println(".getWhereFromArrayDescriptor SqlUtil Exception: " + e.getMessage());
			throw e;
		}

		String leftParenthesis = "(";
		String rightParenthesis = ")";

		return !TextUtil.isEmpty(where.toString()) ? leftParenthesis + where.toString() + rightParenthesis : "";
	}

	/**
	 *
	 * @param tableNickname
	 * @param baseVO
	 * @param findDescriptor
	 * @param questionMarkContainer
	 * @return
	 * @throws Exception
	 */
	public static String getWhere(String tableNickname, BaseVO baseVO, FindDescriptor findDescriptor, QuestionMarkContainer questionMarkContainer) throws Exception {
		// Produces prepend, qualified field, comparator, placeholder and append for one find
		// descriptor. For a non-array descriptor, the descriptor's text value is reconciled with
		// the VO property of the same db field name, and that property becomes the bound
		// FieldType.
		String where 		= "";
		String nickName 	= TextUtil.appendPeriod(tableNickname);

		// A custom search is written after the field with a space and binds nothing. Example:
		// field status, nickname t and custom search in ('A','B') give prepend + "t.status in
		// ('A','B')" + append.
		if(!TextUtil.isEmpty(findDescriptor.getCustomSearch())) {
			where = findDescriptor.getPrepend() + nickName + findDescriptor.getFieldName() + " " + findDescriptor.getCustomSearch() + findDescriptor.getAppend();
		} else {
			String stringValue 		= findDescriptor.getValue();// value, if any, is always in string format.
			List <FieldType> propertyList = baseVO.getPropertyList();

			FieldType rawValue = null;
			boolean includeField = true;
			boolean isNull = false;

			// Arrays skip the property lookup because they bind their own values. If no property
			// matches, rawValue stays null and the mark added later carries no FieldType.
			if(!findDescriptor.hasArray()) {
				find:
				for (FieldType fieldType : propertyList) {
					if(findDescriptor.getFieldName().equals(fieldType.getDbFieldName())) {

						// The setValue calls below change this property object from the VO's
						// property list.
						rawValue = fieldType;

						// The descriptor's text fills the property only where the property looks
						// unset: an empty or '' string, a BigDecimal of "0", an Integer whose text
						// is "null", a null date, or another null value. A property that already
						// holds a value keeps it, so the bound value can differ from the
						// descriptor's text.
						if(stringValue != null) {
							if(fieldType instanceof TypeString && (TextUtil.isEmpty(rawValue.getValueAsString()) || "''".equals(rawValue.getValueAsString()))) {
								rawValue.setValue(stringValue);
							}
							if(fieldType instanceof TypeBigDecimal && rawValue.getValueAsString().equals("0")) {
								rawValue.setValue(stringValue);
							}
							if(fieldType instanceof TypeInteger && rawValue.getValueAsString().equals("null")) {
								// Example: the value "12" on an Integer property whose text is
								// "null" sets it to 12, and an empty value sets 0. Non-numeric
								// text throws NumberFormatException.
								rawValue.setValue(TextUtil.isEmpty(stringValue) ? 0 : Integer.parseInt(stringValue));
							}
							// A date given as text is read in the default date format.
							if(fieldType instanceof TypeDate && rawValue.getValue() == null && !TextUtil.isEmpty(stringValue)) {
								rawValue.setValue(DateFormats.getDefaultDateFormat().parse(stringValue));
								// The string form is replaced by FormatUtil's SQL date text, so
								// the mark carries that rather than the client's text.
								stringValue = FormatUtil.getSqlDate((TypeDate) rawValue);
							}
							// The other column types are filled from the text in their own Java type.
							if(rawValue.getValue() == null && !TextUtil.isEmpty(stringValue)) {
								if(fieldType instanceof TypeDouble) {
									rawValue.setValue(Double.valueOf(stringValue));
								} else if(fieldType instanceof TypeFloat) {
									rawValue.setValue(Float.valueOf(stringValue));
								} else if(fieldType instanceof TypeLong) {
									rawValue.setValue(Long.valueOf(stringValue));
								} else if(fieldType instanceof TypeShort) {
									rawValue.setValue(Short.valueOf(stringValue));
								} else if(fieldType instanceof TypeBoolean) {
									rawValue.setValue(TextUtil.booleanValue(stringValue));
								} else if(fieldType instanceof TypeText) {
									rawValue.setValue(stringValue);
								}
							}
						}

						// asNull sets the property as null and leaves the string empty. Later no
						// mark is added and no "?" is written, so the comparator and append text
						// must complete the clause themselves.
						if(findDescriptor.asNull()) {
							stringValue = "";
							rawValue.setAsNull();
							isNull = true;
						} else {
							// An empty or "0" value is replaced by the property's own formatted
							// value (SQL date text for dates), so a descriptor without a usable
							// value falls back to what the VO holds.
							if(TextUtil.isEmpty(stringValue) || "0".equalsIgnoreCase(stringValue)) {
								if(fieldType instanceof TypeDate) {
									stringValue = FormatUtil.getSqlDate((TypeDate) fieldType);
								} else {
									stringValue = FormatUtil.getFormattedValue(fieldType);
								}

								// Should be an empty string.
								if(TextUtil.isEmpty(stringValue)) {
									stringValue = "";
								}
							}

							// Make sure a string value has quotes around it.
							if(!TextUtil.isEmpty(stringValue) && fieldType instanceof TypeString && needsQuotes(stringValue)) {
								stringValue = "'" + stringValue + "'";
							}
						}

						break find;
					}
				}
			}

			// Build the where clause
			if(includeField) {
				// The comparator defaults to "=" and is written with no surrounding spaces.
				// Example: field code, value ABC and nickname t give "t.code=?".
				String comparator = "=";
				if(findDescriptor.getWhereOperationType() != null) {
					comparator = findDescriptor.getWhereOperationType().toString();
				}

				String questionMark = "";

				if(findDescriptor.hasArray()) {
					questionMark = getWhereFromArrayDescriptor(findDescriptor, questionMarkContainer);
				} else {
					if(!isNull) {
						// The mark is named with the qualified field name, e.g. "t.code".
						questionMarkContainer.addQuestionMark(nickName + findDescriptor.getFieldName(), rawValue, stringValue);
						questionMark = "?";
					}
				}

				// The table and field descriptor takes priority over everything
				String fieldName = findDescriptor.getFieldName();
				// A table-and-field descriptor replaces both qualifier and column: its table name,
				// not the nickname, becomes the prefix, or no prefix when the name is empty. The
				// mark added above keeps its nickname-based name.
				if(findDescriptor.hasTableAndFiedldDescriptor()) {
					if(!TextUtil.isEmpty(findDescriptor.getTableAndFieldDescriptor().getTableName())) {
						nickName = TextUtil.appendPeriod(findDescriptor.getTableAndFieldDescriptor().getTableName());
					} else {
						nickName = "";
					}
					fieldName = findDescriptor.getTableAndFieldDescriptor().getFieldDescriptor().getDbFieldName();
				}

				where = findDescriptor.getPrepend() + nickName + fieldName + comparator + questionMark + findDescriptor.getAppend();
			}
		}

		return where;
	}

	/**
	 *
	 * @param value
	 * @return
	 */
	public static boolean needsQuotes(String value) {
		// If the value starts with a ( then we'll assume its a nested select and don't need quotes.
		// If we don't have a ( but we do have a ) then we know there are parenthesis. But if we strip them out for testing and still need quotes then we'll stick with that.

		String copyOfValue = value;

		// Parentheses are removed unless the value starts with one. Then hyphens, underscores,
		// exclamation marks and spaces are removed, and quotes are needed only if what remains is
		// letters and digits alone. Examples: ABC-12 needs quotes; "(select 1)" keeps its
		// parentheses and does not; a.b and 'x' do not, because of the dot and the quotes.
		if(!copyOfValue.trim().startsWith("(")) {
			copyOfValue = copyOfValue.replaceAll("\\(", "");
			copyOfValue = copyOfValue.replaceAll("\\)", "");
		}

		copyOfValue = copyOfValue.replaceAll("-", "");
		copyOfValue = copyOfValue.replaceAll("_", "");
		copyOfValue = copyOfValue.replaceAll("!", "");
		copyOfValue = copyOfValue.replaceAll(" ", "");

		boolean needQuotes = copyOfValue.matches("[a-zA-Z0-9]+");
		if(!needQuotes && copyOfValue.trim().startsWith("(")) {
			needQuotes = false;
		}

		return needQuotes;
	}

	/**
	 * Returns true if a field operation uses the position of the field descriptor.
	 *
	 * @param fieldDescriptor
	 * @param baseVO
	 * @return
	 */
	public static boolean excludeField(FieldDescriptor fieldDescriptor, BaseVO baseVO) {
		// A field is matched against the field operations by position alone; without any
		// operations the result is false.
		boolean excludeFieldFromWhereClause = false;
		if(baseVO.getFieldOperations() != null && baseVO.getFieldOperations().size() > 0) {
			for (FieldOperationDescriptor fieldOperationDescriptor : baseVO.getFieldOperations()) {
				if(fieldOperationDescriptor.getFieldDescriptor().getPosition() == fieldDescriptor.getPosition()) {
					excludeFieldFromWhereClause = true;
				}
			}
		} else {
			excludeFieldFromWhereClause = false;
		}
		return excludeFieldFromWhereClause;
	}

	/**
	 * Generates a list of database fields for the select statements.
	 *
	 * @param baseVO
	 * @param tableNickname Prefix for the field and table names.
	 * @param specificFields
	 * @param sqlBuilder
	 * @param questionMarkContainer
	 * @return
	 * @throws Exception
	 */
	public static String getFields(BaseVO baseVO, String tableNickname, List<FieldType> specificFields, SqlBuilder sqlBuilder, QuestionMarkContainer questionMarkContainer) throws Exception {
		// Works in two modes. With field operations, requested fields that no operation targets
		// are listed first, then each operation as "op(field) as alias". Without operations, the
		// requested fields, constants and expressions included, are listed and then collapsed to
		// "nick.*" when no alias was involved and every property was requested.
		StringBuilder sb = new StringBuilder();

		try {
			String nickName = TextUtil.appendPeriod(tableNickname);

			// If field operations have been set then we use a different method
			if(hasFieldOperations(baseVO)) {

				// If specific fields were set and they don't conflict with a field operation (aggregation) then those need to be added.
				if(specificFields != null && specificFields.size() > 0) {
					for (int i = 0; i < specificFields.size(); i++) {
						FieldType fieldObject 	= specificFields.get(i);

						// A requested field is left out when an operation without its own
						// expression targets the same table name plus column. Both sides of the
						// comparison join table name and column with no separator.
						boolean hasOperators = false;
						for (FieldOperationDescriptor fieldOperationDescriptor : baseVO.getFieldOperations()) {

							if(fieldOperationDescriptor.hasExpression()) {
								continue;
							}

							int position = fieldOperationDescriptor.getFieldDescriptor().getPosition();
							// ALL_FIELDS means the operation covers all rows. It is written as
							// "*", and a TypeDouble is used as its field type.
							FieldType fieldType = position == FieldConstant.ALL_FIELDS ? new TypeDouble() : baseVO.getPropertyList().get(position);

							String tableAndFieldName = fieldType.getTableName() + fieldType.getDbFieldName();
							String specifiedFieldName = fieldObject.getTableName() + fieldObject.getDbFieldName();

							if(tableAndFieldName.equals(specifiedFieldName)) {
								hasOperators = true;
								break;
							}
						}

						if(!hasOperators) {

							if(fieldObject instanceof FieldConstant) {

								if(!TextUtil.isEmpty(((FieldConstant) fieldObject).getFieldAlias())) {
									String alias = ((FieldConstant) fieldObject).getValue() + " as " + ((FieldConstant) fieldObject).getFieldAlias();
									// An aliased constant is skipped when the builder's field
									// section already contains the exact "value as alias" text.
									if(!sqlBuilder.getFields().toString().contains(alias)) {
										// A comma goes before an item only when something precedes
										// it and the text does not already end with a comma.
										if(!TextUtil.isEmpty(sb.toString()) && !sb.toString().endsWith(",")) {
											sb.append(",");
										}
										sb.append(alias);
									}
								} else {
									if(!TextUtil.isEmpty(sb.toString()) && !sb.toString().endsWith(",")) {
										sb.append(",");
									}
									sb.append(((FieldConstant) fieldObject).getValue());
								}
							} else {
								String tableAndFieldName = nickName + fieldObject.getDbFieldName() + getAlias(baseVO, fieldObject.getFieldDescriptor());

								if(!TextUtil.isEmpty(sb.toString()) && !sb.toString().endsWith(",")) {
									sb.append(",");
								}
								sb.append(tableAndFieldName);
							}
						}
						fieldObject = null;
					}
				}

				for (FieldOperationDescriptor fieldOperationDescriptor : baseVO.getFieldOperations()) {

					if(fieldOperationDescriptor instanceof Expression || fieldOperationDescriptor.hasExpression()) {

						Expression expressionDescriptor = null;

						if(fieldOperationDescriptor instanceof Expression) {
							expressionDescriptor = (Expression) fieldOperationDescriptor;
						} else if(fieldOperationDescriptor.hasExpression()) {
							expressionDescriptor = fieldOperationDescriptor.getExpressionDescriptor();
						}

						if(!TextUtil.isEmpty(sb.toString())) {
							sb.append(",");
						}

						// The expression's alias is cleared on the descriptor itself, so the alias
						// comes only from addFieldOpertationSQL.
						expressionDescriptor.setAlias("");

						String expression = getExpression(nickName, baseVO, expressionDescriptor, questionMarkContainer, null).trim();
						sb.append(addFieldOpertationSQL(fieldOperationDescriptor ,fieldOperationDescriptor.getFieldType(), expression));

					} else {
						int position = fieldOperationDescriptor.getFieldDescriptor().getPosition();
						// ALL_FIELDS writes "*" and uses a new TypeDouble as the field type; that
						// type's db field name then feeds the default alias.
						FieldType fieldType = position == FieldConstant.ALL_FIELDS ? new TypeDouble() : baseVO.getPropertyList().get(position);

						String tableAndFieldName = position == FieldConstant.ALL_FIELDS ? "*" : nickName + fieldType.getDbFieldName();

						tableAndFieldName = addFieldOpertationSQL(fieldOperationDescriptor, fieldType, tableAndFieldName);

						if(!TextUtil.isEmpty(sb.toString())) {
							sb.append(",");
						}

						sb.append(tableAndFieldName);
					}
				}

			} else {
				// If we don't have any field operations we build the fields like this
				boolean hasAliases		= false;
				boolean hasExpressions	= false;

				// Check the specific fields for aliases and expressions.
				if(specificFields != null && specificFields.size() > 0) {
					for (int i = 0; i < specificFields.size(); i++) {

						boolean fieldAppended 	= false;
						FieldType fieldObject 	= specificFields.get(i);

						if(fieldObject instanceof FieldConstant) {
							if(!TextUtil.isEmpty(((FieldConstant) fieldObject).getFieldAlias())) {
								String alias = ((FieldConstant) fieldObject).getValue() + " as " + ((FieldConstant) fieldObject).getFieldAlias();
								if(!sqlBuilder.getFields().toString().contains(alias)) {
									sb.append(alias);
									fieldAppended = true;
									hasAliases = true;
								}
							} else {
								sb.append(((FieldConstant) fieldObject).getValue());
								fieldAppended = true;
							}
						} else if(fieldObject instanceof Expression) {
							String expression = getExpression(nickName, baseVO, (Expression) fieldObject, questionMarkContainer, null).trim();
							if(((Expression) fieldObject).hasAlias()) {
								hasAliases	= true;
							}

							if(!TextUtil.isEmpty(expression)) {
								sb.append(expression);
								fieldAppended = true;
							}

						} else  {
							// The field's alias comes from getAlias, which may register it on the
							// VO first; any alias prevents the collapse to "*" below.
							String alias = getAlias(baseVO, fieldObject.getFieldDescriptor());

							if(!TextUtil.isEmpty(alias)) {
								hasAliases = true;
							}

							String tableAndFieldName = nickName + fieldObject.getDbFieldName() + alias;
							sb.append(tableAndFieldName);
							fieldAppended = true;
						}
						fieldObject = null;

						if(fieldAppended) {
							// In this mode a comma follows each appended item except the last
							// requested one.
							if(!sb.toString().endsWith(",") && i < specificFields.size() - 1) {
								sb.append(",");
							}
						}
					}
				}

				// If we don't have aliases and
				// we have all the properties then we just select *
				if(!hasAliases && !hasExpressions && (specificFields.size() == baseVO.getPropertyList().size())) {
					sb = new StringBuilder();

					sb.append(nickName + "*");
				}

			}

		} catch (Exception e) {
			System.out.println(".getFields SqlUtil Exception: " + e.getMessage());
			throw e;
		}

		return sb.toString();
	}

	/**
	 * Does the baseVO have fieldOperations.
	 *
	 * @param baseVO
	 * @return
	 */
	private static boolean hasFieldOperations(BaseVO baseVO) {
		if(baseVO != null && baseVO.getFieldOperations() != null && baseVO.getFieldOperations().size() > 0) {
			return true;
		}

		return false;
	}

	/**
	 * Return the fields alias
	 *
	 * @param baseVO
	 * @param fieldDescriptor
	 * @return
	 */
	private static String getAlias(BaseVO baseVO, FieldDescriptor fieldDescriptor) {
		// A descriptor's own field alias is first registered on the VO under the VO's table alias.
		// The returned " as alias" comes from the VO's lookup, so an alias registered earlier is
		// still used when the descriptor has none.
		if(fieldDescriptor == null) {
			return "";
		}
		if(!TextUtil.isEmpty(fieldDescriptor.getFieldAlias())) {
			baseVO.setFieldAlias(fieldDescriptor, fieldDescriptor.getFieldAlias(), baseVO.getTableAlias());
		}

		AliasMapContainer aliasMapContainer = baseVO.getFieldAlias(fieldDescriptor);

		return aliasMapContainer != null ?  " as " + aliasMapContainer.getFieldAlias() : "";
	}

	/**
	 * Adds an alias to the field operation if as not already defined.
	 *
	 * @param fieldOperationDescriptor
	 * @param fieldType
	 * @param field
	 * @return
	 * @throws Exception
	 */
	public static String addFieldOpertationSQL(FieldOperationDescriptor fieldOperationDescriptor, FieldType fieldType, String field) throws Exception {
		try {
			// Alias priority: the operation's alias, then its field descriptor's alias, then a
			// derived one. Example: an operation over column amount with no alias gives
			// "<op>(t.amount) as amount_<op>", where <op> is the operation type's text.
			String alias = fieldOperationDescriptor.getAlias();
			if(TextUtil.isEmpty(alias) && fieldOperationDescriptor.hasFieldDescriptor()) {
				alias = fieldOperationDescriptor.getFieldDescriptor().getFieldAlias();
			}
			// The appended operation sits between the closing parenthesis and the alias.
			String appendedOperation = fieldOperationDescriptor.hasAppendedFieldOperationDescriptor() ? getAppendedFieldOperation(fieldOperationDescriptor) : "";
			FieldOperationType fieldOperationType = fieldOperationDescriptor.getFieldOperationType();

			// The alias has been removed so we don't need to add it back.
			if(fieldOperationDescriptor.aliasRemoved()) {
				return fieldOperationType.toString() + "(" + field + ")" + appendedOperation;
			}

			if(TextUtil.isEmpty(alias)) {
				// When the column name is empty or equals the operation text, the alias is just
				// the operation text.
				if(!TextUtil.isEmpty(fieldType.getDbFieldName()) && !fieldOperationType.toString().equals(fieldType.getDbFieldName())) {
					alias = fieldType.getDbFieldName() + "_" + fieldOperationType.toString();
				} else {
					alias = fieldOperationType.toString();
				}
			}
			// The chosen alias is stored back on the descriptor, so later calls and callers
			// reading the descriptor see the derived name.
			fieldOperationDescriptor.setAlias(alias);

			return fieldOperationType.toString() + "(" + field + ")" + appendedOperation + " as " + alias;
		} catch (Exception e) {
			System.out.println(".addFieldOpertationSQL SqlUtil Exception: " + e.getMessage());
			throw e;
		}
	}

	/**
	 * Returns the appended field operation, or an empty string if there is none.
	 *
	 * @param fieldOperationDescriptor
	 * @return
	 * @throws Exception
	 */
	public static String getAppendedFieldOperation(FieldOperationDescriptor fieldOperationDescriptor) throws Exception {
		String operation = "";

		try {
			if(fieldOperationDescriptor.hasAppendedFieldOperationDescriptor()) {
		    	FieldOperationType appendedFieldOperationType = fieldOperationDescriptor.getAppendedFieldOperationType();
		    	FieldType appendedFieldType = fieldOperationDescriptor.getAppendedFieldType();
		    	// The result has the shape " <appended operation> <value>", with the appended
		    	// field's value written as text, not bound.
		    	operation = " " + appendedFieldOperationType.toString() + " " + appendedFieldType.getValueAsString();
			}
		} catch (Exception e) {
			System.out.println(".getAppendedFieldOperation SqlUtil Exception: " + e.getMessage());
			throw e;
		}

	    return operation;
	}

	/**
	 * Returns an insert statement for the specified insertable fields.
	 *
	 * @param nativeDescriptor
	 * @param baseVO
	 * @param insertableValues
	 * @return
	 * @throws Exception
	 */
	public static StatementContainer getInsertStatement(NativeDescriptor nativeDescriptor, BaseVO baseVO, List<FieldType> insertableValues) throws Exception {
		try {

			if(nativeDescriptor != null) {
	    		return new StatementContainer(nativeDescriptor.getStatement(), nativeDescriptor.getQuestionMarkContainer());
	    	}

			// Build the insert statement
			String tableName 		= baseVO.getTableDescriptor().getTableName();
			// This container stays empty; the values to bind are handed over as insertableValues
			// inside the StatementContainer instead.
			QuestionMarkContainer questionMarkContainer = new QuestionMarkContainer();
			StringBuilder sb 		= new StringBuilder();
			sb.append("insert into " + tableName);

			// With a from BO the statement becomes "insert into table(cols) <select>", with the
			// select text taken from ReflectionUtil for the from BO's class. The columns are
			// parenthesised only when there are two or more.
			if(baseVO.getFrom() != null) {

				if(insertableValues.size() > 0) {
					if(insertableValues.size() > 1) {
						sb.append("(");
					}
					// Fields into insert into.
					for (int i = 0; i < insertableValues.size(); i++) {
						FieldType field = insertableValues.get(i);
						if(field instanceof FieldConstant) {

							if(!TextUtil.isEmpty(((FieldConstant) field).getFieldAlias())) {
								String alias = ((FieldConstant) field).getValue() + " as " + ((FieldConstant) field).getFieldAlias();
								sb.append(alias);
							} else {
								sb.append(((FieldConstant) field).getValue());
							}
						} else {
							if(i > 0) {
								sb.append(",");
							}
							sb.append(field.getDbFieldName());
						}

						field = null;
					}
					if(insertableValues.size() > 1) {
						sb.append(")");
					}
				}

				// From
				sb.append(" " + ReflectionUtil.getSql(baseVO.getFrom().getBoExtendedClass()));
			} else {
				// Fields into insert into.
				if(insertableValues.size() > 0) {

					// Otherwise the statement has the shape "insert into t (a,b) values (?,?)",
					// with one "?" per insertable value in list order. With no values only "insert
					// into t" is produced.
					sb.append(" (");
					for (int i = 0; i < insertableValues.size(); i++) {
						FieldType field = insertableValues.get(i);
						sb.append(field.getDbFieldName());

						if(i < insertableValues.size() - 1){
							sb.append(",");
						}
						field = null;
					}
					sb.append(") values (" + getPreparedStatementQuestionMarks(insertableValues.size()) + ")");
				}
			}

			return new StatementContainer(sb.toString(), questionMarkContainer, insertableValues);
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Returns an update statement for the specified updatable fields.
	 *
	 * @param nativeDescriptor
	 * @param baseVO
	 * @param updatableValues
	 * @param aliases
	 * @return
	 * @throws Exception
	 */
	public static StatementContainer getUpdateStatement(NativeDescriptor nativeDescriptor, BaseVO baseVO, List<FieldType> updatableValues, List<AliasMapContainer> aliases) throws Exception {
		try {
			if(nativeDescriptor != null) {
	    		return new StatementContainer(nativeDescriptor.getStatement(), nativeDescriptor.getQuestionMarkContainer());
	    	}

			String tableName = baseVO.getTableDescriptor().getTableName();
			QuestionMarkContainer questionMarkContainer = new QuestionMarkContainer();
			// Duplicates are allowed here so that equal marks, such as a key that appears both in
			// the set list and in the where clause, are all kept.
			questionMarkContainer.setAllowDuplicates(true);

			StringBuilder sb = new StringBuilder();

			if(updatableValues != null && updatableValues.size() > 0) {
				List<FieldType> primaryKeyObjects = null;
				sb.append("update " + tableName + " set ");

				// With a from BO the set list has the shape "(cols) = (select)", and the set part
				// adds no marks.
				if(baseVO.getFrom() != null) {

					if(updatableValues.size() > 1) {
						sb.append("(");
					}

					// Fields to update.
					for (int i = 0; i < updatableValues.size(); i++) {
						FieldType field = updatableValues.get(i);
						if(field instanceof FieldConstant) {

							if(!TextUtil.isEmpty(((FieldConstant) field).getFieldAlias())) {
								String alias = ((FieldConstant) field).getValue() + " as " + ((FieldConstant) field).getFieldAlias();
								sb.append(alias);
							} else {
								sb.append(((FieldConstant) field).getValue());
							}
						} else {
							if(i > 0) {
								sb.append(",");
							}
							sb.append(field.getDbFieldName());
						}
						field = null;
					}
					if(updatableValues.size() > 1) {
						sb.append(")");
					}

					// From
					sb.append(" = (" + ReflectionUtil.getSql(baseVO.getFrom().getBoExtendedClass()) + ")");
				} else {

					for (int i = 0; i < updatableValues.size(); i++) {
						FieldType field = updatableValues.get(i);

						// Primary keys are collected for the where clause and left out of the set
						// list, unless every updatable value is a key, in which case all of them
						// are set.
						if(field.isPrimaryKey()) {
							if(primaryKeyObjects == null) {
								primaryKeyObjects = new ArrayList<FieldType>();
							}
							primaryKeyObjects.add(field);
						}

						if(!field.isPrimaryKey() || updatableValuesOnlyContainsPrimaryKeys(updatableValues)) {
							if(field instanceof FieldConstant) {
								if(!sb.toString().endsWith(" set ")) {
									sb.append(",");
								}
								// Constants are set by their field alias rather than by a db field
								// name.
								sb.append(field.getFieldAlias() + "=?");
								questionMarkContainer.add(new QuestionMark(field.getFieldAlias(), field, field.getValueAsString()));
							} else {
								if(!sb.toString().endsWith(" set ")) {
									sb.append(",");
								}
								sb.append(field.getDbFieldName() + "=?");
								questionMarkContainer.add(new QuestionMark(field.getDbFieldName(), field, field.getValueAsString()));
							}
						}
						field = null;
					}
				}

		    	// Add where descriptors if they have been specified by the client.
				boolean whereAdded = getWhereClauseForUpdateAndDeleteStaments(UPDATE, baseVO, questionMarkContainer, aliases, sb);

				if(!whereAdded) {
					// Check for header primary keys.
					if(primaryKeyObjects != null && primaryKeyObjects.size() > 0) {

						for (FieldType primaryKeyObject : primaryKeyObjects) {
							boolean isEmpty = false;
							if(primaryKeyObject instanceof TypeInteger) {
								isEmpty = ((TypeInteger) primaryKeyObject).getValue() == 0;
							} else if(primaryKeyObject instanceof TypeString) {
								isEmpty = TextUtil.isEmpty(((TypeString) primaryKeyObject).getValue());
							} else if(primaryKeyObject instanceof TypeDate) {
								isEmpty = ((TypeDate) primaryKeyObject).getValue() == null;
							} else {
								throw new Exception(".getUpdateStatement SqlUtil Exception: Type not handled - " + primaryKeyObject.getClass().getName());
							}
							if(primaryKeyObject == null && primaryKeyObject.getValue() == null) {
								//-- nothing...  we know its null already
							} else {

								if(!sb.toString().contains(" where ")) {
									sb.append(" where ");
								} else {
									sb.append(" and ");
								}
								// Each key condition goes through getWhere with the key's own
								// text, so it binds the VO property of that name. Example:
								// updating name with key id holding 9 gives "update t set name=?
								// where id=?".
								sb.append(getWhere("", baseVO, new FindDescriptor(primaryKeyObject.getDbFieldName(), primaryKeyObject.getValueAsString()), questionMarkContainer));
							}
						}
					}
					// No primary keys.
					else {
						// An update with no find or where descriptors and no key among the
						// updatable values throws, rather than updating every row.
						throw new Exception(".getUpdateStatement SqlUtil Exception: No primary keys specified");
					}
				}
				primaryKeyObjects = null;
			}

			// An empty or null updatable list yields empty statement text.
			return new StatementContainer(sb.toString(), questionMarkContainer, null);
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Returns true if all the updatable values are primary keys.
	 *
	 * @param updatableValues
	 * @return
	 */
	private static boolean updatableValuesOnlyContainsPrimaryKeys(List<FieldType> updatableValues) {
		boolean allUpdatableValuesArePrimaryKeys = true;

		if(updatableValues != null && updatableValues.size() > 0) {
			for (FieldType field : updatableValues) {
				if(!field.isPrimaryKey()) {
					allUpdatableValuesArePrimaryKeys = false;
					break;
				}
			}
		}

		return allUpdatableValuesArePrimaryKeys;
	}

	/**
	 * Builds the where clause from the find and where descriptors or, if none are set, from the deletable values.
	 *
	 * @param nativeDescriptor
	 * @param baseVO
	 * @param aliases
	 * @return
	 * @throws Exception
	 */
	public static StatementContainer getDeleteStatement(NativeDescriptor nativeDescriptor, BaseVO baseVO, List<AliasMapContainer> aliases) throws Exception {
		try {
			if(nativeDescriptor != null) {
				// Unlike the other builders, this returns the native descriptor's own
				// StatementContainer.
				return nativeDescriptor.getStatementContainer();
			}
			QuestionMarkContainer questionMarkContainer = new QuestionMarkContainer();
			StringBuilder sb = new StringBuilder();

			if(baseVO != null) {
				// Add the delete to the SQL statement.
				sb.append("delete from " + baseVO.getTableDescriptor().getTableName());

				// Add where descriptors if they have been specified by the client.
				boolean whereAdded = getWhereClauseForUpdateAndDeleteStaments(DELETE, baseVO, questionMarkContainer, aliases, sb);

				// Add where clause from the client object.
				if(!whereAdded) {
					// When neither find nor where descriptors are given, each deletable value
					// becomes an equality joined with " and ". With no deletable values the
					// statement stays "delete from table" and no exception is thrown.
					whereAdded = getWhereClauseFromProperties(baseVO, questionMarkContainer, sb);
				}
			}

			return new StatementContainer(sb.toString(), questionMarkContainer);
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 *
	 * @param callingMethod
	 * @param baseVO
	 * @param questionMarkContainer
	 * @param aliases
	 * @param sb
	 * @return
	 * @throws Exception
	 */
	private static boolean getWhereClauseForUpdateAndDeleteStaments(int callingMethod, BaseVO baseVO, QuestionMarkContainer questionMarkContainer, List<AliasMapContainer> aliases, StringBuilder sb) throws Exception {
		try {
			boolean whereAdded  = false;

			// Add FindByDescriptors
			String tableNickname = "";
			if(baseVO.getFindBy() != null && baseVO.getFindBy().size() > 0) {
				// Here appendWhere is true, so the find conditions bring their own " where ".
				String whereAppend = getWhereFromFindDescriptors(callingMethod, tableNickname, baseVO, questionMarkContainer, true);
				if(!TextUtil.isEmpty(whereAppend)) {
					sb.append(whereAppend);
					whereAdded = true;
				}
			}

			// Add additional where clauses from the client.
			if(baseVO.getWhereDescriptors() != null && baseVO.getWhereDescriptors().size() > 0) {
				List<WhereDescriptor> whereDescriptors = baseVO.getWhereDescriptors();
				if(whereDescriptors != null && whereDescriptors.size() > 0) {
					for (int i = 0; i < whereDescriptors.size(); i++) {
						// Each where descriptor is joined by its own conditional type, defaulting
						// to " and ", or by " where " while the statement text does not yet
						// contain "where".
						String conditional	= whereDescriptors.get(i).getConditionalType() != null ? " " + whereDescriptors.get(i).getConditionalType() + " " : " and ";
						String andOrWhere	= sb.toString().contains("where") ? conditional : " where ";

						if(whereDescriptors.get(i) instanceof WhereSelectDescriptor) {
							WhereSelectDescriptor whereSelectDescriptor = (WhereSelectDescriptor) whereDescriptors.get(i);
							sb.append(andOrWhere + getSqlFromWhereSelectDescriptor(tableNickname, whereSelectDescriptor, aliases, questionMarkContainer));
						} else {
							WhereCustomDescriptor whereCustomDescriptor = (WhereCustomDescriptor) whereDescriptors.get(i);
							sb.append(andOrWhere + getSqlFromWhereCustomDescriptor(whereCustomDescriptor, questionMarkContainer));
						}
					}
				}
				// whereAdded becomes true whenever a non-empty where descriptor list is present.
				whereAdded = true;
			}

			return whereAdded;
		} catch (Exception e) {
			System.out.println(".getWhereClauseForUpdateAndDeleteStaments SqlUtil Exception: " + e.getMessage());
			throw e;
		}
	}

	/**
	 *
	 * @param baseVO
	 * @param questionMarkContainer
	 * @param sb
	 * @throws Exception
	 */
	private static boolean getWhereClauseFromProperties(BaseVO baseVO, QuestionMarkContainer questionMarkContainer, StringBuilder sb) throws Exception {
		try {
			boolean whereAdded  = false;

			// Add where clause from the client object.
			String tableNickname = "";
			List<FieldType> deletableValues = baseVO.getDeletableValues();

			if(deletableValues != null && deletableValues.size() > 0) {
				for (int i = 0; i < deletableValues.size(); i++) {
					// Example: deletable values id=3 and type=A give " where id=? and type=?",
					// with the string value marked as 'A'.
					String andOrWhere = sb.toString().contains("where") ? " and " : " where ";
					FindDescriptor findDescriptor = new FindDescriptor(deletableValues.get(i).getDbFieldName(), deletableValues.get(i).getValueAsString());
					sb.append(andOrWhere + getWhere(tableNickname, baseVO, findDescriptor, questionMarkContainer));
				}
				whereAdded = true;
			}

			return whereAdded;
		} catch (Exception e) {
			System.out.println(".getWhereClauseFromProperties SqlUtil Exception: " + e.getMessage());
			throw e;
		}
	}

	/**
	 * Returns a truncate statement.
	 *
	 * @param nativeDescriptor
	 * @param truncateDescriptor
	 * @return
	 * @throws Exception
	 */
	public static StatementContainer getTruncateStatement(NativeDescriptor nativeDescriptor, TruncateDescriptor truncateDescriptor) throws Exception {

		if(nativeDescriptor != null) {
			return new StatementContainer(nativeDescriptor.getStatement(), nativeDescriptor.getQuestionMarkContainer());
		}

		// Only the VO's table name is used, and the statement binds no parameters.
		BaseVO baseVO 		= truncateDescriptor.getTruncateTable().getBaseVO();
		boolean dropStorage = truncateDescriptor.dropStorage();

		// Build truncate
		String truncateStatement = "truncate " + baseVO.getTableDescriptor().getTableName() + (dropStorage ? " drop storage immediate" : "");

		return new StatementContainer(truncateStatement);
	}

	/**
	 * Returns an update statistics statement.
	 *
	 * @param statisticsDescriptor
	 * @return
	 * @throws Exception
	 */
	public static StatementContainer getUpdateStatisticsStatement(UpdateStatisticsDescriptor statisticsDescriptor) throws Exception {
		// The result has the shape "update statistics for table t(col)"; a field is required, so
		// statistics are always for one column.
		BaseVO baseVO 				= statisticsDescriptor.getStatisticsTable().getBaseVO();
		FieldDescriptor field		= statisticsDescriptor.getField();

		// Throw exception if there is no field passed.
		if(field == null) {
			throw new Exception(".getUpdateStatisticsStatement SqlUtil Exception: Update Statistics field must be set.");
		}

		// Build update stats
		String updateStatisticsStatement = "update statistics for table " + baseVO.getTableDescriptor().getTableName() + "(" + field.getDbFieldName() + ")";

		return new StatementContainer(updateStatisticsStatement);
	}

	/**
	 * Returns the number of primary keys for the BO.
	 *
	 * @param baseVO
	 * @return
	 */
	public static int countPrimaryKeys(BaseVO baseVO) {
		// Counts every key in the property list, whether or not it holds a value.
		int primaryKeyCount = 0;

		FieldType field 		= null;
		List<FieldType> properties 	= baseVO.getPropertyList();

		for (int i = 0; i < properties.size(); i++) {
			field = properties.get(i);

			if(field.isPrimaryKey()) {
				primaryKeyCount++;
			}

			field = null;
		}

		return primaryKeyCount;
	}

	/**
	 * Returns a string of prepared statement question marks comma separated using the passed number.
	 * For example, a number of 3 will return ?,?,?
	 *
	 * @param numberOfMarks
	 * @return
	 */
	public static String getPreparedStatementQuestionMarks(int numberOfMarks) {
		// Zero or a negative count gives "".
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < numberOfMarks; i++) {
			sb.append("?");
			if(i < numberOfMarks - 1) {
				sb.append(",");
			}
		}
		return sb.toString();
	}

	/**
	 * Return the nickname for the table
	 *
	 * @param baseVO
	 * @param systemGeneratedNickname
	 * @param numberOfSearchDescriptors
	 * @return
	 */
	public static String getTableNickname(BaseVO baseVO, String systemGeneratedNickname, int numberOfSearchDescriptors) {
		// A system nickname is used only when more than one search descriptor is involved, so
		// single-table searches stay unqualified; a table alias on the VO overrides either case.
		// Example: two descriptors and nickname t1 with no alias give t1, and one descriptor gives
		// "".
		String nickname = numberOfSearchDescriptors > 1 ? systemGeneratedNickname : "";
		if(baseVO.getTableDescriptor() != null && !TextUtil.isEmpty(baseVO.getTableDescriptor().getTableAlias())) {
			nickname = baseVO.getTableDescriptor().getTableAlias();
		}
		return nickname;
	}

	/**
	 * Only a single trailing comma is removed; empty input is returned unchanged.
	 */
	public static String removeTrailingComma(String string) {
		if(!TextUtil.isEmpty(string)) {
			if(string.endsWith(",")) {
				string = string.substring(0, string.length() - 1);
			}
		}
		return string;
	}

	/**
	 *
	 * @param tableNickname
	 * @param searchDescriptor
	 * @param mainSearchDescriptor
	 * @param questionMarkContainer
	 * @param aliases
	 * @param sqlBuilder
	 * @throws Exception
	 */
	public static void addWhereFromAddedTables(String tableNickname, SearchDescriptor searchDescriptor, SearchDescriptor mainSearchDescriptor, QuestionMarkContainer questionMarkContainer, List<AliasMapContainer> aliases, SqlBuilder sqlBuilder) throws Exception {

		// Add where parts
		if(mainSearchDescriptor.getFindByOtherTables() != null) {

			// Each find descriptor aimed at another table is applied only when that table equals
			// this search descriptor's table. The table comes from the expression, the field
			// descriptor or the table-and-field descriptor, in that order, and a descriptor with
			// none of them never matches a named table. Matching conditions join the existing
			// where text with " and " and bind into the shared container.
			List<FindDescriptor> findByOtherTables = mainSearchDescriptor.getFindByOtherTables();

			for (FindDescriptor findbyOtherTableDescriptor : findByOtherTables) {

				String currentTableName = searchDescriptor.getBaseVO().getTableDescriptor().getTableName();
				String otherTableName = "";

				if(findbyOtherTableDescriptor.hasExpressionDescriptor()) {
					otherTableName = findbyOtherTableDescriptor.getExpressionDescriptor().getTableNameFromFieldDescriptor();
				} else if(findbyOtherTableDescriptor.hasFieldDescriptor()) {
					otherTableName = findbyOtherTableDescriptor.getFieldDescriptor().getTableDescriptor().getTableName();
				} else if(findbyOtherTableDescriptor.hasTableAndFieldDescriptor()) {
					otherTableName = findbyOtherTableDescriptor.getTableAndFieldDescriptor().getTableName();
				}

				if(currentTableName.equals(otherTableName)) {

					if(!TextUtil.isEmpty(sqlBuilder.getWhere().toString())) {
						sqlBuilder.getWhere().append(" and ");
					}

					sqlBuilder.getWhere().append(getWhereFromFindDescriptors(OTHER, tableNickname, searchDescriptor.getBaseVO(), Arrays.asList(findbyOtherTableDescriptor), questionMarkContainer, aliases, false));
				}
			}
		}
	}

	/**
	 *
	 * @param baseVO
	 * @param sqlBuilder
	 */
	public static void addInto(BaseVO baseVO, SqlBuilder sqlBuilder) {
		if(baseVO.getInto() != null) {
			// The into target is the table name of the into BO's VO; the cast requires the into
			// class object to be a BaseBO.
			sqlBuilder.setInto(((BaseBO) baseVO.getInto().getBoExtendedClass()).getBaseVO().getTableDescriptor().getTableName());
		}
	}
}
