package gov.velvibex.courtscommon.dataaccess.base.helper;

import gov.velvibex.courtscommon.dataaccess.base.BaseBO;
import gov.velvibex.courtscommon.dataaccess.base.BaseVO;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.FieldDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.SearchDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.container.AliasMapContainer;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.container.StatementContainer;
import gov.velvibex.courtscommon.dispatcher.parameters.SearchDispatcherParameters;
import gov.velvibex.courtscommon.util.TextUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * AliasHelper.java
 *
 * This class helps build the Alias Value Objects for aliased field calls
 */
public class AliasHelper {

    /**
     * method: getContainers
     *
     * This method returns AliasMapContainers found in a VO
     */
    public static List<AliasMapContainer> getContainers(BaseVO baseVO) throws Exception {
        List<AliasMapContainer> aliasMapContainerList = new ArrayList<AliasMapContainer>();
        
        try {
            // obtain alias map from the value object
        	HashMap<Integer, AliasMapContainer> map = baseVO.getAliasMap();
        	// A null alias map fails here and is rethrown after logging. Entries come out in
        	// HashMap order, which fixes each container's list position and so any generated "t"
        	// alias.
        	Iterator<Map.Entry<Integer,AliasMapContainer>> entries = map.entrySet().iterator();

            while (entries.hasNext()) {
                Map.Entry<Integer,AliasMapContainer> entry = entries.next();

                AliasMapContainer aliasMapContainer = entry.getValue();
                if (aliasMapContainer != null) {
                    // The container is updated in place, so the list holds the same objects as the
                    // value object's map.
                    aliasMapContainer = createAliasSetterMethodName(aliasMapContainer);
                    aliasMapContainerList.add(aliasMapContainer);
                } //if(aliasMapContainer != null)
            } //end of while(entries.hasNext())
        } //end of try
        
        catch(Exception e) {
            // The message is printed without a trailing newline and the exception is rethrown
            // unchanged.
            System.out.print(".getContainers AliasMapContainer Exception: " + e.getMessage());

            throw(e);
        } //end of catch(Exception e)
        
        return(aliasMapContainerList);
    } //end of getContainers(BaseVO baseVO)


    /**
     * method: getContainers
     *
     * This method returns AliasMapContainers found in dispatched VOs
     */
    public static List<AliasMapContainer> getContainers(SearchDispatcherParameters searchDispatcherParameters)
    		throws Exception {
        List<AliasMapContainer> aliasMapContainerList = new ArrayList<AliasMapContainer>();
        
        try {
        	// obtain descriptors from dispatcher parameters
        	List<SearchDescriptor> searchDescriptors = searchDispatcherParameters.getSearchDescriptors();
        	
        	// create a container for the VO of each descriptor
        	for(SearchDescriptor searchDescriptor : searchDescriptors) {
                // One container per descriptor, in descriptor order. Unlike the BaseVO overload
                // and combineContainers, no alias setter name is computed here.
                aliasMapContainerList.add(new AliasMapContainer(searchDescriptor.getBaseVO()));
        	}
        } //end of try
        
        catch(Exception e) {
            System.out.print(".getContainers AliasMapContainer Exception: " + e.getMessage());

            throw(e);
        } //end of catch(Exception e)
        
        return(aliasMapContainerList);
    } //end of getContainers(SearchDispatcherParameters searchDispatcherParameters)

    /**
     * method: createAliasSetterMethodName
     *
     * This method processes the Alias strings in the AliasMapContainers
     */
    private static AliasMapContainer createAliasSetterMethodName(AliasMapContainer aliasMapContainer) throws Exception {
        try {
            if (aliasMapContainer != null) {
                String fieldAlias = aliasMapContainer.getFieldAlias();
                String aliasSetterMethodName = null;

                // check to see if FieldAlias exists
                if (!TextUtil.isEmpty(fieldAlias)) {
                    // A field alias takes precedence; without one the name joins the table and
                    // field names, so table "party" with field "name" gives "setPartyName".
                    aliasSetterMethodName = "set" + fixAliasName(fieldAlias);
                }
                else {
                    aliasSetterMethodName = "set" + fixAliasName(aliasMapContainer.getTableName()) + fixAliasName(aliasMapContainer.getFieldName());
                }

                aliasMapContainer.setAliasSetterMethod(aliasSetterMethodName);
            } //end of if(aliasMapContainer != null)
        } //end of try

        catch(Exception e) {
            System.out.print(".createAliasSetterMethodName AliasMapContainer Exception: " + e.getMessage());

            throw(e);
        } //end of catch(Exception e)
        
        return(aliasMapContainer);
    } //end of createAliasSetterMethodName(aliasMapContainer)


