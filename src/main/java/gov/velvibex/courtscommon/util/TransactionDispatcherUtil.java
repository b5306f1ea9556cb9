/*
 * Turns a transaction descriptor into a StatementContainer holding SQL text and its placeholder
 * bookkeeping. getStatement is the only public entry. It picks a branch by the descriptor's
 * runtime type and, for most types, merges the caller's field descriptors with the fields set on
 * the target VO before passing them to a private builder. The builders work through SqlBuilder,
 * SqlUtil and SearchDispatcherUtil. The insert and update builders also write the filtered field
 * list back onto the descriptor. Every private builder prints a failure to the shared stdout
 * writer and rethrows it unchanged.
 */
package gov.velvibex.courtscommon.util;

import gov.velvibex.courtscommon.dataaccess.base.BaseVO;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.FieldDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.NativeDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.container.QuestionMarkContainer;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.container.StatementContainer;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.transaction.BatchInsertDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.transaction.BatchUpdateDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.transaction.DeleteDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.transaction.InsertDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.transaction.InsertSelectDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.transaction.SearchTransactionDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.transaction.TransactionDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.transaction.TruncateDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.transaction.UpdateDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.transaction.UpdateSelectDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.transaction.UpdateStatisticsDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.enumeration.Operation;
import gov.velvibex.courtscommon.dataaccess.base.helper.FieldTypeHelper;
import gov.velvibex.courtscommon.dataaccess.connection.DatabaseConnection;
import gov.velvibex.courtscommon.dataaccess.types.FieldType;
import gov.velvibex.courtscommon.dispatcher.parameters.SearchDispatcherParameters;
import gov.velvibex.courtscommon.dispatcher.worker.SqlBuilder;

import java.io.PrintWriter;
import java.util.List;

/**
 * Stateless static helper; the log writer is its only field and is shared across threads without
 * synchronization beyond what PrintWriter provides.
 */
public class TransactionDispatcherUtil {

	/**
	 * This writer flushes on each println. It is shared by every static method.
	 */
	private static PrintWriter logWriter = new PrintWriter(System.out, true);

