package gov.velvibex.courtscommon.dataaccess.base;

import gov.velvibex.courtscommon.constants.DatabaseType;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.Expression;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.FieldConstant;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.FieldDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.FieldOperationDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.FindDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.NativeDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.SearchDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.container.AliasMapContainer;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.container.QuestionMark;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.container.StatementContainer;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.transaction.BatchInsertDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.transaction.BatchUpdateDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.transaction.DeleteDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.transaction.InsertDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.transaction.InsertSelectDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.transaction.SearchTransactionDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.transaction.TransactionDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.transaction.TransactionStatusContainer;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.transaction.UpdateDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.transaction.UpdateSelectDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.enumeration.Exp;
import gov.velvibex.courtscommon.dataaccess.base.enumeration.FieldOperationType;
import gov.velvibex.courtscommon.dataaccess.base.formatter.DateFormats;
import gov.velvibex.courtscommon.dataaccess.base.helper.AliasHelper;
import gov.velvibex.courtscommon.dataaccess.base.helper.FieldTypeHelper;
import gov.velvibex.courtscommon.dataaccess.connection.DatabaseConnection;
import gov.velvibex.courtscommon.dataaccess.types.FieldType;
import gov.velvibex.courtscommon.dataaccess.types.TypeBigDecimal;
import gov.velvibex.courtscommon.dataaccess.types.TypeBlob;
import gov.velvibex.courtscommon.dataaccess.types.TypeBoolean;
import gov.velvibex.courtscommon.dataaccess.types.TypeByteArray;
import gov.velvibex.courtscommon.dataaccess.types.TypeDate;
import gov.velvibex.courtscommon.dataaccess.types.TypeDouble;
import gov.velvibex.courtscommon.dataaccess.types.TypeFloat;
import gov.velvibex.courtscommon.dataaccess.types.TypeInteger;
import gov.velvibex.courtscommon.dataaccess.types.TypeLong;
import gov.velvibex.courtscommon.dataaccess.types.TypeShort;
import gov.velvibex.courtscommon.dataaccess.types.TypeString;
import gov.velvibex.courtscommon.dataaccess.types.TypeText;
import gov.velvibex.courtscommon.dispatcher.parameters.InputParameters;
import gov.velvibex.courtscommon.dispatcher.parameters.SearchDispatcherParameters;
import gov.velvibex.courtscommon.dispatcher.parameters.StoredProcedureDispatcherParameters;
import gov.velvibex.courtscommon.dispatcher.parameters.TransactionDispatcherParameters;
import gov.velvibex.courtscommon.dispatcher.worker.FieldAndSetterMethodContainer;
import gov.velvibex.courtscommon.dispatcher.worker.OutputContainer;
import gov.velvibex.courtscommon.dispatcher.worker.OutputMappingContainer;
import gov.velvibex.courtscommon.dispatcher.worker.UnionWorker;
import gov.velvibex.courtscommon.util.SearchDispatcherUtil;
import gov.velvibex.courtscommon.util.SqlUtil;
import gov.velvibex.courtscommon.util.StoredProcedureDispatcherUtil;
import gov.velvibex.courtscommon.util.TextUtil;
import gov.velvibex.courtscommon.util.TransactionDispatcherUtil;

import java.io.PrintWriter;
import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.Types;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.sql.rowset.serial.SerialBlob;

/**
 * Extends BaseDAO for its statement, binding, execution and row-reading primitives. Apart from the
 * log writer it keeps no state of its own, so each call's outcome is written into the VO,
 * parameters or descriptor passed in.
 */
public class BaseDAOInstance extends BaseDAO {

	//The logWriter for this DAO
	private PrintWriter logWriter = new PrintWriter(System.out, true);

	/*
	 * findBaseVO
	 */
	public BaseVO findBaseVO(NativeDescriptor nativeDescriptor, BaseVO baseVO, FieldDescriptor... specifiedFields) throws Exception {
		// Fills baseVO from the first row the find statement returns and returns that same object.
		// Only one hasMoreResults call is made, so later rows are ignored, and when no row comes
		// back the property list is cleared instead. With returnSql set, the statement text is
		// stored and nothing runs.
		try {
			//Register aggregate expressions of the specified fields as field operations
			if (specifiedFields != null) {
				// Each specified field carrying one of the five aggregate expressions is
				// registered on the VO as a field operation keyed by the operation's name, so the
				// row reader later treats it as an aggregate. An Exp outside those five registers
				// nothing, and the array must hold no null entries.
				for (FieldDescriptor validSpecifiedField : specifiedFields) {
					if(validSpecifiedField.hasExpressions()){
						if(Exp.MAX == validSpecifiedField.getExp()){
							baseVO.addFieldOperation(FieldOperationType.MAX.toString(), validSpecifiedField, null);
						} else if(Exp.MIN == validSpecifiedField.getExp()){
							baseVO.addFieldOperation(FieldOperationType.MIN.toString(), validSpecifiedField, null);
						} else if(Exp.AVG == validSpecifiedField.getExp()){
							baseVO.addFieldOperation(FieldOperationType.AVG.toString(), validSpecifiedField, null);
						} else if(Exp.SUM == validSpecifiedField.getExp()){
							baseVO.addFieldOperation(FieldOperationType.SUM.toString(), validSpecifiedField, null);
						} else if(Exp.COUNT == validSpecifiedField.getExp()){
							baseVO.addFieldOperation(FieldOperationType.COUNT.toString(), validSpecifiedField, null);
						}
					}
				}
			}

            // The same narrowed list goes to the statement builder and later to the row reader,
            // which keeps the selected columns and the columns read in step.
            List<FieldType> specificFields = FieldTypeHelper.retrieveSpecificFields(baseVO, specifiedFields);
            String tableAlias = SqlUtil.getTableNickname(baseVO, "t1", 1);

            StatementContainer statementContainer = SqlUtil.getFindStatement(nativeDescriptor, tableAlias, baseVO, specificFields, null, null);

			// Printing is independent of returnSql and hasRun, so a statement can be logged
			// without being run; showQuestionMarks picks the text with placeholders over the
			// replaced text.
			if (baseVO.hasPrint()) {
				if (baseVO.showQuestionMarks()) printStatementToSystemOut(statementContainer.getStatement());
				else printStatementToSystemOut(statementContainer.getReplacedStatement());
			}
			if (baseVO.returnSql()) {
				baseVO.setSqlString(printStatement(statementContainer.getReplacedStatement()));
			} else if (baseVO.hasRun()) {
				// Dirty-read isolation is set on the session before the find and restored to
				// committed read after the row is read.
				if (baseVO.isolationDirtyRead()) {
					setPStmt("set isolation dirty read");
					this.execute();
				}
				// The find statement replaces the isolation statement as the current one, so the
				// placeholders below bind to it.
				setPStmt(statementContainer.getStatement());
				
				//Execute the statement
				if (statementContainer.hasQuestionMarks()) {
					List<QuestionMark> questionMarks = statementContainer.getQuestionMarks();
					
					// The first QuestionMark binds to parameter 1, so the list order must match
					// the order of the placeholders in the statement.
					for (int i = 0; i < questionMarks.size(); i++) {
						setPStmtValue(i + 1, questionMarks.get(i).getQuestionMarkValue());
					}
				}
				executeQuery();

                //Set the resulting property list from the database
				if (hasMoreResults()) {
                    // With aggregates present, their values go into attributes first, and then the
                    // plain columns are read with every aggregated column removed. For example, a
                    // SUM on amount is read once as its operation and not also as a plain amount
                    // field.
                    if(baseVO.getFieldOperations() != null && baseVO.getFieldOperations().size() > 0){
                        //set the operations first
                        setAttributesFromProperties(baseVO);
                        //removeSpecificFields
                        List<FieldType> specificFieldsFiltered = removeFieldsWithFieldOperations(baseVO.getFieldOperations(), specificFields);
                        //retrieve the rest of fields
                        baseVO.setPropertyList(getResultFromProperties(baseVO, null, specificFieldsFiltered));
                    } else {
                        baseVO.setPropertyList(getResultFromProperties(baseVO, null, specificFields));
                    }
					// Only a found row clears the return-null flag.
					baseVO.setReturnNull(false);
				} else {
					// A miss empties the property list rather than leaving earlier values in
					// place.
					baseVO.clearPropertyList();
				}

				if (baseVO.isolationDirtyRead()) {
					setPStmt("set isolation committed read");
					this.execute();
				}

			}
		}
		catch (Exception e) {
			// The original exception is rethrown unchanged after logging, so callers see the
			// database error itself.
			logWriter.println(".findBaseVO() [Exception]" + e.getMessage());
			throw e;
		}
		finally {
			// Close runs after success, returnSql, print-only or failure alike.
			this.close();
		}

		return baseVO;
	}
	
