package gov.velvibex.courtscommon.dispatcher;

import gov.velvibex.courtscommon.dataaccess.base.BaseBO;
import gov.velvibex.courtscommon.dataaccess.base.BaseFacade;
import gov.velvibex.courtscommon.dataaccess.base.BaseVO;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.Expression;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.FieldDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.ForeignKeyDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.JoinDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.JoinFindDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.SearchDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.TableAndFieldDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.TableDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.UnionDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.container.AliasMapContainer;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.test.TestingContainer;
import gov.velvibex.courtscommon.dataaccess.base.enumeration.Exp;
import gov.velvibex.courtscommon.dataaccess.base.enumeration.FieldOperationType;
import gov.velvibex.courtscommon.dataaccess.base.enumeration.JoinType;
import gov.velvibex.courtscommon.dataaccess.base.helper.AliasHelper;
import gov.velvibex.courtscommon.dataaccess.base.helper.FieldTypeHelper;
import gov.velvibex.courtscommon.dataaccess.connection.DatabaseConnection;
import gov.velvibex.courtscommon.dispatcher.parameters.SearchDispatcherParameters;
import gov.velvibex.courtscommon.util.ReflectionUtil;
import gov.velvibex.courtscommon.util.TextUtil;

import java.lang.reflect.Constructor;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BaseSearchDispatcher{

	//
	// class attributes
	//
	private	SearchDispatcherParameters searchDispatcherParameters	= null;

	//constructor with searchDescriptors
	public BaseSearchDispatcher(SearchDescriptor... searchDescriptors){
		getSearchDispatcherParameters().setSearchDescriptors(Arrays.asList(searchDescriptors));
	}
	
	//constructor with bos
	public BaseSearchDispatcher(BaseBO... baseBOs){
		getSearchDispatcherParameters().setSearchDescriptors(baseBOs);
	}

	private void preSearchCleanup(FieldDescriptor... fieldDescriptors) throws Exception{
		//
		// set database type
		//
		DatabaseConnection.setDatabaseType(getSearchDispatcherParameters().getSearchDescriptors().get(0).getBaseVO().getDatabaseType());
		
		//
		// if there are any base bo's that don't have search descriptors in the base bo lists
		//	then create them
		//
		if(getSearchDispatcherParameters().goNative()){
			List<SearchDescriptor>	missingSearchDescriptors	= new ArrayList<SearchDescriptor>();

			//
			// get an missing search descriptors from the fields passed in
			//
			missingSearchDescriptors	= getMissingSearchDescriptors(fieldDescriptors, missingSearchDescriptors);

			//
			// get any missing search descriptors from the fields from the bo's passed in
			//
			for(SearchDescriptor searchDescriptor : getSearchDispatcherParameters().getSearchDescriptors()){
				missingSearchDescriptors	= getMissingSearchDescriptors(searchDescriptor.getBaseVO().getFields(), missingSearchDescriptors);
			}

			//
			// if there are missing search descriptors, add them to the existing list
			//
			if(missingSearchDescriptors.size() > 0){
				// New descriptors are gathered in a separate list and added only after the scan of
				// the registered list ends. Adding them during the loop above would change the
				// list while it is being iterated.
				for(SearchDescriptor missingSearchDescriptor : missingSearchDescriptors){
					getSearchDispatcherParameters().getSearchDescriptors().add(missingSearchDescriptor);
				}
			}
			
			missingSearchDescriptors	= null;
		}

		//
		// bulk update the table structure information
		//
		for(SearchDescriptor searchDescriptor : getSearchDispatcherParameters().getSearchDescriptors()){
			FieldDescriptor[]	fields	= searchDescriptor.getBaseVO().getFields();
			// Each descriptor's own fields are merged with the accumulated field array to update
			// the table structure information.
			fieldDescriptors	= FieldTypeHelper.combineFields(searchDescriptor.getBaseVO(), fields, fieldDescriptors);
		}
	}
	
	//create the sql, validate and map statement, but don't actually run the statement
	public String getSql(FieldDescriptor... fieldDescriptors) throws Exception{
		// The fields passed in are scanned along with those of the registered descriptors.
		preSearchCleanup(fieldDescriptors);
		addFieldOperations(fieldDescriptors);
		return BaseFacade.getSql(getSearchDispatcherParameters().getNativeDescriptor(), getSearchDispatcherParameters(), fieldDescriptors);
	}

	//search method to extract single or multiple tables at once
	public BaseSearchDispatcher search(FieldDescriptor... fieldDescriptors) throws Exception{
		preSearchCleanup(fieldDescriptors);

		addFieldOperations(fieldDescriptors);

		//
		// when results are going in to MORE than one table, rawResults with table names will get populated
		//
		BaseFacade.search(getSearchDispatcherParameters().getNativeDescriptor(), getSearchDispatcherParameters(), fieldDescriptors);

		Object	resultContainer	= getSearchDispatcherParameters().getResultContainer();

		int	searchDescriptorIndex	= 0;
		int	recordIndex	= 0;

		// The alias map is only built when a result container is present, because only
		// addToResultContainer uses it.
		List<AliasMapContainer>	aliasMapContainerList	= resultContainer != null ? AliasHelper.combineContainers(getSearchDispatcherParameters().getSearchDescriptors()) : null;
		Object	boObject	= null;
		for(SearchDescriptor searchDescriptor : getSearchDispatcherParameters().getSearchDescriptors()){
			//get the bo object from search descriptor
			boObject			= searchDescriptor.getBO();

			//get the raw results, baseVO's, and add to search descriptor results list
			List<BaseVO>	rawResults	= searchDescriptor.getRawResults();
			if(rawResults.size() > 0){
				// Reset for each descriptor so every descriptor's rows start again at container 0.
				// It is only reset when the descriptor has rows.
				recordIndex	= 0;
				for(BaseVO rawResult : rawResults){
					// This instance receives copies of the row's attributes and property list and
					// goes into the descriptor's results.
					BaseBO	newInstance	= (BaseBO) ReflectionUtil.getNewInstance(boObject, true);
					
					newInstance.getBaseVO().setAttributes(rawResult.getAttributes());
					newInstance.getBaseVO().setPropertyList(rawResult.getPropertyList());
					searchDescriptor.getResults().add(newInstance);

					//
					// if a results container is present, set the attribute values of this instance 
					//	into container object fields
					//
					if(resultContainer != null){
						// A second instance holds the raw VO itself for container mapping,
						// separate from the instance stored in the results.
						newInstance	= (BaseBO) ReflectionUtil.getNewInstance(boObject, true);	//need to make a new instance to capture base vo
						newInstance.setBaseVO(rawResult);

						// Rows are paired by position: row i of a later descriptor merges into the
						// container built from row i of the first descriptor. A later descriptor
						// needs no more rows than the first one, or the lookup in
						// addToResultContainer throws IndexOutOfBoundsException.
						addToResultContainer(recordIndex++, resultContainer, searchDescriptorIndex, aliasMapContainerList, newInstance, fieldDescriptors);
						newInstance = null;
					}
				}
			}

			//increment the index
			searchDescriptorIndex++;
		}

		return this;
	}

	//
	// register the aggregates among the fields as field operations of their tables
	//
	private void addFieldOperations(FieldDescriptor... fieldDescriptors){
		// Checked because a caller can pass an explicit null in place of the varargs array.
		if(fieldDescriptors != null){
			for(FieldDescriptor fieldDescriptor : fieldDescriptors){
				for(int searchIndex = 0; searchIndex < getSearchDispatcherParameters().getSearchDescriptors().size(); searchIndex ++){
					// Fields are matched to descriptors by table name. If several descriptors
					// share a table name, each one receives the operation. A field whose table is
					// not registered is ignored here.
					if(getSearchDispatcherParameters().getSearchDescriptors().get(searchIndex).getBaseVO().getTableDescriptor().getTableName().equals(fieldDescriptor.getTableName())){
						// Only MAX, MIN, AVG, SUM and COUNT become field operations. Fields with
						// other expressions are left as they are.
						if(fieldDescriptor.hasExpressions() && fieldDescriptor.getExp() == Exp.MAX){
							getSearchDispatcherParameters().getSearchDescriptors().get(searchIndex).getBaseVO().addFieldOperation(FieldOperationType.MAX.toString(), fieldDescriptor, null);
						}
						else if(fieldDescriptor.hasExpressions() && fieldDescriptor.getExp() == Exp.MIN){
							getSearchDispatcherParameters().getSearchDescriptors().get(searchIndex).getBaseVO().addFieldOperation(FieldOperationType.MIN.toString(), fieldDescriptor, null);
						}
						else if(fieldDescriptor.hasExpressions() && fieldDescriptor.getExp() == Exp.AVG){
							getSearchDispatcherParameters().getSearchDescriptors().get(searchIndex).getBaseVO().addFieldOperation(FieldOperationType.AVG.toString(), fieldDescriptor, null);
						}
						else if(fieldDescriptor.hasExpressions() && fieldDescriptor.getExp() == Exp.SUM){
							getSearchDispatcherParameters().getSearchDescriptors().get(searchIndex).getBaseVO().addFieldOperation(FieldOperationType.SUM.toString(), fieldDescriptor, null);
						}
						else if(fieldDescriptor.hasExpressions() && fieldDescriptor.getExp() == Exp.COUNT){
							getSearchDispatcherParameters().getSearchDescriptors().get(searchIndex).getBaseVO().addFieldOperation(FieldOperationType.COUNT.toString(), fieldDescriptor, null);
						}
					}
				}
			}
		}
	}

	//
	// compile a list of the search descriptors missing from the list
	// 	and add them to the list passed in, which is returned
	//
	private List<SearchDescriptor> getMissingSearchDescriptors(FieldDescriptor[] fieldDescriptors, List<SearchDescriptor> missingSearchDescriptors) throws Exception{
		try{
			if(fieldDescriptors != null && fieldDescriptors.length > 0){
				for(FieldDescriptor fieldDescriptor : fieldDescriptors){
					TableDescriptor tableDescriptor	= fieldDescriptor.getTableDescriptor();
					//
					// if there is a class name in the table descriptor, and there is NOT a search descriptor in the list
					// 	create a new search descriptor and add it to the list
					//
					if(tableDescriptor != null
					&& !TextUtil.isEmpty(tableDescriptor.getTableName())
					&& getSearchDispatcherParameters().doesntHaveSearchDescriptor(tableDescriptor.getTableName())){
						// A missing table is built by reflection through a constructor taking one
						// String, and gets the dispatcher's default source. A class without that
						// constructor makes the call fail, and the exception is rethrown.
						String	defaultSource	= getSearchDispatcherParameters().getSource();	//get the default source of the current list
						// A table descriptor with a table name but no class name is skipped
						// silently.
						if(!TextUtil.isEmpty(tableDescriptor.getClassName())){
							Constructor	constructor	= Class.forName(tableDescriptor.getClassName()).getConstructor(String.class);
							Object	boClass		= constructor.newInstance(defaultSource);
	
							missingSearchDescriptors.add(new SearchDescriptor(boClass));
						}
					}
				}
			}

			return missingSearchDescriptors;

		}catch(Exception e){
			// The error is logged and the same exception is rethrown to the caller.
			System.out.println(".addMissingSearchDescriptors BaseSearchDispatcher Exception: " + e.getMessage());
			throw e;
		}
	}

	//
	// method reached in to if there is a results container present
	// 	used to map results into a container seperate from the original object
	// 	could feasibly be used for multi-table object mapping
	// 	may also be used for single table results for a class to fill another object with results
	//
	private void addToResultContainer(int recordIndex, Object resultContainer, int searchDescriptorIndex, List<AliasMapContainer> aliasMapContainerList, BaseBO newInstance, FieldDescriptor[] fieldDescriptors) throws Exception{
		try{
			Object	container	= null;
			// Only the first descriptor creates containers. resultContainer acts as a template,
			// and each row gets a new instance of it.
			if(searchDescriptorIndex == 0){	//on first index, look to result container object
				boolean	checkSource					= ReflectionUtil.checkSource(resultContainer);
				container				= ReflectionUtil.getNewInstance(resultContainer, checkSource);
			}
			else{	//if this is the second (or more) search descriptors being mapped to the same results object, then use temp results object
				// Later descriptors fill in the container the first descriptor already created for
				// the same record index, then write it back in place.
				container				= getSearchDispatcherParameters().getResultContainerResults().get(recordIndex);
			}

			ReflectionUtil.setVariableValues(container, newInstance, aliasMapContainerList, fieldDescriptors);
			ReflectionUtil.setFromAttributes(container, newInstance, aliasMapContainerList, fieldDescriptors);

			//
			// set the mapped object to the result container or temp container
			//
			if(searchDescriptorIndex == 0){
				getSearchDispatcherParameters().getResultContainerResults().add(container);
			}
			else{
				getSearchDispatcherParameters().getResultContainerResults().set(recordIndex, container);
			}

		}catch(Exception e){
			System.out.println(".addToResultContainer BaseSearchDispatcher Exception: " + e.getMessage());
			throw e;
		}
	}

	/**
	 * Both constructors go through this getter, so the field is only null after
	 * setSearchDispatcherParameters(null). The getters below read the field directly.
	 */
	public SearchDispatcherParameters getSearchDispatcherParameters(){
		if(searchDispatcherParameters == null){
			searchDispatcherParameters	= new SearchDispatcherParameters();
		}
		return searchDispatcherParameters;
	}

	public BaseSearchDispatcher setSearchDispatcherParameters(SearchDispatcherParameters searchDispatcherParameters){
		this.searchDispatcherParameters	= searchDispatcherParameters;
		return this;
	}

	public List<ForeignKeyDescriptor> getForeignKeyDescriptors(){
		return searchDispatcherParameters.getForeignKeyDescriptors();
	}

	public BaseSearchDispatcher setForeignKey(List<ForeignKeyDescriptor> foreignKeyDescriptors){
		getSearchDispatcherParameters().setForeignKeyDescriptors(foreignKeyDescriptors);
		return this;
	}

	public BaseSearchDispatcher addForeignKey(ForeignKeyDescriptor... foreignKeyDescriptors){
		for(int index = 0; index < foreignKeyDescriptors.length; index ++){
			getSearchDispatcherParameters().addForeignKeyDescriptor(foreignKeyDescriptors[index]);
		}
		return this;
	}

	public BaseSearchDispatcher addForeignKey(FieldDescriptor fieldDescriptor1, FieldDescriptor fieldDescriptor2){
		getSearchDispatcherParameters().addForeignKeyDescriptor(new ForeignKeyDescriptor(fieldDescriptor1, fieldDescriptor2));
		return this;
	}

	public BaseSearchDispatcher addForeignKey(TableAndFieldDescriptor tableAndFieldDescriptor1, TableAndFieldDescriptor tableAndFieldDescriptor2){
		getSearchDispatcherParameters().addForeignKeyDescriptor(new ForeignKeyDescriptor(tableAndFieldDescriptor1, tableAndFieldDescriptor2));
		return this;
	}

	public List<JoinDescriptor> getJoinDescriptors(){
		return searchDispatcherParameters.getJoinDescriptors();
	}

	public BaseSearchDispatcher setJoin(List<JoinDescriptor> joinDescriptors){
		getSearchDispatcherParameters().setJoinDescriptors(joinDescriptors);
		return this;
	}

	public BaseSearchDispatcher addJoin(JoinDescriptor... joinDescriptors){
		for(int index = 0; index < joinDescriptors.length; index ++){
			getSearchDispatcherParameters().addJoinDescriptor(joinDescriptors[index]);
		}
		return this;
	}

	public BaseSearchDispatcher addJoin(JoinType joinType, String tableName, FieldDescriptor fieldDescriptor1, FieldDescriptor fieldDescriptor2){
		getSearchDispatcherParameters().addJoinDescriptor(new JoinDescriptor(joinType, tableName, new TableAndFieldDescriptor(fieldDescriptor1), new TableAndFieldDescriptor(fieldDescriptor2)));
		return this;
	}

	public BaseSearchDispatcher addJoin(JoinType joinType, BaseBO baseBO, FieldDescriptor fieldDescriptor1, FieldDescriptor fieldDescriptor2, Expression... expression){
		String	tableName	= baseBO.getBaseVO().getTableDescriptor().getTableName();
		if(baseBO.getBaseVO().getTableDescriptor().hasTableAlias()){
			// The alias is folded into the table name string. For example, table "case" with alias
			// "c" gives "case as c".
			tableName	= tableName + " as " + baseBO.getBaseVO().getTableDescriptor().getTableAlias();
		}

		// Only the first expression is used; any further ones are ignored.
		getSearchDispatcherParameters().addJoinDescriptor(new JoinDescriptor(joinType, tableName, new TableAndFieldDescriptor(fieldDescriptor1), new TableAndFieldDescriptor(fieldDescriptor2), expression != null && expression.length > 0 ? expression[0] : null));
		return this;
	}

	public BaseSearchDispatcher addJoin(JoinType joinType, BaseBO baseBO, FieldDescriptor fieldDescriptor1, FieldDescriptor fieldDescriptor2, JoinFindDescriptor... joinFindDescriptors){
		String	tableName	= baseBO.getBaseVO().getTableDescriptor().getTableName();
		if(baseBO.getBaseVO().getTableDescriptor().hasTableAlias()){
			tableName	= tableName + " as " + baseBO.getBaseVO().getTableDescriptor().getTableAlias();
		}

		getSearchDispatcherParameters().addJoinDescriptor(new JoinDescriptor(joinType, tableName, new TableAndFieldDescriptor(fieldDescriptor1), new TableAndFieldDescriptor(fieldDescriptor2), joinFindDescriptors));
		return this;
	}

	public BaseSearchDispatcher addJoin(JoinType joinType, String tableName, FieldDescriptor fieldDescriptor1, FieldDescriptor fieldDescriptor2, JoinFindDescriptor... joinFindDescriptors){
		getSearchDispatcherParameters().addJoinDescriptor(new JoinDescriptor(joinType, tableName, new TableAndFieldDescriptor(fieldDescriptor1), new TableAndFieldDescriptor(fieldDescriptor2), joinFindDescriptors));
		return this;
	}

	public BaseSearchDispatcher setUseConnection(Connection connection) throws Exception{
		searchDispatcherParameters.getBaseVO().setConnection(connection);
		return this;
	}

	public List<UnionDescriptor> getUnionDescriptors(){
		return searchDispatcherParameters.getUnionDescriptors();
	}

	public BaseSearchDispatcher setUnionDescriptors(List<UnionDescriptor> unionDescriptors){
		getSearchDispatcherParameters().setUnionDescriptors(unionDescriptors);
		return this;
	}

	public BaseSearchDispatcher addUnionDescriptors(UnionDescriptor... unionDescriptors){
		for(int index = 0; index < unionDescriptors.length; index ++){
			getSearchDispatcherParameters().addUnionDescriptor(unionDescriptors[index]);
		}
		return this;
	}

	public BaseSearchDispatcher toString(int value){
		//check if the override is set
		value	= TestingContainer.getToStringOverride(value, ((BaseBO) getSearchDispatcherParameters().getSearchDescriptors().get(0).getBO()).getBaseVO().getSystemDescriptor());
		getSearchDispatcherParameters().setToString(value);
		return this;
	}

	//causes row results to be distinct
	public BaseSearchDispatcher setDistinct(){
		((BaseBO) getSearchDispatcherParameters().getSearchDescriptors().get(0).getBO()).getBaseVO().setDistinct();
		return this;
	}

	//causes field result to be unique
	public BaseSearchDispatcher setUnique(){
		((BaseBO) getSearchDispatcherParameters().getSearchDescriptors().get(0).getBO()).getBaseVO().setUnique();
		return this;
	}

	//set the row limit per search
	public BaseSearchDispatcher setLimit(int limit){
		((BaseBO) getSearchDispatcherParameters().getSearchDescriptors().get(0).getBO()).getBaseVO().setLimit(limit);
		return this;
	}

	//set an object that acts as a results container
	public BaseSearchDispatcher setResultContainer(Object resultContainer){
		getSearchDispatcherParameters().setResultContainer(resultContainer);
		return this;
	}

	//check to see if the dispatcher has a result container
	public boolean hasResultContainer(){
		if(getSearchDispatcherParameters().getResultContainer() != null){
			return true;
		}
		return false;
	}

	//go native with sql
	public BaseSearchDispatcher goNaked(String statement){
		getSearchDispatcherParameters().setNativeDescriptor(statement);
		return this;
	}

	//go native with properties files
	public BaseSearchDispatcher goNative(String propertiesFilename, String propertyName){
		// The statement text comes from the named property in the named properties file.
		getSearchDispatcherParameters().setNativeDescriptor(PropertyFileHelper.getProperty(propertiesFilename, propertyName));
		return this;
	}

	//set the question marks for the next dispatch
	public BaseSearchDispatcher setQuestionMarks(Object... questionMarkKeyValues){
		// Requires the native descriptor to be set first, through goNaked or goNative.
		getSearchDispatcherParameters().getNativeDescriptor().setQuestionMarks(questionMarkKeyValues);
		return this;
	}

	//set a search wrap descriptor for the next search execution only
	public BaseSearchDispatcher addSearchWrapDescriptor(String bookends, String columnBookend, FieldDescriptor... fieldDescriptors){
		getSearchDispatcherParameters().addSearchWrapDescriptor(bookends, columnBookend, fieldDescriptors);
		return this;
	}

	public BaseSearchDispatcher setOuter(BaseBO... baseBOs){
		getSearchDispatcherParameters().addMultiOuterDescriptor(baseBOs);
		return this;
	}

	//get the result container results, or the first search descriptor's results
	public List getResults() throws Exception{
		if(hasResultContainer()){
			return getSearchDispatcherParameters().getResultContainerResults();
		}
		return getSearchDispatcherParameters().getSearchDescriptors().get(0).getResults();
	}

	//get single column results
	public List getColumnResults(FieldDescriptor columnObject) throws Exception{
		// Reads from the first descriptor only. With null or empty results it returns an empty
		// list, never null.
		List<BaseBO>	baseBOs	= getSearchDispatcherParameters().getSearchDescriptors().get(0).getResults();
		List		results	= new ArrayList();
		if(baseBOs != null && baseBOs.size() > 0){
			for(BaseBO baseBO : baseBOs){
				results.add(baseBO.getBaseVO().get(columnObject));
			}
			return results;
		}
		return results;
	}
	
	//get the results of the first search descriptor
	public List getColumnResults() throws Exception{
		return getSearchDispatcherParameters().getSearchDescriptors().get(0).getResults();
	}

	//set dirty read to true or false
	public BaseSearchDispatcher setIsolationDirtyRead(boolean isolationDirtyRead){
		getSearchDispatcherParameters().setIsolationDirtyRead(isolationDirtyRead);
		return this;
	}
	
	public BaseSearchDispatcher setAllowDuplicateQuestionMarks(boolean allowDuplicateQuestionMarks){
		getSearchDispatcherParameters().setAllowDuplicateQuestionMarks(allowDuplicateQuestionMarks);
		return this;
	}

	//whether the first search descriptor's vo returns null
	public boolean returnNull(){
		return getSearchDispatcherParameters().getSearchDescriptors().get(0).getBaseVO().returnNull();
	}

	public boolean isComplexSearch(){
		// Descriptors added by preSearchCleanup count too, so the answer can change after a search
		// has run.
		if(getSearchDispatcherParameters().getSearchDescriptors().size() > 1){
			return true;
		}
		return false;
	}
}