	/**
	 * A non-null native descriptor wins over any transaction descriptor. Otherwise the first
	 * matching instanceof test decides. If one tested type extends another, the subtype must stay
	 * above its supertype or it would take the general branch. A null transactionDescriptor with
	 * no native descriptor reaches the final else, where getClass() raises NullPointerException.
	 */
	public static StatementContainer getStatement(
			NativeDescriptor nativeDescriptor,
			TransactionDescriptor transactionDescriptor,
			FieldDescriptor[] fieldDescriptors) throws Exception {
		StatementContainer statementContainer = null;

		// The native container is returned as is; fieldDescriptors are neither combined nor used
		// on this path.
		if (nativeDescriptor != null) { // check for a native statement
			statementContainer = nativeDescriptor.getStatementContainer();
		} else if (transactionDescriptor instanceof InsertSelectDescriptor) {
			// pull out the fields listed in the VO for the table
			BaseVO baseVO = ((InsertSelectDescriptor) transactionDescriptor)
					.getInsertIntoTable().getBaseVO();
			FieldDescriptor[] voFieldDescriptors = baseVO.getFields();
			// combine the VO fields set with the list of specified fields
			if (voFieldDescriptors != null) {
				// The parameter is reassigned, so the builder gets the combined array. When the VO
				// reports null fields, the caller's array goes through untouched.
				fieldDescriptors = FieldTypeHelper.combineFields(baseVO,
						fieldDescriptors, voFieldDescriptors);
			}
			// retrieve the insert select SQL statement
			statementContainer = getInsertSelectStatement(
					(InsertSelectDescriptor) transactionDescriptor,
					fieldDescriptors);
		} else if (transactionDescriptor instanceof InsertDescriptor) {
			// pull out the fields listed in the VO for the table
			BaseVO baseVO = ((InsertDescriptor) transactionDescriptor)
					.getInsertIntoTable().getBaseVO();
			FieldDescriptor[] voFieldDescriptors = baseVO.getFields();
			// combine the VO fields set with the list of specified fields
			if (voFieldDescriptors != null) {
				fieldDescriptors = FieldTypeHelper.combineFields(baseVO,
						fieldDescriptors, voFieldDescriptors);
			}
			// retrieve the insert SQL statement
			statementContainer = getInsertStatement(
					(InsertDescriptor) transactionDescriptor, fieldDescriptors);
		} else if (transactionDescriptor instanceof BatchInsertDescriptor) {
			// pull out the fields listed in the VO for the table
			BaseVO baseVO = ((BatchInsertDescriptor) transactionDescriptor)
					.getInsertIntoTable().getBaseVO();
			FieldDescriptor[] voFieldDescriptors = baseVO.getFields();
			// combine the VO fields set with the list of specified fields
			if (voFieldDescriptors != null) {
				fieldDescriptors = FieldTypeHelper.combineFields(baseVO,
						fieldDescriptors, voFieldDescriptors);
			}
			// retrieve the batch insert SQL statement
			statementContainer = getBatchInsertStatement(
					(BatchInsertDescriptor) transactionDescriptor,
					fieldDescriptors);
		} else if (transactionDescriptor instanceof BatchUpdateDescriptor) {
			// pull out the fields listed in the VO for the table
			BaseVO baseVO = ((BatchUpdateDescriptor) transactionDescriptor)
					.getUpdateTable().getBaseVO();
			FieldDescriptor[] voFieldDescriptors = baseVO.getFields();
			// combine the VO fields set with the list of specified fields
			if (voFieldDescriptors != null) {
				fieldDescriptors = FieldTypeHelper.combineFields(baseVO,
						fieldDescriptors, voFieldDescriptors);
			}
			// retrieve the batch update SQL statement
			statementContainer = getBatchUpdateStatement(
					(BatchUpdateDescriptor) transactionDescriptor,
					fieldDescriptors);
		} else if (transactionDescriptor instanceof UpdateSelectDescriptor) {
			// pull out the fields listed in the VO for the table
			BaseVO baseVO = ((UpdateSelectDescriptor) transactionDescriptor)
					.getUpdateTable().getBaseVO();
			FieldDescriptor[] voFieldDescriptors = baseVO.getFields();
			// combine the VO fields set with the list of specified fields
			if (voFieldDescriptors != null) {
				fieldDescriptors = FieldTypeHelper.combineFields(baseVO,
						fieldDescriptors, voFieldDescriptors);
			}
			// retrieve the update select SQL statement
			statementContainer = getUpdateSelectStatement(
					(UpdateSelectDescriptor) transactionDescriptor,
					fieldDescriptors);
		} else if (transactionDescriptor instanceof UpdateStatisticsDescriptor) {
			// Statistics statements use neither a VO nor fieldDescriptors, so no combining happens
			// here.
			statementContainer = getUpdateStatisticsStatement((UpdateStatisticsDescriptor) transactionDescriptor);

		} else if (transactionDescriptor instanceof UpdateDescriptor) {
			// pull out the fields listed in the VO for the table
			BaseVO baseVO = ((UpdateDescriptor) transactionDescriptor)
					.getUpdateTable().getBaseVO();
			FieldDescriptor[] voFieldDescriptors = baseVO.getFields();
			// combine the VO fields set with the list of specified fields
			if (voFieldDescriptors != null) {
				fieldDescriptors = FieldTypeHelper.combineFields(baseVO,
						fieldDescriptors, voFieldDescriptors);
			}
			// retrieve the update SQL statement
			statementContainer = getUpdateStatement(
					(UpdateDescriptor) transactionDescriptor, fieldDescriptors);
		} else if (transactionDescriptor instanceof DeleteDescriptor) {
			// nativeDescriptor is always null here, because any non-null one was taken by the
			// first branch.
			statementContainer = getDeleteStatement(nativeDescriptor,
					(DeleteDescriptor) transactionDescriptor);
		} else if (transactionDescriptor instanceof TruncateDescriptor) {
			statementContainer = getTruncateStatement(nativeDescriptor,
					(TruncateDescriptor) transactionDescriptor);
		} else if (transactionDescriptor instanceof SearchTransactionDescriptor) {
			// pull out the fields listed in the VO for the table
			BaseVO baseVO = ((SearchTransactionDescriptor) transactionDescriptor)
					.getSearchDispatcherParameters().getBaseVO();
			FieldDescriptor[] voFieldDescriptors = baseVO.getFields();
			// combine the VO fields set with the list of specified fields
			if (voFieldDescriptors != null) {
				fieldDescriptors = FieldTypeHelper.combineFields(baseVO,
						fieldDescriptors, voFieldDescriptors);
			}
			// retrieve the search SQL statement
			statementContainer = getSearchTransactionStatement(
					nativeDescriptor,
					(SearchTransactionDescriptor) transactionDescriptor,
					fieldDescriptors);
		} else {
			// The message carries the descriptor's class name so the unsupported type can be
			// identified from the log.
			throw new Exception(
					".getStatement TransactionDispatcherUtil Exception: Type not handled: "
							+ transactionDescriptor.getClass().getName());
		}

		return statementContainer;
	}