	/*
	 * search
	 */
	public void search(NativeDescriptor nativeDescriptor, SearchDispatcherParameters parameters, FieldDescriptor... specifiedFields) throws Exception {
		// Runs one search statement whose columns cover every search descriptor. For each row it
		// builds a new result VO per descriptor and adds it to that descriptor's raw results.
		// Descriptor 0's result for the row also collects, as attributes, the values read for
		// every later descriptor, so that one object carries the whole row.
		try {
		    //Build the SQL statement
			List<AliasMapContainer> aliasSpecifiedForDb = AliasHelper.getContainers(parameters);

            StatementContainer mainStatementContainer = SearchDispatcherUtil.getSearchDispatcherStatement(nativeDescriptor, parameters, null, specifiedFields);
			
			mainStatementContainer = AliasHelper.checkAliases(mainStatementContainer, aliasSpecifiedForDb);
			
			// Unions are appended only to built statements; a native statement is used as given
			// even when union descriptors are present.
			if (nativeDescriptor == null) {
                if (parameters.getUnionDescriptors() != null && parameters.getUnionDescriptors().size() > 0) {
                    mainStatementContainer = UnionWorker.getUnionStatement(mainStatementContainer, parameters, specifiedFields);
                }
            }

			if (parameters.hasPrint()) {
				if (parameters.showQuestionMarks()) printStatementToSystemOut(mainStatementContainer.getStatement());
				else printStatementToSystemOut(mainStatementContainer.getReplacedStatement());
			}
			
			//Execute the statement
			if (parameters.isolationDirtyRead()) {
				setPStmt("set isolation dirty read");
				this.execute();
			}
			
			if (parameters.hasRun()) {
				setPStmt(mainStatementContainer.getStatement());
				
				if (mainStatementContainer.hasQuestionMarks()) {
					List<QuestionMark> questionMarks = mainStatementContainer.getQuestionMarks();
					
					for(int i = 0; i < questionMarks.size(); i++) {
						setPStmtValue(i + 1, questionMarks.get(i).getQuestionMarkValue());
					}
				}
				executeQuery();
	
				// count is the zero-based row number and serves as the index of the row's result
				// in descriptor 0's raw results, because descriptor 0 is mapped first for each
				// row.
				for (int count = 0; hasMoreResults(); count++) {
					for (int i = 0; i < parameters.getSearchDescriptors().size(); i++) {

						SearchDescriptor searchDescriptor = parameters.getSearchDescriptors().get(i);
						// Each descriptor's BO must be a BaseBO, or the cast throws
						// ClassCastException; its VO is the template for this descriptor's
						// columns.
						BaseVO baseVO = ((BaseBO) searchDescriptor.getBO()).getBaseVO();
						BaseVO matchedBaseVO = null;
						// With wrap fields, the wrap descriptor's specified fields replace the
						// method argument for this and every later descriptor and row.
						if (parameters.hasSearchWrapFields()) {
							specifiedFields = parameters.getSearchWrapDescriptor().getSpecifiedFields();
						}
						List<FieldType> specificFields = FieldTypeHelper.retrieveSpecificFields(baseVO, specifiedFields);
						// As in findBaseVO, an aggregated column is read under its operation only.
						if (baseVO.getFieldOperations() != null && baseVO.getFieldOperations().size() > 0) {
							specificFields = removeFieldsWithFieldOperations(baseVO.getFieldOperations(), specificFields);
						}

						// Later descriptors fetch the row's result from descriptor 0 so that their
						// values can be copied onto it as attributes. For i equal to 0,
						// matchedBaseVO stays null and nothing is copied.
						if (i > 0) {
							matchedBaseVO = (BaseVO) parameters.getSearchDescriptors().get(0).getRawResults().get(count);
						}

						try {
							// A new VO is built from the template for each row, so rows do not
							// share a property list, and the template's alias map is carried over.
							BaseVO resultBaseVO = new BaseVO(baseVO);
							resultBaseVO.setPropertyList(getResultFromProperties(resultBaseVO, matchedBaseVO, specificFields));
							resultBaseVO.setAliasMap(baseVO.getAliasMap());

							searchDescriptor.addRawResult(resultBaseVO);
							resultBaseVO = null;
						}
						catch (Exception e) {
							// With wrap fields, a descriptor's VO may lack some wrapped columns.
							// The "No such column name" error is then swallowed, and no raw result
							// is added for that descriptor in this row. Other mapping errors end
							// the search.
							if (parameters.hasSearchWrapFields() && "No such column name".equals(e.getMessage())) {
								// nothing to do
							}
							else {
								throw e;
							}
						}

						// Descriptor 0's row result is written back at the same index after its
						// attributes have been extended.
						if (matchedBaseVO != null)
							parameters.getSearchDescriptors().get(0).getRawResults().set(count, matchedBaseVO);
					}
						
					// The flag is cleared on descriptor 0's VO for each row read; with no rows it
					// keeps its earlier value.
					parameters.getSearchDescriptors().get(0).getBaseVO().setReturnNull(false);
				}
			}

		// Committed read is restored even when hasRun was false, mirroring the switch above.
		if (parameters.isolationDirtyRead()) {
			setPStmt("set isolation committed read");
			this.execute();
		}

		} catch (Exception e) {
			logWriter.println(".search() [Exception]" + e.getMessage());
			throw e;
		} finally {
			this.close();
		}

		return;
	}

	/*
	 * getSql
	 * Returns a formatted query string using the same parameters as the search
	 * statement.
	 */
	public String getSql(NativeDescriptor nativeDescriptor, SearchDispatcherParameters parameters, FieldDescriptor... specifiedFields) throws Exception {
		// Builds the search statement just as search does, including alias checks and unions, then
		// returns its replaced text trimmed and ending in a semicolon instead of running it. No
		// statement is loaded and nothing is closed.
		try {
		    //Build the SQL statement
			List<AliasMapContainer> aliasSpecifiedForDb = AliasHelper.getContainers(parameters);

            StatementContainer mainStatementContainer = SearchDispatcherUtil.getSearchDispatcherStatement(nativeDescriptor, parameters, null, specifiedFields);
			
			mainStatementContainer = AliasHelper.checkAliases(mainStatementContainer, aliasSpecifiedForDb);
			
			if (nativeDescriptor == null) {
                if (parameters.getUnionDescriptors() != null && parameters.getUnionDescriptors().size() > 0) {
                    mainStatementContainer = UnionWorker.getUnionStatement(mainStatementContainer, parameters, specifiedFields);
                }
            }

		return mainStatementContainer.getReplacedStatement().trim()+";";

		} catch (Exception e) {
			logWriter.println(".getSql() [Exception]" + e.getMessage());
			throw e;
		} 
	}
	/**
	 * DAO layer for executing stored procedures
	 * @param parameters
	 * @throws Exception
	 */
	public void executeStoredProcedure (StoredProcedureDispatcherParameters parameters) throws Exception {
		// Runs a procedure call that returns no rows. Values come from the native descriptor's
		// question marks or from the stored-procedure descriptor's input parameters, bound from
		// parameter 1 in list order.
		try {
			
			// The call text comes from the dispatcher parameters, and printing does not depend on
			// hasRun.
			String statement = StoredProcedureDispatcherUtil.getStoredProcedureStatement(parameters);
			
			if (parameters.hasPrint()) {
				printStatementToSystemOut(statement);
			}
			
			if (parameters.hasRun()) {
				if (parameters.isolationDirtyRead()) {
					setPStmt("set isolation dirty read");
					this.execute();
				}
				
				// The call replaces the isolation statement before binding, so the values bind to
				// the call.
				setPStmt(statement);
				// The native path checks the statement container for placeholders but takes its
				// values from the question mark container, so both must describe the same
				// statement.
				if (parameters.goNative()) {
					// A statement given without setQuestionMarks binds nothing.
					if (parameters.getNativeDescriptor().getStatementContainer().hasQuestionMarks()) {
						List<QuestionMark> questionMarks = parameters.getNativeDescriptor().getQuestionMarkContainer().getQuestionMarks();
						for (int i = 0; i < questionMarks.size(); i++) {
							setPStmtValue(i + 1, questionMarks.get(i).getQuestionMarkValue());
						}
					}
				} else {
					// Input parameter i binds to placeholder i+1; a null or empty parameter list
					// binds nothing.
					InputParameters inputParameters = parameters.getStoredProcedureDescriptor().getInputParameters();
					if (inputParameters.getParameters() != null && inputParameters.getParameters().size() > 0) {
						for (int i = 0; i < inputParameters.getParameters().size(); i++) {
							setPStmtValue(i + 1, inputParameters.getParameters().get(i).getValue());
						}
					}
				}
				// Execute the statement
				this.execute();

				if (parameters.isolationDirtyRead()) {
					setPStmt("set isolation committed read");
					this.execute();
				}
			}
			
		} catch (Exception e) {
			logWriter.println(".executeStoredProcedure() [Exception]" + e.getMessage());
			throw e;
		} finally {
			this.close();
		}
	}