    /**
     * method: fixAliasName
     *
     * This method capitalizes the first letter of the String and removes underscores
     * The resulting string about to be the "setter method name"
     */
    public static String fixAliasName(String aliasName) throws Exception {
        try {
            // only capitalize first letter if there is something to capitalize
            if (!TextUtil.isEmpty(aliasName)) {
                aliasName = TextUtil.capitalizeFirstLetter(aliasName);
                aliasName = TextUtil.removeUnderscores(aliasName);
            } //end of if(!TextUtil.isEmpty(aliasName))
        } //end of try
        
        catch(Exception e) {
            System.out.print(".fixAliasName AliasMapContainer Exception: " + e.getMessage());

            throw(e);
        } //end of catch(Exception e)
        
        return(aliasName);
    }


    /**
     * method: getAliasSetterMethodName
     *
     * This method returns the alias setter method of the first matching container,
     * or the given setter method name if none matches
     */
    public static String getAliasSetterMethodName(BaseBO newInstance, FieldDescriptor fieldDescriptor,
    		String setterMethodName, List<AliasMapContainer> aliasMapContainerList) throws Exception {
        String val = setterMethodName;

        try {
            // With no list or no descriptor, the given setter name is returned as is.
            if ((aliasMapContainerList != null) &&
            		(fieldDescriptor != null)) {
                Iterator<AliasMapContainer> iter = aliasMapContainerList.iterator();

                while (iter.hasNext()) {
                    AliasMapContainer aliasMapContainer = iter.next();

                    if (aliasMapContainer != null) {
                        // Setter name, table name and table alias must all match, ignoring case;
                        // the first container that satisfies all three wins.
                        if (setterMethodName.equalsIgnoreCase(aliasMapContainer.getSetterMethod())) {
                            if (fieldDescriptor.getTableName().equalsIgnoreCase(aliasMapContainer.getTableName())) {
                                String tableAlias = newInstance.getBaseVO().getTableDescriptor().getTableAlias();
                                // A null table alias on the new instance throws here, since
                                // equalsIgnoreCase is called on it.
                                if (tableAlias.equalsIgnoreCase(aliasMapContainer.getTableAlias())) {
                                    val = aliasMapContainer.getAliasSetterMethod();

                                    break;
                                } //end of if(tableAlias.equalsIgnoreCase(aliasMapContainer.getTableAlias()))
                            } //end of if(fieldDescriptor.getTableName().equalsIgnoreCase(aliasMapContainer.getTableName()))
                        } //end of if(setterMethodName.equalsIgnoreCase(aliasMapContainer.getSetterMethod()))
                    } //end of if(aliasMapContainer != null)
                } //end of while(iter.hasNext())
            } //end of if((aliasMapContainerList != null) && (fieldDescriptor != null))
        } //end of try
        
        catch(Exception e) {
            System.out.print(".getAliasSetterMethodName AliasMapContainer Exception: " + e.getMessage());

            throw(e);
        } //end of catch(Exception e)
        
        return(val);
    } //end of getAliasSetterMethodName(newInstance, fieldDescriptor, setterMethodName, aliasMapContainerList)