	/**
	 * Concatenates the builder's INSERT text, a space and a SELECT. The SELECT comes from
	 * getSelectFromTable when it is set, otherwise from the search parameters. If neither is set,
	 * selectStatementContainer is still null at the concatenation, and the resulting
	 * NullPointerException is logged and rethrown.
	 */
	private static StatementContainer getInsertSelectStatement(
			InsertSelectDescriptor insertSelectDescriptor,
			FieldDescriptor[] fieldDescriptors) throws Exception {
		BaseVO insertBaseVO = insertSelectDescriptor.getInsertIntoTable()
				.getBaseVO();
		SqlBuilder sqlBuilder = new SqlBuilder(
				DatabaseConnection.getDatabaseType());
		StatementContainer insertStatementContainer = null;
		StatementContainer selectStatementContainer = null;

		try {
			// The one container collects the insert field placeholders and, in the table branch,
			// the select's placeholders after them.
			QuestionMarkContainer questionMarkContainer = new QuestionMarkContainer();

			sqlBuilder.setOperationType(Operation.INSERT);
			sqlBuilder.addTable(
					insertBaseVO.getTableDescriptor().getTableName(),
					insertBaseVO.getTableDescriptor().getTableAlias());
			List<FieldType> insertFieldDescriptors = null;

			// This lets the builder emit an INSERT with no field list when neither the descriptor
			// nor the VO names any fields.
			sqlBuilder.setAllowNoFields(true);
			// The test reads the descriptor's own insert field descriptors and the VO, not the
			// fieldDescriptors argument. That argument is used only for the select columns below.
			if ((insertSelectDescriptor.getInsertFieldDescriptors() != null && insertSelectDescriptor
					.getInsertFieldDescriptors().length > 0)
					|| (insertSelectDescriptor.getInsertIntoTable().getBaseVO()
							.getFields() != null && insertSelectDescriptor
							.getInsertIntoTable().getBaseVO().getFields().length > 0)) {
				// Wraps the column list in parentheses, as an INSERT column list needs; the
				// update-select builder turns this off.
				sqlBuilder.setPutParenthesesAroundFields(true);
				insertFieldDescriptors = FieldTypeHelper.retrieveSpecificFields(insertBaseVO,
						insertSelectDescriptor.getInsertFieldDescriptors());
				sqlBuilder.addFields(SqlUtil.getFields(insertBaseVO, null,
						insertFieldDescriptors, sqlBuilder,
						questionMarkContainer));
			}

			SearchDispatcherParameters searchDispatcherParameters = insertSelectDescriptor
					.getSelectFromDispatcherParameters();
			BaseVO selectBaseVO = (insertSelectDescriptor.getSelectFromTable() != null ? insertSelectDescriptor
					.getSelectFromTable().getBaseVO() : null);
			if (selectBaseVO != null) {
				// The combined fieldDescriptors from getStatement pick which columns of the select
				// table are read.
				List<FieldType> selectFields = FieldTypeHelper.retrieveSpecificFields(selectBaseVO, fieldDescriptors);
				// Sharing questionMarkContainer makes the select's placeholders follow the
				// insert's in the same order as the SQL text.
				selectStatementContainer = SqlUtil.getFindAllStatement(
						null, null, selectBaseVO, selectFields,
						questionMarkContainer, null, true);
				insertFieldDescriptors = null; // field values to pass to create
												// a
												// statement from are included
												// in the select
			} else {
				if (searchDispatcherParameters != null) {
					FieldDescriptor[] selectFieldDescriptors = insertSelectDescriptor
							.getSelectFieldDescriptors();
					selectStatementContainer = SearchDispatcherUtil
							.getSearchDispatcherStatement(null,
									searchDispatcherParameters, null,
									selectFieldDescriptors);
					// The container that received the insert field placeholders is dropped here.
					// The search's own container, built without it, becomes the statement's
					// container.
					questionMarkContainer = selectStatementContainer
							.getQuestionMarkContainer();
					insertFieldDescriptors = null; // field values to pass to
													// create a statement from
													// are included in the
													// select
				}
			}

			// Both select branches set insertFieldDescriptors to null, so the container below
			// carries no field value list; values come from the select.
			String insertSelect = sqlBuilder.getSql() + " "
					+ selectStatementContainer.getStatement();

			insertStatementContainer = new StatementContainer(insertSelect,
					questionMarkContainer, insertFieldDescriptors);

		} catch (Exception e) {
			logWriter
					.println(".getInsertSelectStatement TransactionDispatcherUtil Exception: "
							+ e.getMessage());
			throw e;
		}

		return insertStatementContainer;
	}