	/**
	 * DAO layer for executing stored procedures with a query return
	 * @param parameters
	 * @throws Exception
	 */
	public void executeQueryStoredProcedure (StoredProcedureDispatcherParameters parameters) throws Exception {
		// Works like executeStoredProcedure, but runs a query and adds each returned row to the
		// parameters as a container. It issues no isolation switch.
		try {

			String statement = StoredProcedureDispatcherUtil.getStoredProcedureStatement(parameters);
			
			if (parameters.hasPrint()) {
				printStatementToSystemOut(statement);
			}
			
			if (parameters.hasRun()) {
				setPStmt(statement);

				if (parameters.goNative()) {
					// A statement given without setQuestionMarks binds nothing.
					if (parameters.getNativeDescriptor().getStatementContainer().hasQuestionMarks()) {
						List<QuestionMark> questionMarks = parameters.getNativeDescriptor().getQuestionMarkContainer().getQuestionMarks();
						for (int i = 0; i < questionMarks.size(); i++) {
							setPStmtValue(i + 1, questionMarks.get(i).getQuestionMarkValue());
						}
					}
				} else {
					InputParameters inputParameters = parameters.getStoredProcedureDescriptor().getInputParameters();
					if (inputParameters.getParameters() != null && inputParameters.getParameters().size() > 0) {
						for (int i = 0; i < inputParameters.getParameters().size(); i++) {
							setPStmtValue(i + 1, inputParameters.getParameters().get(i).getValue());
						}
					}
				}
				executeQuery();
				// A mapping container yields one OutputMappingContainer per row; otherwise each
				// row becomes a plain OutputContainer. In both cases the result type list sets how
				// many columns are read and how each is typed, in column order.
				if (parameters.getStoredProcedureDescriptor().hasMappingContainer()) {

					List<FieldAndSetterMethodContainer> storedProcedureResultTypes = parameters.getStoredProcedureDescriptor().getOutputMappingContainer().getResultTypes();
					while (hasMoreResults()) {
						// A new container per row keeps rows apart; the helper fills it and
						// returns the same object.
						OutputMappingContainer outputMappingContainer = new OutputMappingContainer();
						outputMappingContainer = putResultIntoOutputContainer(outputMappingContainer, storedProcedureResultTypes);
						parameters.addMappedResult(outputMappingContainer);
					}
				} else {
					List<FieldType> storedProcedureResultTypes = parameters.getStoredProcedureDescriptor().getOutputContainer().getResultTypes();
					while (hasMoreResults()) {
						OutputContainer outputContainer = new OutputContainer();
						outputContainer = putResultIntoOutputContainer(outputContainer, storedProcedureResultTypes);
						parameters.addResult(outputContainer);
					}
				}
			}
		} catch (Exception e) {
			logWriter.println(".executeQueryStoredProcedure() [Exception]" + e.getMessage());
			throw e;
		} finally {
			this.close();
		}
	}
	
