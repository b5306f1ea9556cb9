/*
 * Works out the qualifier written before column names in search SQL and rewrites select text to
 * use it. getTableNickname finds the search descriptor whose table matches the field's table, and
 * searchAndReplaceFieldNamaes then puts that qualifier before each property's column name.
 */
package gov.velvibex.courtscommon.util;

import gov.velvibex.courtscommon.dataaccess.base.BaseVO;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.FieldDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.SearchDescriptor;
import gov.velvibex.courtscommon.dataaccess.types.FieldType;
import gov.velvibex.courtscommon.dispatcher.parameters.SearchDispatcherParameters;

import java.util.List;

/*
 * This is a Utilty class used to help set to correct nicknames for tabls names.
 *
 */
public class TableNameHelper {

	/**
	 * The table alias is used first, then the plain table name when a join descriptor exists, else
	 * "t" plus the one-based position; e.g. a match at index 2 gives "t3", and no match at all
	 * gives "t1".
	 */
	public static String getTableNickname(FieldDescriptor fieldDescriptor, SearchDispatcherParameters searchDispatcherParameters) {
		List<SearchDescriptor> searchDescriptors = searchDispatcherParameters.getSearchDescriptors();
		int numberOfSearchDescriptors = searchDescriptors.size();
		int matchedIndex = 0;

		for(int i = 0;i < numberOfSearchDescriptors; i++){
			if(searchDescriptors.get(i).getBaseVO().getTableDescriptor().getTableName().equals(fieldDescriptor.getTableDescriptor().getTableName())){
				if(!TextUtil.isEmpty(searchDescriptors.get(i).getBaseVO().getTableDescriptor().getTableAlias())){
					return searchDescriptors.get(i).getBaseVO().getTableDescriptor().getTableAlias();
				} else if(searchDispatcherParameters.hasJoinDesscriptor()){
					return searchDescriptors.get(i).getBaseVO().getTableDescriptor().getTableName();
				} else {
					matchedIndex = i;
					break;
				}
			}
		} return "t"+(matchedIndex+1);
	}
	/**
	 * Only column names wrapped in parentheses are rewritten, e.g. "count(case_id)" with nickname
	 * "t1" becomes "count(t1.case_id)".
	 */
	public static String searchAndReplaceFieldNamaes(String tableNickName, BaseVO baseVO, String selectSpec) {
		List<FieldType> propertyList =  baseVO.getPropertyList();
		for(FieldType fieldType: propertyList){
			selectSpec = selectSpec.replace("("+fieldType.getDbFieldName()+")", "("+tableNickName+"."+fieldType.getDbFieldName()+")");
		}return selectSpec;
	}

}