	/**
	 * Produces the update builder's SQL, then the select in parentheses, then a WHERE clause built
	 * from the update VO. The select comes from the select table when set, else from the search
	 * parameters. If neither is set, selectStatementContainer stays null and the concatenation
	 * throws.
	 */
	private static StatementContainer getUpdateSelectStatement(
			UpdateSelectDescriptor updateSelectDescriptor,
			FieldDescriptor[] fieldDescriptors) throws Exception {
		BaseVO updateBaseVO = updateSelectDescriptor.getUpdateTable()
				.getBaseVO();
		SqlBuilder sqlBuilder = new SqlBuilder(
				DatabaseConnection.getDatabaseType());
		// A separate builder keeps the WHERE clause out of the update builder's SQL, so it can be
		// appended after the parenthesized select.
		SqlBuilder whereSqlBuilder = new SqlBuilder(
				DatabaseConnection.getDatabaseType());
		StatementContainer selectStatementContainer = null;
		StatementContainer updateSelectStatementContainer = null;

		try {
			QuestionMarkContainer questionMarkContainer = new QuestionMarkContainer();

			// The field list, the select and the WHERE clause all register placeholders in this
			// one container, and they may name the same field more than once.
			questionMarkContainer.setAllowDuplicates(true);
			sqlBuilder.setOperationType(Operation.UPDATE);
			sqlBuilder.addTable(
					updateBaseVO.getTableDescriptor().getTableName(),
					updateBaseVO.getTableDescriptor().getTableAlias());
			List<FieldType> updateFieldDescriptors = null;

			sqlBuilder.setAllowNoFields(true);
			if ((updateSelectDescriptor.getFieldDescriptors() != null && updateSelectDescriptor
					.getFieldDescriptors().length > 0)
					|| (updateSelectDescriptor.getUpdateTable().getBaseVO()
							.getFields() != null && updateSelectDescriptor
							.getUpdateTable().getBaseVO().getFields().length > 0)) {
				// The update field list is emitted without surrounding parentheses, unlike the
				// insert-select column list.
				sqlBuilder.setPutParenthesesAroundFields(false);
				updateFieldDescriptors = FieldTypeHelper.retrieveSpecificFields(updateBaseVO,
						updateSelectDescriptor.getFieldDescriptors());
				sqlBuilder.addFields(SqlUtil.getFields(updateBaseVO, null,
						updateFieldDescriptors, sqlBuilder,
						questionMarkContainer));
			}

			SearchDispatcherParameters searchDispatcherParameters = updateSelectDescriptor
					.getSelectFromDispatcherParameters();
			BaseVO selectBaseVO = (updateSelectDescriptor.getSelectFromTable() != null ? updateSelectDescriptor
					.getSelectFromTable().getBaseVO() : null);
			if (selectBaseVO != null) {
				List<FieldType> selectFields = FieldTypeHelper.retrieveSpecificFields(selectBaseVO, fieldDescriptors);
				selectStatementContainer = SqlUtil.getFindAllStatement(
						null, null, selectBaseVO, selectFields,
						questionMarkContainer, null, true);
			} else {
				if (searchDispatcherParameters != null) {
					// The search is handed the shared container so its placeholders land after the
					// update fields.
					searchDispatcherParameters
							.setQuestionMarkContainer(questionMarkContainer);
					// The search sets the container's duplicate rule from this flag, and this
					// shared container keeps repeats.
					searchDispatcherParameters.setAllowDuplicateQuestionMarks(true);
					selectStatementContainer = SearchDispatcherUtil
							.getSearchDispatcherStatement(null,
									searchDispatcherParameters, null,
									fieldDescriptors);
					// The container is read back from the parameters in case the search replaced
					// it, so the WHERE placeholders are added to whatever the search left.
					questionMarkContainer = searchDispatcherParameters
							.getQuestionMarkContainer();
				}
			}

			// Built last so its placeholders come after those of the fields and the select,
			// matching their order in the final string.
			SqlUtil.getWhereClause(null, updateBaseVO, questionMarkContainer,
					null, whereSqlBuilder);

			String statementString = sqlBuilder.getSql() + " ("
					+ selectStatementContainer.getStatement() + ") "
					+ whereSqlBuilder.getWhereSql();

			// Only the SQL and placeholders are stored; no field value list is attached.
			updateSelectStatementContainer = new StatementContainer(
					statementString, questionMarkContainer);

		} catch (Exception e) {
			logWriter
					.println(".getUpdateSelectStatement TransactionDispatcherUtil Exception: "
							+ e.getMessage());
			throw e;
		}

		return updateSelectStatementContainer;
	}