	/**
	 * Runs one transaction descriptor. Batch inserts and updates bind each VO's values on the JDBC
	 * prepared statement and execute in batches, while every other kind binds once and executes
	 * once. When the run path completes, the descriptor is marked successful; on any exception its
	 * failure message is set and the exception is rethrown.
	 */
	public void executeTransaction(NativeDescriptor nativeDescriptor, TransactionDispatcherParameters parameters,	TransactionDescriptor transactionDescriptor, FieldDescriptor[] fieldDescriptors) throws Exception {

		StatementContainer statementContainer = null;
		try {
			// The statement is built even for batch descriptors, whose paths reuse its single text
			// for every VO.
			statementContainer = TransactionDispatcherUtil.getStatement(nativeDescriptor, transactionDescriptor, fieldDescriptors);
			if (parameters.hasPrint()) {
				if (parameters.showQuestionMarks()) printStatementToSystemOut(statementContainer.getStatement());
				else printStatementToSystemOut(statementContainer.getReplacedStatement());
			}
			// returnSql takes precedence over hasRun. The text is stored on the parameters and
			// nothing executes, so the descriptor is marked neither successful nor failed.
			if (parameters.returnSql()) {
				parameters.setSqlString(printStatement(statementContainer.getReplacedStatement()));
			} else if (parameters.hasRun()) {
				if (parameters.isolationDirtyRead()) {
					setPStmt("set isolation dirty read");
					this.execute();
				}
				
				// For a batch insert the insertable value list acts as a column template. For each
				// VO, the value at each template field's descriptor position in that VO's property
				// list binds to parameter j, which restarts at 1 for each VO.
				if (transactionDescriptor instanceof BatchInsertDescriptor) {
					List<BaseVO> baseVOs = ((BatchInsertDescriptor)transactionDescriptor).getValues();
					List<FieldType> fieldValues = ((BatchInsertDescriptor)transactionDescriptor).getInsertableValues();
					FieldType value = null;		
					int j = 0;

					// setPStmt returns the prepared statement here so that addBatch and
					// executeBatch can be called on it directly.
					PreparedStatement pStatement = setPStmt(statementContainer.getStatement());
					for (int i=0; i < baseVOs.size(); i++) {
						j = 0;
						for (FieldType fieldValueO : fieldValues){
							j++;
							value = null;
							// A FieldDescriptor carries its own position; any other FieldType
							// supplies it through its descriptor.
							if (fieldValueO instanceof FieldDescriptor) {
								value = baseVOs.get(i).getPropertyList().get(((FieldDescriptor)fieldValueO).getPosition());
							} else {
								value = baseVOs.get(i).getPropertyList().get(fieldValueO.getFieldDescriptor().getPosition());
							}
							
							// Only String, Integer, Long and Date values are bound. Integer, Long
							// and Date nulls become typed SQL NULLs, while a null String goes
							// through setString.
							if (value instanceof TypeString) {
								pStatement.setString(j, (String)value.getValue());
							} else if (value instanceof TypeInteger) {
								if (value.getValue() == null) {
									pStatement.setNull(j, Types.INTEGER);
								} else {								
									pStatement.setInt(j, ((Integer)value.getValue()).intValue());
								}
							} else if (value instanceof TypeLong) {
								if (value.getValue() == null) {				
									pStatement.setNull(j, Types.BIGINT);
								} else {
									pStatement.setLong(j, ((Long)value.getValue()).longValue());
								}
							} else if (value instanceof TypeDate) {
								if (value.getValue() == null) {
									pStatement.setNull(j, Types.DATE);
								} else {
									// The java.util.Date is converted to java.sql.Date through its
									// millisecond time.
									pStatement.setDate(j, new java.sql.Date(((java.util.Date)value.getValue()).getTime()));
								}
							} else {
								// Any other type prints its class name and leaves parameter j
								// unbound for this VO.
								System.out.println("Type not handled in batch insert executeTransaction - " + value.getClass().getName());
							} 
							// TODO: handle other data types
						}
					pStatement.addBatch();
					// A batch is sent when i+1 reaches a multiple of the batch size or the last
					// VO. For example, 5 VOs with batch size 2 send batches after VOs 2, 4 and 5.
					// The batch size must be non-zero, since the modulo throws ArithmeticException
					// on 0, and an empty VO list sends nothing.
					if (((i+1) % ((BatchInsertDescriptor)transactionDescriptor).getBatchSize()) == 0 || (i+1) == baseVOs.size()) pStatement.executeBatch();
				  }
				
				} else if (transactionDescriptor instanceof BatchUpdateDescriptor) { 
					List<BaseVO> baseVOs = ((BatchUpdateDescriptor)transactionDescriptor).getValues();
					List<FieldType> fieldValues = ((BatchUpdateDescriptor)transactionDescriptor).getUpdatableValues();
					FieldType value = null;		
					int j = 0;

					// The first VO's find-by fields are appended after the updatable values, so
					// their values bind after the updatable ones. Every VO in the batch is matched
					// on those same field names, with each VO's values read by position. The VO
					// list must not be empty, or get(0) throws.
					for(FindDescriptor findDescriptor : baseVOs.get(0).getFindBy()){
						fieldValues.add(FieldTypeHelper.getFieldType(baseVOs.get(0).getPropertyList(), findDescriptor.getFieldName()));
					}

					// One prepared statement is reused for every VO; only the bound values change
					// between addBatch calls.
					PreparedStatement pStatement = setPStmt(statementContainer.getStatement());
					for (int i = 0; i < baseVOs.size(); i++) {
						j = 0;
						for (FieldType fieldValueO : fieldValues){
							j++;
							value = null;
							if (fieldValueO instanceof FieldDescriptor) {
								value = baseVOs.get(i).getPropertyList().get(((FieldDescriptor)fieldValueO).getPosition());
							} else if (fieldValueO instanceof FieldType) {
								value = baseVOs.get(i).getPropertyList().get(fieldValueO.getFieldDescriptor().getPosition());
							} 
							
							if (value instanceof TypeString) {
								pStatement.setString(j, (String)value.getValue());
							} else if (value instanceof TypeInteger) {
								if (value.getValue() == null) {
									pStatement.setNull(j, Types.INTEGER);
								} else {
									pStatement.setInt(j, ((Integer)value.getValue()).intValue());
								}
							} else if (value instanceof TypeLong) {
								if (value.getValue() == null) {				
									pStatement.setNull(j, Types.BIGINT);
								} else {
									pStatement.setLong(j, ((Long)value.getValue()).longValue());
								}
							} else if (value instanceof TypeDate) {
								if (value.getValue() == null) {
									pStatement.setNull(j, Types.DATE);
								} else {
									pStatement.setDate(j, new java.sql.Date(((java.util.Date)value.getValue()).getTime()));
								}
							} else {
								System.out.println("Type not handled in batch update executeTransaction - " + value.getClass().getName());
							} 
							// TODO: handle other data types
						}
					pStatement.addBatch();
					// Uses the same batching rule as the batch insert.
					if (((i+1) % ((BatchUpdateDescriptor)transactionDescriptor).getBatchSize()) == 0 || (i+1) == baseVOs.size()) pStatement.executeBatch();
				
					} 
			
				} else {
					// regular transactions
					setPStmt(statementContainer.getStatement());

					// A native descriptor takes precedence over the descriptor type. Otherwise, each
					// transaction type takes its placeholder values from a different source.
					if (nativeDescriptor != null) {
						// A native statement binds its own values only, if it has any; the statement
						// container here is the native one.
						if (statementContainer.hasQuestionMarks()) {
							List<QuestionMark> questionMarks = statementContainer.getQuestionMarks();
							for (int i = 0; i < questionMarks.size(); i++) {
								setPStmtValue(i + 1, questionMarks.get(i).getQuestionMarkValue());
							}
						}
					} else if (transactionDescriptor instanceof InsertDescriptor) {
						// place values in insertable values first in prepared Stmt
						List<FieldType> values = ((InsertDescriptor)transactionDescriptor).getInsertableValues();
						// An insert binds each insertable value's own value in list order, not the
						// statement container's question marks, so the list order must match the
						// column order the statement was built with.
						for (int i = 0; i < values.size(); i++) {
							setPStmtValue(i + 1, values.get(i).getValue());
						}
					} else if (transactionDescriptor instanceof UpdateDescriptor) {
						// Updates and deletes bind from the question mark container; a null list
						// there binds nothing.
						List<QuestionMark> questionMarks = statementContainer.getQuestionMarkContainer().getQuestionMarks();
						if (questionMarks != null) {
							for (int i = 0; i < questionMarks.size(); i++) {
								setPStmtValue(i + 1, questionMarks.get(i).getQuestionMarkValue());
							}
						}
					} else if (transactionDescriptor instanceof DeleteDescriptor) {
						List<QuestionMark> questionMarks = statementContainer.getQuestionMarkContainer().getQuestionMarks();
						if (questionMarks != null) {
							for (int i = 0; i < questionMarks.size(); i++) {
								setPStmtValue(i + 1, statementContainer.getQuestionMarkContainer().getQuestionMarks().get(i).getQuestionMarkValue());
							}
						}										
					} else if (transactionDescriptor instanceof UpdateSelectDescriptor) {
						// for updateSelect
						List<QuestionMark> questionMarks = null;
						// When the select part came from dispatcher parameters, its question marks
						// are used; otherwise the statement's own are used. The null check in the
						// loop condition lets a null list bind nothing.
						if (((UpdateSelectDescriptor)transactionDescriptor).getSelectFromDispatcherParameters() != null) {
							questionMarks = ((UpdateSelectDescriptor)transactionDescriptor).getSelectFromDispatcherParameters().getQuestionMarkContainer().getQuestionMarks();
						} else {
							questionMarks = statementContainer.getQuestionMarks();
						}
						for (int i = 0; questionMarks != null && i < questionMarks.size(); i++) {
							setPStmtValue(i + 1, questionMarks.get(i).getQuestionMarkValue());
						}
					} else if (transactionDescriptor instanceof InsertSelectDescriptor) {
						// for insertSelect: the values of the select the statement was built from
						// (a select BO before search parameters). A null or empty list binds
						// nothing.
						List<QuestionMark> questionMarks = statementContainer.getQuestionMarks();
						if (questionMarks != null && questionMarks.size() >0) {
							int position = 1;
							for (int i = 0; i < questionMarks.size(); i++) {
								setPStmtValue(position++, questionMarks.get(i).getQuestionMarkValue());
							}
						}
					}

					// Execute the statement
					this.execute();
				}
				// Committed read is restored only after the main statement or all batches complete
				// without an exception.
				if (parameters.isolationDirtyRead()) {
					setPStmt("set isolation committed read");
					this.execute();
				}
				
				// This is set on every run path, including the batch paths and a regular
				// transaction whose type matched no binding branch.
				transactionDescriptor.setSuccessful(true);
			}
		} catch (Exception e) {
			// The failure message is recorded on the descriptor before the exception is logged and
			// rethrown.
			transactionDescriptor.setFailure(e.getMessage());
			logWriter.println(".executeTransaction() [Exception]" + e.getMessage());
			throw e;
		} 
		finally{
			statementContainer = null;
		}

		return;
	}

	/**
	 * Runs a search transaction's query, binding the statement's question marks in order, and adds
	 * one OutputContainer per row when the descriptor has an output container. Without one, rows
	 * are not read, yet the descriptor is still marked successful.
	 */
	public void executeQueryTransaction(NativeDescriptor nativeDescriptor, TransactionDispatcherParameters parameters, SearchTransactionDescriptor transactionDescriptor, FieldDescriptor[] fieldDescriptors) throws Exception {
		
		StatementContainer statementContainer = null;
		try {
			statementContainer = TransactionDispatcherUtil.getStatement(nativeDescriptor, transactionDescriptor, fieldDescriptors);
			if (parameters.hasPrint()) {
				if (parameters.showQuestionMarks()) printStatementToSystemOut(statementContainer.getStatement());
				else printStatementToSystemOut(statementContainer.getReplacedStatement());
			}
			if (parameters.returnSql()) {
				parameters.setSqlString(printStatement(statementContainer.getReplacedStatement()));
			} else if (parameters.hasRun()) {
				if (parameters.isolationDirtyRead()) {
					setPStmt("set isolation dirty read");
					this.execute();
				}
				
				// The query replaces the isolation statement as the current one before its
				// placeholders are bound in list order.
				setPStmt(statementContainer.getStatement());
				
				//Execute the statement
				if (statementContainer.hasQuestionMarks()) {
					List<QuestionMark> questionMarks = statementContainer.getQuestionMarks();
					
					for (int i = 0; i < questionMarks.size(); i++) {
						setPStmtValue(i + 1, questionMarks.get(i).getQuestionMarkValue());
					}
				}
				executeQuery();

				if (transactionDescriptor.getOutputContainer() != null) {
					List<FieldType> resultType = transactionDescriptor.getOutputContainer().getResultTypes();
					while (hasMoreResults()) {
						OutputContainer outputContainer = new OutputContainer();
						outputContainer = putResultIntoOutputContainer(outputContainer, resultType);
						transactionDescriptor.addResult(outputContainer);
					}
				}
				// Success is set after the rows are read but before the isolation restore.
				transactionDescriptor.setSuccessful(true);
				
				if (parameters.isolationDirtyRead()) {
					setPStmt("set isolation committed read");
					this.execute();
				}

			}
		} catch (Exception e) {
			transactionDescriptor.setFailure(e.getMessage());	
			logWriter.println(".executeQueryTransaction() [Exception]" + e.getMessage());
			throw e;
		}
		finally{
			statementContainer = null;
		}
		
		return;
	}

