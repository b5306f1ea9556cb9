/*
 * Checks whether a link between two table-and-field pairs is already in a list, treating a link
 * and its reverse as the same.
 */
package gov.velvibex.courtscommon.dataaccess.base.helper;

import gov.velvibex.courtscommon.dataaccess.base.descriptor.ForeignKeyDescriptor;

import java.util.List;

public class ForeignKeyHelper {
	/**
	 * Two descriptors match when both sides line up in the same order or swapped, each side
	 * compared on table alias and database field name with case-sensitive equals. Example: a
	 * recorded key from alias C field ID to alias P field CASE_ID matches a compareFk from
	 * P.CASE_ID to C.ID. A null or empty list gives false.
	 */
	public static boolean contains(List<ForeignKeyDescriptor> foreignKeyDescriptors, ForeignKeyDescriptor compareFk) {
		boolean foreignKeyExists = false;	
		if (foreignKeyDescriptors != null && foreignKeyDescriptors.size() > 0) {
			for (ForeignKeyDescriptor fk : foreignKeyDescriptors) {
				if (compareFk.getTableAndFieldDescriptor1().getTableAlias().equals(fk.getTableAndFieldDescriptor1().getTableAlias()) &&
						compareFk.getTableAndFieldDescriptor1().getFieldDescriptor().getDatabaseFieldDescriptor().getDbFieldName().equals(fk.getTableAndFieldDescriptor1().getFieldDescriptor().getDatabaseFieldDescriptor().getDbFieldName())
						&&
						compareFk.getTableAndFieldDescriptor2().getTableAlias().equals(fk.getTableAndFieldDescriptor2().getTableAlias()) &&
						compareFk.getTableAndFieldDescriptor2().getFieldDescriptor().getDatabaseFieldDescriptor().getDbFieldName().equals(fk.getTableAndFieldDescriptor2().getFieldDescriptor().getDatabaseFieldDescriptor().getDbFieldName())) {
					foreignKeyExists = true;
					break;
				} else if (compareFk.getTableAndFieldDescriptor1().getTableAlias().equals(fk.getTableAndFieldDescriptor2().getTableAlias()) &&
							compareFk.getTableAndFieldDescriptor1().getFieldDescriptor().getDatabaseFieldDescriptor().getDbFieldName().equals(fk.getTableAndFieldDescriptor2().getFieldDescriptor().getDatabaseFieldDescriptor().getDbFieldName())
							&&
							compareFk.getTableAndFieldDescriptor2().getTableAlias().equals(fk.getTableAndFieldDescriptor1().getTableAlias()) &&
							compareFk.getTableAndFieldDescriptor2().getFieldDescriptor().getDatabaseFieldDescriptor().getDbFieldName().equals(fk.getTableAndFieldDescriptor1().getFieldDescriptor().getDatabaseFieldDescriptor().getDbFieldName())) {
					foreignKeyExists = true;
					break;
				}
			}
		}	
		
		return foreignKeyExists;	
	}
}