	/**
	 * Called only with a null nativeDescriptor from getStatement. The WHERE comes from the delete
	 * table's VO.
	 */
	private static StatementContainer getDeleteStatement(
			NativeDescriptor nativeDescriptor,
			DeleteDescriptor deleteDescriptor) throws Exception {
		StatementContainer deleteStatementContainer = null;

		try {
			deleteStatementContainer = SqlUtil.getDeleteStatement(
					nativeDescriptor, deleteDescriptor.getDeleteFromTable()
							.getBaseVO(), null);
		} catch (Exception e) {
			logWriter.println(".getDeleteStatement TransactionDispatcherUtil Exception: "
					+ e.getMessage());
			throw e;
		}

		return deleteStatementContainer;
	}

	/**
	 * Passes the whole descriptor to SqlUtil, which reads what it needs from it.
	 */
	private static StatementContainer getTruncateStatement(
			NativeDescriptor nativeDescriptor,
			TruncateDescriptor truncateDescriptor) throws Exception {
		StatementContainer truncateStatementContainer = null;

		try {
			truncateStatementContainer = SqlUtil.getTruncateStatement(
					nativeDescriptor, truncateDescriptor);
		} catch (Exception e) {
			logWriter.println(".getTruncateStatement TransactionDispatcherUtil Exception: "
					+ e.getMessage());
			throw e;
		}

		return truncateStatementContainer;
	}