	/**
	 * Inserts one VO and reports the affected row count and, when it can be fetched, the generated
	 * identity. The values come from the VO's insertable values, or from specificFields when a
	 * from value is set or the VO has none. Without a from value, specificFields must be non-null,
	 * because its length is read.
	 */
	public TransactionStatusContainer insert(NativeDescriptor nativeDescriptor, BaseVO baseVO, FieldDescriptor[] specificFields) throws Exception {
		List<FieldType> insertableValues = null;
		TransactionStatusContainer transactionStatusContainer = new TransactionStatusContainer();

		try {
            //Build the SQL statement
            try {
            	// The VO's own insertable values are the default list; the steps below may replace
            	// it.
            	insertableValues = baseVO.getInsertableValues();
            	
            	//Override if from array is specified
            	if(baseVO.getFrom() != null){
                    //get all the fields for the statement
                    insertableValues = FieldTypeHelper.getSpecifiedValues(specificFields, baseVO.getPropertyList());
                }else {
                	// For example, a VO with no insertable values and specific fields caseId and
                	// status takes those two fields' values from its property list, and
                	// filterFieldValues then narrows that list against specificFields.
                	if (insertableValues.size() == 0 && specificFields.length > 0) {
                		insertableValues = FieldTypeHelper.getSpecifiedValues(specificFields, baseVO.getPropertyList());
                	}
                	// Filtering runs only without a from value, after any fallback to
                	// specificFields.
                	insertableValues = FieldTypeHelper.filterFieldValues(baseVO, insertableValues, specificFields);
                }
            	//Ensure there is values to be inserted into the database using the prepared statement
            	if(nativeDescriptor == null && (insertableValues == null || insertableValues.size() <= 0) && baseVO.getFrom() == null){
            		throw new Exception(".insert BaseDAOInstance Exception: No fields specified for insert.");
            	}

			    StatementContainer statementContainer = SqlUtil.getInsertStatement(nativeDescriptor, baseVO, insertableValues);
				if (baseVO.hasPrint()) {
					if (baseVO.showQuestionMarks()) printStatementToSystemOut(statementContainer.getStatement());
					else printStatementToSystemOut(statementContainer.getReplacedStatement());
				}
				// With returnSql, the text is stored and nothing executes, so the status container
				// comes back with no count set.
				if (baseVO.returnSql()) {
					baseVO.setSqlString(printStatement(statementContainer.getReplacedStatement()));
				} else if (baseVO.hasRun()) {
					setPStmt(statementContainer.getStatement());

					//Execute the statement
					if (statementContainer.hasQuestionMarks()) {
						List<QuestionMark> questionMarks = statementContainer.getQuestionMarks();
						
						for (int i = 0; i < questionMarks.size(); i++) {
							setPStmtValue(i + 1, questionMarks.get(i).getQuestionMarkValue());
						}
					}
	
					// execute returns the affected row count, which is stored before the identity
					// lookup so that a failed lookup leaves the count in place.
					int count = this.execute();
					transactionStatusContainer.setCount(count);
	
					try {
						// A failed identity lookup is logged and swallowed; the insert stands and
						// no identity index is set.
						transactionStatusContainer.setIdentityIndex(this.getIdentityValueInt());
	
					} catch (Exception e) {
						logWriter.println(".insert(BaseVO baseVO) retrieving primary key was unsuccessful." +
								" [Exception] " + e.getMessage());
					}
				}
            } catch(Exception e) {
                logWriter.println(".insert() [Exception] " + e.getMessage());
                throw e;
            }

			insertableValues = null;
		}
		finally {
			// Close runs whether building, printing or executing succeeded or failed.
			this.close();
		}

		return transactionStatusContainer;
	}

	/**
	 * Updates one VO and reports the affected row count. Without a from value, the filtered values
	 * are merged into the VO's updatable values by DB field name, ignoring case, so a filtered
	 * field already present is not added again. For example, updatable STATUS and filtered status
	 * and judge give STATUS and judge.
	 */
	public TransactionStatusContainer update(NativeDescriptor nativeDescriptor, BaseVO baseVO, FieldDescriptor[] specificFields) throws Exception {
		List<FieldType> oldUpdatableValues = null;
		TransactionStatusContainer transactionStatusContainer = new TransactionStatusContainer();

		try {
			oldUpdatableValues = baseVO.getUpdatableValues();

            if(baseVO.getFrom() != null){
                //get all the fields for the statement
                oldUpdatableValues = FieldTypeHelper.getSpecifiedValues(specificFields, baseVO.getPropertyList());
            } else {
                // specificFields must be non-null here, because its length is read.
                if (oldUpdatableValues.size() == 0 && specificFields.length > 0) {
                    oldUpdatableValues = FieldTypeHelper.getSpecifiedValues(specificFields, baseVO.getPropertyList());
                }
                // The filtered list is merged into the existing one rather than replacing it.
                List<FieldType> updatableValues = FieldTypeHelper.filterFieldValues(baseVO, oldUpdatableValues, specificFields);
                if(updatableValues != null && updatableValues.size() > 0){
                    for(FieldType newFieldO : updatableValues){
                        boolean existsAlready = false;
                        if(oldUpdatableValues.size() > 0){
                            for(FieldType oldFieldO : oldUpdatableValues){
                                if(oldFieldO.getDbFieldName().equalsIgnoreCase(newFieldO.getDbFieldName())){
                                    existsAlready = true;
                                    break;
                                }
                            }
                        }
                        if(!existsAlready){
                            oldUpdatableValues.add(newFieldO);
                        }
                    }
                }
            }

            // A native descriptor may run with no values; otherwise an empty list is rejected
            // before any statement is built.
            if(nativeDescriptor == null && (oldUpdatableValues == null || oldUpdatableValues.size() <= 0)){
        		throw new Exception(".update BaseDAOInstance Exception: No fields specified for update.");
        	}

			StatementContainer statementContainer = SqlUtil.getUpdateStatement(nativeDescriptor, baseVO, oldUpdatableValues, null);
			if (baseVO.hasPrint()) {
				if (baseVO.showQuestionMarks()) printStatementToSystemOut(statementContainer.getStatement());
				else printStatementToSystemOut(statementContainer.getReplacedStatement());
			}
			if (baseVO.returnSql()) {
				baseVO.setSqlString(printStatement(statementContainer.getReplacedStatement()));
			} else if (baseVO.hasRun()) {
				setPStmt(statementContainer.getStatement());
				
                //Execute the statement
				if (statementContainer.hasQuestionMarks()) {
					List<QuestionMark> questionMarks = statementContainer.getQuestionMarks();
					
					for (int i = 0; i < questionMarks.size(); i++) {
						setPStmtValue(i + 1, questionMarks.get(i).getQuestionMarkValue());
					}
				}
	
				// execute returns the affected row count, which becomes the status count; with
				// returnSql or no run, the count is not set.
				int count = this.execute();
	
				transactionStatusContainer.setCount(count);
			}
		} catch(Exception e) {
			logWriter.println(".update() [Exception] " + e.getMessage());			
			throw e;
		}
	
		oldUpdatableValues = null;      		

		return transactionStatusContainer;
	}
			
	/**
	 * Deletes the rows matched by the statement built from the VO, binding its question marks in
	 * order. Unlike insert and update, it returns no count.
	 */
	public void delete(NativeDescriptor nativeDescriptor, BaseVO baseVO) throws Exception {
		try {
            //Build the SQL statement
            StatementContainer statementContainer = SqlUtil.getDeleteStatement(nativeDescriptor, baseVO, null);
			if (baseVO.hasPrint()) {
				if (baseVO.showQuestionMarks()) printStatementToSystemOut(statementContainer.getStatement());
				else printStatementToSystemOut(statementContainer.getReplacedStatement());
			}
			if (baseVO.returnSql()) {
				baseVO.setSqlString(printStatement(statementContainer.getReplacedStatement()));
			} else if (baseVO.hasRun()) {
				setPStmt(statementContainer.getStatement());
				
				//Execute the statement
				if (statementContainer.hasQuestionMarks()) {
					List<QuestionMark> questionMarks = statementContainer.getQuestionMarks();
					
					for (int i = 0; i < questionMarks.size(); i++) {
						setPStmtValue(i + 1, questionMarks.get(i).getQuestionMarkValue());
					}
				}
				// The affected row count from execute is not kept.
				this.execute();
			}			
		} catch(Exception e) {
			logWriter.println(".delete() [Exception] " + e.getMessage());
			throw e;
		}
		finally {
			this.close();
		}
		return;
	}
	

