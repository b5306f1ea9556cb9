package gov.velvibex.courtscommon.util;

import gov.velvibex.courtscommon.dataaccess.base.descriptor.FieldDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.SearchDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.helper.FieldTypeHelper;
import gov.velvibex.courtscommon.dispatcher.BaseSearchDispatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * This class contains utility methods for handling field descriptors.
 *
 */
public class FieldDescriptorHelper {

    /**
     * Returns a complete list of each field tracked by the VOs in the
     * SearchDispatcherParameters.  This list also includes any field names with
     * aliases or aggregates.
     * 
     * @param searchDispatcher
     *            BaseSearchDispatcher
     * @param fieldDescriptors
     *            Passed-in list of field descriptors to append to
     * @return List of field descriptors
     * @throws Exception
     */
    public static FieldDescriptor[] getAllFieldDescriptors(
            BaseSearchDispatcher searchDispatcher, 
            FieldDescriptor[] fieldDescriptors) throws Exception {
        
        // Each search descriptor's selected fields are merged into the running array in descriptor
        // order. The returned array, not the argument, holds the result.
        for (SearchDescriptor searchDescriptor : searchDispatcher
                .getSearchDispatcherParameters().getSearchDescriptors()) {
            fieldDescriptors = FieldTypeHelper.combineFields(searchDescriptor
                    .getBaseVO(), searchDescriptor.getBaseVO().getFields(),
                    fieldDescriptors);
        }

        // The fallback runs only when the merge produced nothing. It then takes every field of
        // every VO, in descriptor order, keeping any duplicates across VOs. One selected field
        // anywhere disables it.
        if (fieldDescriptors.length == 0) {
            // Default to all field names, if no fields were specified
            List<FieldDescriptor> allFields = 
                new ArrayList<FieldDescriptor>();
            for (SearchDescriptor searchDescriptor : searchDispatcher
                    .getSearchDispatcherParameters().getSearchDescriptors()) {
                for (FieldDescriptor fieldDescriptor : 
                        searchDescriptor.getBaseVO().getAllFields()) {
                    allFields.add(fieldDescriptor);
                }
            }
            fieldDescriptors = allFields.toArray(
                    new FieldDescriptor[allFields.size()]);
        }

        return fieldDescriptors;
    }
    
}