	/**
	 * Thin wrapper that adds the shared logging around SqlUtil's statistics statement.
	 */
	private static StatementContainer getUpdateStatisticsStatement(
			UpdateStatisticsDescriptor updateStatisticsDescriptor)
			throws Exception {
		StatementContainer statisticsStatementContainer = null;

		try {
			statisticsStatementContainer = SqlUtil
					.getUpdateStatisticsStatement(updateStatisticsDescriptor);
		} catch (Exception e) {
			logWriter
					.println(".getUpdateStatisticsStatement TransactionDispatcherUtil Exception: "
							+ e.getMessage());
			throw e;
		}

		return statisticsStatementContainer;
	}

	/**
	 * Native descriptor is null when reached from getStatement. The combined fields decide which
	 * columns the search returns.
	 */
	private static StatementContainer getSearchTransactionStatement(
			NativeDescriptor nativeDescriptor,
			SearchTransactionDescriptor searchTransactionDescriptor,
			FieldDescriptor[] fieldDescriptors) throws Exception {
		StatementContainer searchStatementContainer = null;

		try {
			searchStatementContainer = SearchDispatcherUtil
					.getSearchDispatcherStatement(nativeDescriptor,
							searchTransactionDescriptor
									.getSearchDispatcherParameters(), null,
							fieldDescriptors);
		} catch (Exception e) {
			logWriter
					.println(".getSearchTransactionStatement TransactionDispatcherUtil Exception: "
							+ e.getMessage());
			throw e;
		}

		return searchStatementContainer;
	}

	/**
	 * Starts from the VO's insertable values and narrows them by fieldDescriptors. An empty or
	 * null result leaves the returned container null, so no SQL is produced.
	 */
	private static StatementContainer getInsertStatement(
			InsertDescriptor insertDescriptor, FieldDescriptor[] fieldDescriptors)
			throws Exception {
		StatementContainer insertStatementContainer = null;

		try {
			BaseVO baseVO = insertDescriptor.getInsertIntoTable().getBaseVO();
			List<FieldType> useFields = baseVO.getInsertableValues();
			// filter out field descriptors if set
			useFields = FieldTypeHelper.filterFieldValues(baseVO, useFields, fieldDescriptors);
			if (useFields != null && useFields.size() > 0) {
				insertStatementContainer = SqlUtil.getInsertStatement(null,
						insertDescriptor.getInsertIntoTable().getBaseVO(),
						useFields);
			}
			// Written back even when null or empty, so the descriptor always holds exactly the
			// fields the statement was built from.
			insertDescriptor.setInsertableValues(useFields);
			baseVO = null;
			useFields = null;
		} catch (Exception e) {
			logWriter.println(".getInsertStatement TransactionDispatcherUtil Exception: "
					+ e.getMessage());
			throw e;
		}

		return insertStatementContainer;
	}

	/**
	 * Unlike the single insert, the candidate values come from the batch descriptor rather than
	 * the VO.
	 */
	private static StatementContainer getBatchInsertStatement(
			BatchInsertDescriptor batchInsertDescriptor,
			FieldDescriptor[] fieldDescriptors) throws Exception {
		StatementContainer insertStatementContainer = null;

		try {
			BaseVO baseVO = batchInsertDescriptor.getInsertIntoTable()
					.getBaseVO();
			List<FieldType> useFields = batchInsertDescriptor
					.getInsertableValues();
			// filter out field descriptors if set
			useFields = FieldTypeHelper.filterFieldValues(baseVO, useFields,
					fieldDescriptors);
			if (useFields != null && useFields.size() > 0) {
				insertStatementContainer = SqlUtil.getInsertStatement(null,
						batchInsertDescriptor.getInsertIntoTable().getBaseVO(),
						useFields);
			}
			// The executor can read the filtered batch field list from the descriptor after this
			// call.
			batchInsertDescriptor.setInsertableValues(useFields);
			baseVO = null;
			useFields = null;
		} catch (Exception e) {
			logWriter
					.println(".getBatchInsertStatement TransactionDispatcherUtil Exception: "
							+ e.getMessage());
			throw e;
		}

		return insertStatementContainer;
	}