    //
    //Private Methods - Value retrievers
    //

    private void setAttributesFromProperties(BaseVO baseVO) throws Exception {
        // Reads each aggregate from the current row and stores it as an attribute twice: under its
        // result key and under the lower-case operation name, such as sum. The result key is the
        // alias or, without one, the field's DB name, an underscore and the operation's
        // toString(). Two operations of the same type share the lower-case key, so the later one
        // wins.
        for(FieldOperationDescriptor fieldOp : baseVO.getFieldOperations()){
            FieldOperationType fop = fieldOp.getFieldOperationType();
            if(fop != null){
                String resultAttributeKey = null;
                String alias = fieldOp.getAlias();
                String expressionKey = fop.name().toLowerCase();
                if(fieldOp.hasExpression()){
                    //field expressions are only read when they have an alias
                    if(!TextUtil.isEmpty(alias)){
                        resultAttributeKey = !TextUtil.isEmpty(alias) ? alias : fieldOp.getFieldDescriptor().getDbFieldName() + "_" + fop.toString();
                        // getRSValueGeneric reads the column named by the result key, using the
                        // operation's field type.
                        FieldType field = getRSValueGeneric(fieldOp.getFieldType(), resultAttributeKey);
                        baseVO.setAttribute(resultAttributeKey, field);
                        baseVO.setAttribute(expressionKey, field);
                    }
                } else {
                    // Without an expression the operation is read whether or not it has an alias.
                    // For example, an unaliased operation on DB field amount reads the column
                    // named amount, an underscore and the operation's toString().
                    resultAttributeKey = !TextUtil.isEmpty(alias) ? alias : fieldOp.getFieldDescriptor().getDbFieldName() + "_" + fop.toString();
                    FieldType field = getRSValueGeneric(fieldOp.getFieldType(), resultAttributeKey);
                    baseVO.setAttribute(resultAttributeKey, field);
                    baseVO.setAttribute(expressionKey, field);
                }
            }
        }
    }