    /**
     * method: combineContainers
     *
     * This method combines search descriptor AliasMapContainers
     */
    public static List<AliasMapContainer> combineContainers(List<SearchDescriptor> searchDescriptors) throws Exception {
        List<AliasMapContainer> aliasMapContainerList = new ArrayList<AliasMapContainer>();
        
        try {
            // A null descriptor list gives an empty list, and a descriptor whose VO has no alias
            // map is skipped. Containers from all descriptors are flattened in descriptor order
            // and updated in place.
            if (searchDescriptors != null) {
                for (SearchDescriptor searchDescriptor: searchDescriptors) {
                    BaseBO bo = (BaseBO) searchDescriptor.getBO();
                    BaseVO baseVO = bo.getBaseVO();
                    // obtain map from search descriptor values object
                    HashMap<Integer, AliasMapContainer> map = baseVO.getAliasMap();
                    if (map != null) {
                    	Iterator<Map.Entry<Integer,AliasMapContainer>> entries = map.entrySet().iterator();
        
                        while (entries.hasNext()) {
                            Map.Entry<Integer,AliasMapContainer> entry = entries.next();
        
                            AliasMapContainer aliasMapContainer = entry.getValue();
                            if (aliasMapContainer != null) {
                                aliasMapContainer = createAliasSetterMethodName(aliasMapContainer);
                                aliasMapContainerList.add(aliasMapContainer);
                            } //end of if(aliasMapContainer != null)
                        } //end of while(entries.hasNext())
                    } //end of if(map != null)
                } //end of for(SearchDescriptor searchDescriptor: searchDescriptors)
            } //end of if(searchDescriptors != null)
        } //end of try
        
        catch(Exception e) {
            System.out.print(".combineContainers AliasMapContainer Exception: " + e.getMessage());

            throw(e);
        } //end of catch(Exception e)
        
        return(aliasMapContainerList);
    } //end of combineContainers(List<SearchDescriptor> searchDescriptors)


    /**
     * method: getTableAlias
     *
     * This method returns the alias used for a table name
     */
    public static String getTableAlias(String tableName, List<AliasMapContainer> aliases) {
        // make sure there are container(s)
        if ((aliases != null) && (aliases.size() > 0)) {
            // iterate each container
            for (int i=0; i<aliases.size(); i++) {
                // Only the first container with a matching table name is used, so a table listed
                // twice always gets that entry's alias.
                AliasMapContainer alias = aliases.get(i);
                // check for table name
                if (alias.getTableName().equalsIgnoreCase(tableName)) {
                    // make sure there is a table alias
                    if (alias.hasTableAlias()) {
                        // An explicit alias is returned as is; otherwise the alias is built from
                        // the 1-based position, so a match at index 2 gives "t3", and reordering
                        // the list changes these names.
                        return(alias.getTableAlias());
                    } //end of if(alias.hasTableAlias())

                    // there is no table alias so build one based on its position
                    return("t" + (i+1));
                } //end of if(alias.getTableName().equalsIgnoreCase(tableName))
            } //end of for(int i=0; i<aliases.size(); i++)
        } //end of if((aliases != null) && (aliases.size() > 0))

        // table name is not aliased
        return("");
    } //end of getTableAlias(String tableName, List<AliasMapContainer> aliases)


    /**
     * method: checkAliases
     *
     * This method replaces table name qualifiers in the statement with table aliases
     */
    public static StatementContainer checkAliases(StatementContainer statementContainer, List<AliasMapContainer> aliases) {
        // make sure there are container(s)
        if ((aliases != null) && (aliases.size() > 0)) {
            // The table name is matched literally as a whole word, and "\\." in the replacement
            // yields a literal dot. For example, "party.name" becomes "t1.name" when party is
            // first in the list and has no alias. Tables are rewritten in list order.
            String statement = statementContainer.getStatement();

            // iterate each container
            for (AliasMapContainer alias: aliases) {
                String tableAlias = getTableAlias(alias.getTableName(), aliases);
                // replace tableName with tableAlias, only where the statement names the table by
                // that alias (a one-table or native statement keeps its qualifiers)
                if (Pattern.compile("\\b" + Pattern.quote(alias.getTableName()) + "\\s+(as\\s+)?" + Pattern.quote(tableAlias) + "\\b", Pattern.CASE_INSENSITIVE).matcher(statement).find()) {
                    statement = statement.replaceAll("\\b" + Pattern.quote(alias.getTableName()) + "\\.", tableAlias + "\\.");
                }
            } //end of for(AliasMapContainer alias: aliases)

            // put the modified statement back into the container
            statementContainer.setStatement(statement);
        } //end of if((aliases != null) && (aliases.size() > 0))

        // return modified container
        return(statementContainer);
    } //end of checkAliases(StatementContainer statementContainer, List<AliasMapContainer> aliases)

} //end of AliasHelper.java