	/**
	 * Builds one UPDATE from the batch's first VO. Each selected field takes its value from that
	 * VO's property list at the field's position. For example, a field at position 3 gets
	 * getValues().get(0).getPropertyList().get(3). An empty values list makes get(0) throw.
	 */
	private static StatementContainer getBatchUpdateStatement(
			BatchUpdateDescriptor batchUpdateDescriptor,
			FieldDescriptor[] fieldDescriptors) throws Exception {
		StatementContainer updateStatementContainer = null;

		try {
			// set the baseVO and updatable values
			BaseVO baseVO = batchUpdateDescriptor.getUpdateTable().getBaseVO();
			List<FieldType> useFields = batchUpdateDescriptor
					.getUpdatableValues();
			// filter out field descriptors if set
			useFields = FieldTypeHelper.filterFieldValues(baseVO, useFields,
					fieldDescriptors);
			if (useFields != null && useFields.size() > 0) {
				// take each field value from the first VO of the batch
				for (int i = 0; i < useFields.size(); i++) {
					// The cast needs every element of the filtered list to be a FieldDescriptor,
					// or a ClassCastException is logged and rethrown.
					FieldDescriptor useFieldDescriptor = (FieldDescriptor) useFields.get(i);
					useFieldDescriptor.setValue(batchUpdateDescriptor
							.getValues().get(0).getPropertyList().get(
							useFieldDescriptor.getPosition()));
					// setValue already changed the element in place; the set stores the same
					// object again.
					useFields.set(i, useFieldDescriptor);
				}
				updateStatementContainer = SqlUtil.getUpdateStatement(null,
						batchUpdateDescriptor.getValues().get(0),
						useFields, null);
			}
			// The same field objects, now holding first-row values, are left on the descriptor for
			// the batch executor.
			batchUpdateDescriptor.setUpdatableValues(useFields);
			baseVO = null;
			useFields = null;
		} catch (Exception e) {
			logWriter
					.println(".getBatchUpdateStatement TransactionDispatcherUtil Exception: "
							+ e.getMessage());
			throw e;
		}

		return updateStatementContainer;
	}

	/**
	 * Starts from the VO's updatable values, filtered by fieldDescriptors. No statement is built
	 * when nothing remains.
	 */
	private static StatementContainer getUpdateStatement(
			UpdateDescriptor updateDescriptor, FieldDescriptor[] fieldDescriptors)
			throws Exception {
		StatementContainer updateStatementContainer = null;

		try {
			BaseVO baseVO = updateDescriptor.getUpdateTable().getBaseVO();
			List<FieldType> useFields = baseVO.getUpdatableValues();
			// filter out field descriptors if set
			useFields = FieldTypeHelper.filterFieldValues(baseVO, useFields,
					fieldDescriptors);
			if (useFields != null && useFields.size() > 0) {
				updateStatementContainer = SqlUtil.getUpdateStatement(null,
						updateDescriptor.getUpdateTable().getBaseVO(),
						useFields, null);
			}
			// Written back in every case, so the caller sees the same field list the statement
			// used, or null or empty when none was built.
			updateDescriptor.setUpdatableValues(useFields);
			baseVO = null;
			useFields = null;
		} catch (Exception e) {
			logWriter
					.println(".getUpdateStatement TransactionDispatcherUtil Exception: "
							+ e.getMessage());
			throw e;
		}

		return updateStatementContainer;
	}
}