	/**
	 * Maps the current row into a new positional field list, and into attributes of baseVO and of
	 * matchingBaseVO when one is given. The list is sized to baseVO's property list and filled
	 * with nulls, each value read is set at its field descriptor's position, and positions not
	 * read stay null.
	 */
	private List<FieldType> getResultFromProperties(BaseVO baseVO, BaseVO matchingBaseVO, List<FieldType> specificFields) throws Exception {
		//return the entire list if no specific fields were identified
		List<FieldType> fieldsToRetrieve = baseVO.getPropertyList();

        // A null specificFields reads every property; an empty list reads no plain fields, only
        // the appended field operations.
        if(specificFields != null){
            fieldsToRetrieve = specificFields;
        }

        List<FieldType> fieldsRetrieved = new ArrayList<FieldType>();
        // Filling with nulls first lets set(index) place values by position in any order, since
        // set on a shorter list throws IndexOutOfBoundsException.
        for(int z = 0; z < baseVO.getPropertyList().size(); z++){
            fieldsRetrieved.add(null);
        }
        // Field operations on the VO are appended after the plain fields, so aggregates with
        // aliases are also stored as attributes here.
        List<FieldOperationDescriptor> optionalFields = baseVO.getFieldOperations();
        if(optionalFields != null && optionalFields.size() > 0){
            fieldsToRetrieve = combineFields(optionalFields, fieldsToRetrieve);
        }

		String columnName = "";
		String fieldLabel = "";

        // The checks for constants, expressions and operations come before the generic FieldType
        // branch because all three sit in this list as FieldTypes and would otherwise be read as
        // plain columns. Those three only set attributes and never fill the returned list.
        for (FieldType thisField : fieldsToRetrieve) {
            if(thisField instanceof FieldConstant){
                FieldConstant cFieldDescriptor = (FieldConstant)thisField;
                FieldType fieldType = cFieldDescriptor.getFieldType();
                // The constant's type object is given the constant as its descriptor before the
                // value is read.
                fieldType.setFieldDescriptor(cFieldDescriptor);
                //If no alias is given set one based on the contents of the value
                if(TextUtil.isEmpty(cFieldDescriptor.getFieldAlias())){
                    // An alias derived from the constant's value becomes the column label read
                    // from the result set.
                    cFieldDescriptor.setFieldAlias(FieldTypeHelper.getFieldNameFromStringValue(cFieldDescriptor.getValue()));
                }
                if(fieldType instanceof TypeString){
                    String value = getRSValueString(cFieldDescriptor.getFieldAlias());
                    baseVO.setAttribute(cFieldDescriptor.getFieldAlias(), value);
                    if(matchingBaseVO != null){
                        matchingBaseVO.setAttribute(cFieldDescriptor.getFieldAlias(), value);
                    }
                } else if(fieldType instanceof TypeInteger){
                    int value = getRSValueInt(cFieldDescriptor.getFieldAlias());
                    baseVO.setAttribute(cFieldDescriptor.getFieldAlias(), value);
                    if(matchingBaseVO != null){
                        matchingBaseVO.setAttribute(cFieldDescriptor.getFieldAlias(), value);
                    }
                } else if(fieldType instanceof TypeDate){
                    java.util.Date d = getRSValueDate(cFieldDescriptor.getFieldAlias());
                    baseVO.setAttribute(cFieldDescriptor.getFieldAlias(), d);
                    if(matchingBaseVO != null){
                        matchingBaseVO.setAttribute(cFieldDescriptor.getFieldAlias(), d);
                    }
                } else {
                    // Constants support only String, Integer and Date types; any other type ends
                    // the mapping with an exception.
                    throw new Exception(".getResultFromProperties BaseDAOInstance Exception: Type not handled for FieldConstant - " + fieldType.getClass().getName());
                }
            }else if(thisField instanceof Expression){
            	Expression expressionField = (Expression)thisField;
            	String key = expressionField.getAlias();
            	// Expressions are always read as strings under their alias, whatever they compute.
            	String value = getRSValueString(key);
            	baseVO.setAttribute(key, value);
            	if(matchingBaseVO != null){
                    matchingBaseVO.setAttribute(key, value);
                }
            }else if(thisField instanceof FieldOperationDescriptor){
                //Field operations are only read when they have an alias
                FieldOperationDescriptor fopd = (FieldOperationDescriptor)thisField;
                FieldType fieldType = fopd.getFieldType();
                if(!TextUtil.isEmpty(fopd.getAlias())){
                    if(fieldType instanceof TypeString){
                        String value = getRSValueString(fopd.getAlias());
                        baseVO.setAttribute(fopd.getAlias(), value);
                        if(matchingBaseVO != null){
                            matchingBaseVO.setAttribute(fopd.getAlias(), value);
                        }
                    } else if(fieldType instanceof TypeInteger){
                        int value = getRSValueInt(fopd.getAlias());
                        baseVO.setAttribute(fopd.getAlias(), value);
                        if(matchingBaseVO != null){
                            matchingBaseVO.setAttribute(fopd.getAlias(), value);
                        }
                    } else if(fieldType instanceof TypeLong){
                        long value = getRSValueLong(fopd.getAlias());
                        baseVO.setAttribute(fopd.getAlias(), value);
                        if(matchingBaseVO != null){
                            matchingBaseVO.setAttribute(fopd.getAlias(), value);
                        }
                    } else if(fieldType instanceof TypeDate){
                        // With SQLite the date is read as text and parsed. The format comes from
                        // the list entry when it is a TypeDate, otherwise from DateFormats'
                        // default. Null text gives a null date, and text that cannot be parsed
                        // throws ParseException.
                        if(DatabaseType.SQ_LITE.equals(DatabaseConnection.getDatabaseType())){
                            String value = getRSValueString(fopd.getAlias());   
                            DateFormat dateFormat = null;
                            if (thisField instanceof TypeDate) {
                                dateFormat = ((TypeDate)thisField).getDateFormat();
                            } 
                            if (dateFormat == null) {
                                dateFormat = DateFormats.getDefaultDateFormat();
                            }
                            java.util.Date d = value == null ? null : dateFormat.parse(value);
                            baseVO.setAttribute(fopd.getAlias(), d);
                            if(matchingBaseVO != null){
                                matchingBaseVO.setAttribute(fopd.getAlias(), d);
                            }
                        } else {
                            java.util.Date d = getRSValueDate(fopd.getAlias());
                            baseVO.setAttribute(fopd.getAlias(), d);
                            if(matchingBaseVO != null){
                                matchingBaseVO.setAttribute(fopd.getAlias(), d);
                            }                            
                        }
                    } else if(fieldType instanceof TypeDouble){
                        double value = getRSValueDouble(fopd.getAlias());
                        baseVO.setAttribute(fopd.getAlias(), value);
                        if(matchingBaseVO != null){
                            matchingBaseVO.setAttribute(fopd.getAlias(), value);
                        }
                    }  else if(fieldType instanceof TypeBigDecimal){
                        BigDecimal value = getRSValueBigDecimal(fopd.getAlias());
                        baseVO.setAttribute(fopd.getAlias(), value);
                        if(matchingBaseVO != null){
                            matchingBaseVO.setAttribute(fopd.getAlias(), value);
                        }
                    } else {
                        // Operations accept String, Integer, Long, Date, Double and BigDecimal
                        // types; any other type throws.
                        throw new Exception(".getResultFromProperties BaseDAOInstance Exception: Type not handled for FieldOperationDescriptor - " + fieldType.getClass().getName());
                    }

                }
            } else if(thisField instanceof FieldType){
                columnName = thisField.getDbFieldName();

                // The column is read by the descriptor's alias when it has one, else by the DB
                // name. For example, DB field case_no with alias caseNumber reads the column
                // labeled caseNumber and stores the value under the descriptor key and under
                // caseNumber.
                fieldLabel = thisField.getFieldDescriptor().hasFieldAlias() ? thisField.getFieldDescriptor().getFieldAlias() : columnName;
                int index = thisField.getFieldDescriptor().getPosition();

                // Each value is also stored under the fieldLabel, which is either the field alias or the DB field name.
                if (thisField instanceof TypeString) {
                    String value = getRSValueString(fieldLabel);
                    TypeString fo = (TypeString)thisField;
                    // The returned list gets a new typed field built from the value and the DB
                    // name that reuses the template's descriptor; the template itself is not
                    // changed.
                    fieldsRetrieved.set(index, new TypeString(value, columnName).setFieldDescriptor(fo.getFieldDescriptor()));
                    baseVO.setAttribute(thisField.getFieldDescriptor().getKey(), value);
                    baseVO.setAttribute(fieldLabel, value);
                    if(matchingBaseVO != null){
                        // The matching VO gets the value under the field's key only, not under its
                        // label.
                        matchingBaseVO.setAttribute(thisField.getKey(), value);
                    }
                } else if (thisField instanceof TypeShort) {
                    // A short is read as text and parsed, so text that is not a valid short throws
                    // NumberFormatException.
                    Short value = Short.parseShort(getRSValueString(fieldLabel));
                    TypeShort fo = (TypeShort)thisField;
                    fieldsRetrieved.set(index, new TypeShort(value, columnName).setFieldDescriptor(fo.getFieldDescriptor()));
                    baseVO.setAttribute(thisField.getFieldDescriptor().getKey(), value);
                    baseVO.setAttribute(fieldLabel, value);
                    if(matchingBaseVO != null){
                        matchingBaseVO.setAttribute(thisField.getKey(), value);
                    }
                } else if (thisField instanceof TypeInteger) {
                    int value = getRSValueInt(fieldLabel);
                    TypeInteger fo = (TypeInteger)thisField;
                    fieldsRetrieved.set(index, new TypeInteger(Integer.valueOf(value), columnName).setFieldDescriptor(fo.getFieldDescriptor()));
                    baseVO.setAttribute(thisField.getFieldDescriptor().getKey(), value);
                    baseVO.setAttribute(fieldLabel, value);
                    if(matchingBaseVO != null){
                        matchingBaseVO.setAttribute(thisField.getKey(), value);
                    }
                } else if (thisField instanceof TypeDouble) {
                    double value = getRSValueDouble(fieldLabel);
                    TypeDouble fo = (TypeDouble)thisField;
                    fieldsRetrieved.set(index, new TypeDouble(value, columnName).setFieldDescriptor(fo.getFieldDescriptor()));
                    baseVO.setAttribute(thisField.getFieldDescriptor().getKey(), value);
                    baseVO.setAttribute(fieldLabel, value);
                    if(matchingBaseVO != null){
                        matchingBaseVO.setAttribute(thisField.getKey(), value);
                    }
                } else if (thisField instanceof TypeFloat) {
                    float value = getRSValueFloat(fieldLabel);
                    TypeFloat fo = (TypeFloat)thisField;
                    fieldsRetrieved.set(index, new TypeFloat(Float.valueOf(value), columnName).setFieldDescriptor(fo.getFieldDescriptor()));
                    baseVO.setAttribute(thisField.getFieldDescriptor().getKey(), value);
                    baseVO.setAttribute(fieldLabel, value);
                    if(matchingBaseVO != null){
                        matchingBaseVO.setAttribute(thisField.getKey(), value);
                    }
                } else if (thisField instanceof TypeLong) {
                    long value = getRSValueLong(fieldLabel);
                    TypeLong fo = (TypeLong)thisField;
                    fieldsRetrieved.set(index, new TypeLong(Long.valueOf(value), columnName).setFieldDescriptor(fo.getFieldDescriptor()));
                    baseVO.setAttribute(thisField.getFieldDescriptor().getKey(), value);
                    baseVO.setAttribute(fieldLabel, value);
                    if(matchingBaseVO != null){
                        matchingBaseVO.setAttribute(thisField.getKey(), value);
                    }
                } else if (thisField instanceof TypeDate) {
                    java.util.Date d = null;
                    TypeDate fo = (TypeDate)thisField;		
                    
                    // SQLite dates are read as text and parsed with the field's format, or with
                    // the default format when the field has none; null text gives a null date.
                    if(DatabaseType.SQ_LITE.equals(DatabaseConnection.getDatabaseType())){
                        String value = getRSValueString(fieldLabel);
                        DateFormat dateFormat = fo.getDateFormat();
                        if (dateFormat == null) {
                            dateFormat = DateFormats.getDefaultDateFormat();
                        }
                        d = value == null ? null : dateFormat.parse(value);
                        
                        fieldsRetrieved.set(index, new TypeDate(d, columnName).setFieldDescriptor(fo.getFieldDescriptor()));
                        baseVO.setAttribute(thisField.getFieldDescriptor().getKey(), d);
                        baseVO.setAttribute(fieldLabel, d);
                        if(matchingBaseVO != null){
                            matchingBaseVO.setAttribute(thisField.getKey(), d);
                        }
                    } else {
                        // Other databases read the date through getRSValueDate directly.
                        d = getRSValueDate(fieldLabel);        		        			
                        fieldsRetrieved.set(index, new TypeDate(d, columnName).setFieldDescriptor(fo.getFieldDescriptor()));
                        baseVO.setAttribute(thisField.getFieldDescriptor().getKey(), d);
                        baseVO.setAttribute(fieldLabel, d);
                        if(matchingBaseVO != null){
                            matchingBaseVO.setAttribute(thisField.getKey(), d);
                        }
                    }

                } else if (thisField instanceof TypeBoolean) {
                    boolean value = getRSValueBoolean(fieldLabel);
                    TypeBoolean fo = (TypeBoolean)thisField;
                    fieldsRetrieved.set(index, new TypeBoolean(Boolean.valueOf(value), columnName).setFieldDescriptor(fo.getFieldDescriptor()));
                    baseVO.setAttribute(thisField.getFieldDescriptor().getKey(), value);
                    baseVO.setAttribute(fieldLabel, value);
                    if(matchingBaseVO != null){
                        matchingBaseVO.setAttribute(thisField.getKey(), value);
                    }
                } else if (thisField instanceof TypeBlob) {
                    // The bytes read are wrapped in a standalone SerialBlob, which is stored both
                    // in the list and as attributes.
                    SerialBlob blob = new SerialBlob(getRSValueBlob(fieldLabel));
                    TypeBlob fo = (TypeBlob)thisField;
                    fieldsRetrieved.set(index, new TypeBlob(blob, columnName).setFieldDescriptor(fo.getFieldDescriptor()));
                    baseVO.setAttribute(thisField.getFieldDescriptor().getKey(), blob);
                    baseVO.setAttribute(fieldLabel, blob);
                    if(matchingBaseVO != null){
                        matchingBaseVO.setAttribute(thisField.getKey(), blob);
                    }
                } else if (thisField instanceof TypeBigDecimal) {
                    BigDecimal value = getRSValueBigDecimal(fieldLabel);
                    TypeBigDecimal fo = (TypeBigDecimal)thisField;
                    fieldsRetrieved.set(index, new TypeBigDecimal(value, columnName).setFieldDescriptor(fo.getFieldDescriptor()));
                    baseVO.setAttribute(thisField.getFieldDescriptor().getKey(), value);
                    baseVO.setAttribute(fieldLabel, value);
                    if(matchingBaseVO != null){
                        matchingBaseVO.setAttribute(thisField.getKey(), value);
                    }
                } else if (thisField instanceof TypeText) {
                	TypeText fo = (TypeText)thisField;
                	// Text fields use getRSValueText here, while the output containers read text
                	// through the string getter.
                	String value = getRSValueText(fieldLabel);
                	fieldsRetrieved.set(index, new TypeText(value, columnName).setFieldDescriptor(fo.getFieldDescriptor()));
                    baseVO.setAttribute(thisField.getFieldDescriptor().getKey(), value);
                    baseVO.setAttribute(fieldLabel, value);
                    if(matchingBaseVO != null){
                        matchingBaseVO.setAttribute(thisField.getKey(), value);
                    }
                } else if (thisField instanceof TypeByteArray) {
                    // Byte arrays use the blob getter but keep the raw bytes without wrapping
                    // them.
                    byte[] byteArray = getRSValueBlob(fieldLabel);
                    TypeByteArray fo = (TypeByteArray)thisField;
                    fieldsRetrieved.set(index, new TypeByteArray(byteArray, columnName).setFieldDescriptor(fo.getFieldDescriptor()));
                    baseVO.setAttribute(thisField.getFieldDescriptor().getKey(), byteArray);
                    baseVO.setAttribute(fieldLabel, byteArray);
                    if(matchingBaseVO != null){
                        matchingBaseVO.setAttribute(thisField.getKey(), byteArray);
                    }
                } else {
                    // Any FieldType subtype without a branch here ends the mapping with an
                    // exception.
                    throw new Exception(".getResultFromProperties BaseDAOInstance Exception: Type not handled in BaseDAOInstance - " + thisField.getClass().getName());
                }
            }else {
                throw new Exception(".getResultFromProperties BaseDAOInstance Exception: Type not handled in BaseDAOInstance - " + thisField.getClass().getName());
            }
            thisField = null;
        }

		// Positions whose fields were not read stay null in the returned list.
		return fieldsRetrieved;
	}

    private List<FieldType> combineFields(List<FieldOperationDescriptor> optionalFields, List<FieldType> fieldsToRetrieve) {
        // Returns a new list of the fields followed by the operations, leaving both inputs
        // unchanged.
        List<FieldType> newFields = new ArrayList<FieldType>(fieldsToRetrieve);
        newFields.addAll(optionalFields);
        return newFields;
    }

	public OutputContainer putResultIntoOutputContainer (OutputContainer outputContainer, List<FieldType> resultTypes) throws Exception {

		// Reads the current row by column position: resultTypes.get(i) only chooses the getter and
		// wrapper type for column i+1, so the list must follow the query's column order and count.
		// For example, a TypeString then a TypeInteger read column 1 as a string and column 2 as
		// an int. Any type without a branch throws.
		for (int i = 0; i < resultTypes.size(); i++) {
			FieldType fieldO = resultTypes.get(i);
			if (fieldO instanceof TypeString) {
				outputContainer.addColumn(new TypeString().setValue(getRSValueString(i + 1)));
			} else if (fieldO instanceof TypeInteger) {
				outputContainer.addColumn(new TypeInteger().setValue(getRSValueInt(i + 1)));
			} else if (fieldO instanceof TypeDouble) {
					outputContainer.addColumn(new TypeDouble().setValue(getRSValueDouble(i + 1)));
			} else if (fieldO instanceof TypeFloat) {
				outputContainer.addColumn(new TypeFloat().setValue(getRSValueFloat(i + 1)));
			} else if (fieldO instanceof TypeLong) {
				outputContainer.addColumn(new TypeLong().setValue(getRSValueLong(i + 1)));
			} else if (fieldO instanceof TypeDate) {
				outputContainer.addColumn(new TypeDate().setValue(getRSValueDate(i + 1)));
			} else if (fieldO instanceof TypeBigDecimal) {
				outputContainer.addColumn(new TypeBigDecimal().setValue(getRSValueBigDecimal(i + 1)));
			} else if (fieldO instanceof TypeText) {
				// Text is read through the string getter, and byte arrays through getRSValueBytes.
				outputContainer.addColumn(new TypeText().setValue(getRSValueString(i + 1)));
			} else if (fieldO instanceof TypeBoolean) {
				outputContainer.addColumn(new TypeBoolean().setValue(getRSValueBoolean(i + 1)));
			} else if (fieldO instanceof TypeByteArray) {
				outputContainer.addColumn(new TypeByteArray().setValue(getRSValueBytes(i + 1)));
			} else {
				throw new Exception(".putResultIntoOutputContainer BaseDAOInstance Exception: Type not handled in BaseDAOInstance - " + fieldO.getClass().getName());
			}
		}

		return outputContainer;
	}

	public OutputMappingContainer putResultIntoOutputContainer (OutputMappingContainer outputMappingContainer, List<FieldAndSetterMethodContainer> resultTypes) throws Exception {
		// Builds one mapped row. Each template is copied into a new container whose field is
		// replaced with a new typed field holding column i+1. The same position rule and type set
		// apply as in the OutputContainer overload.
		for (int i = 0; i < resultTypes.size(); i++) {
			FieldAndSetterMethodContainer fieldContainer = new FieldAndSetterMethodContainer(resultTypes.get(i));

			if (fieldContainer.getField() instanceof TypeString) {
				fieldContainer.setField(new TypeString().setValue(getRSValueString(i + 1)));
			} else if (fieldContainer.getField() instanceof TypeInteger) {
				fieldContainer.setField(new TypeInteger().setValue(getRSValueInt(i + 1)));
			} else if (fieldContainer.getField() instanceof TypeDouble) {
				fieldContainer.setField(new TypeDouble().setValue(getRSValueDouble(i + 1)));
			} else if (fieldContainer.getField() instanceof TypeFloat) {
				fieldContainer.setField(new TypeFloat().setValue(getRSValueFloat(i + 1)));
			} else if (fieldContainer.getField() instanceof TypeLong) {
				fieldContainer.setField(new TypeLong().setValue(getRSValueLong(i + 1)));
			} else if (fieldContainer.getField() instanceof TypeDate) {
				fieldContainer.setField(new TypeDate().setValue(getRSValueDate(i + 1)));
			} else if (fieldContainer.getField() instanceof TypeBigDecimal) {
				fieldContainer.setField(new TypeBigDecimal().setValue(getRSValueBigDecimal(i + 1)));
			} else if (fieldContainer.getField() instanceof TypeText) {
				fieldContainer.setField(new TypeText().setValue(getRSValueString(i + 1)));
			} else if (fieldContainer.getField() instanceof TypeBoolean) {
				fieldContainer.setField(new TypeBoolean().setValue(getRSValueBoolean(i + 1)));
			} else if (fieldContainer.getField() instanceof TypeByteArray) {
				fieldContainer.setField(new TypeByteArray().setValue(getRSValueBytes(i + 1)));
			} else {
				throw new Exception(".putResultIntoOutputContainer BaseDAOInstance Exception: Type not handled in BaseDAOInstance - " + fieldContainer.getField().getClass().getName());
			}
			// Containers are added in template order, so the mapped row follows the column order.
			outputMappingContainer.addField(fieldContainer);
			fieldContainer = null;
		}
		return outputMappingContainer;
	}

    private static List<FieldType> removeFieldsWithFieldOperations(List<FieldOperationDescriptor> fieldOperations, List<FieldType> specificFields) {
        // Returns the specified fields whose DB field name matches no operation's field DB name,
        // compared case-sensitively. For example, fields id and amount with a SUM on amount give
        // id alone. With null or no operations the result is empty, so callers call it only when
        // operations exist.
        List<FieldType> copy = new ArrayList<FieldType>();
        if(fieldOperations != null && fieldOperations.size() > 0){
            for(FieldType field : specificFields){
                boolean addField = true;
                for(FieldOperationDescriptor fopd : fieldOperations){
                    if(fopd.getFieldDescriptor().getDbFieldName().equals(field.getDbFieldName())){
                        addField = false;
                        break;
                    }
                }
                if(addField){
                    copy.add(field);
                }
            }
            return copy;
        }
        return copy;

    }

    //
	//Private Methods
	//
	
	private static void printStatementToSystemOut(String statement) {
		// Prints the trimmed statement with a semicolon appended, the same text that
		// printStatement returns.
		System.out.println(statement.trim() + ";");
		return;
	}

	
	private String printStatement(String statement) {
		// Returns the trimmed statement with a semicolon appended and prints nothing; this text
		// fills the SQL string when returnSql is set.
		return statement.trim() + ";";
	}

}
