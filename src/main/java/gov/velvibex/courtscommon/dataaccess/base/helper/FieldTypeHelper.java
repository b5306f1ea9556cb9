/*
 * Works out which field descriptors and field values a value object works with, in four steps.
 * combineFields merges the object's own field list with caller-chosen fields, expands a table-wide
 * marker into every property and drops repeats. retrieveSpecificFields builds on that merge to
 * pick property objects and then applies aliases. filterFieldValues and getSpecifiedValues prepare
 * field values, resolving null, empty and zero requests by column kind. Several methods change the
 * descriptors they receive, such as values and aliases, so descriptors shared with the value
 * object keep those changes. Position markers -1 and -2 on a descriptor of the object's own table
 * cut the selection short to all fields or to none.
 */
package gov.velvibex.courtscommon.dataaccess.base.helper;

import java.math.BigDecimal;

import gov.velvibex.courtscommon.dataaccess.base.BaseVO;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.Expression;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.FieldConstant;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.FieldDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.container.AliasMapContainer;
import gov.velvibex.courtscommon.dataaccess.types.FieldType;
import gov.velvibex.courtscommon.dataaccess.types.TypeBigDecimal;
import gov.velvibex.courtscommon.dataaccess.types.TypeDouble;
import gov.velvibex.courtscommon.dataaccess.types.TypeFloat;
import gov.velvibex.courtscommon.dataaccess.types.TypeInteger;
import gov.velvibex.courtscommon.dataaccess.types.TypeLong;
import gov.velvibex.courtscommon.dataaccess.types.TypeString;
import gov.velvibex.courtscommon.dataaccess.types.TypeText;
import gov.velvibex.courtscommon.util.TextUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class FieldTypeHelper {
	/**
	 * Merges specificFields first, then fields, into one array. A FieldConstant is always
	 * appended; other descriptors are appended only when doesNotContain finds no entry with the
	 * same table and field name. The merge runs when specificFields is non-null and either
	 * non-empty or fields is null. Otherwise fields comes back unchanged, so null specificFields
	 * returns fields (possibly null), and empty specificFields with null fields returns an empty
	 * array.
	 */
	public static FieldDescriptor[] combineFields(BaseVO baseVO, FieldDescriptor[] fields, FieldDescriptor[] specificFields) throws Exception {
		try {			
			if (specificFields != null && (specificFields.length != 0 || fields == null)) {
				List<FieldDescriptor> combinedFields = new ArrayList<FieldDescriptor>();
				for (FieldDescriptor fieldDescriptor : specificFields) {
					if (fieldDescriptor instanceof FieldConstant) {
						combinedFields.add(fieldDescriptor);
					} else {
						if (doesNotContain(fieldDescriptor, combinedFields)) {
							// We found all fields in this table
							if (fieldDescriptor.getPosition() == FieldConstant.ALL_FIELDS && baseVO.getTableDescriptor().getTableName().equals(fieldDescriptor.getTableDescriptor().getTableName())) {			
								// In the specific pass, an ALL_FIELDS marker that carries expressions adds
								// nothing. The fields pass below does not make this check.
								if (!fieldDescriptor.hasExpressions()) {				
									// Expands the marker into each property's own descriptor, in
									// property-list order; these are appended without a per-field
									// doesNotContain check.
									for (FieldType field : baseVO.getPropertyList()) {
										combinedFields.add(field.getFieldDescriptor());
									}
								}
							} else {
								combinedFields.add(fieldDescriptor);
							}
						} 
					}
				}
				// only add the fields when they are not the same as the specific fields
				if (fields != null && fields.length > 0) {					
					// Same means equal length and the same descriptor object at each index,
					// compared by reference and not by equals. When both arrays are the same the
					// second pass is skipped. Otherwise every FieldConstant would be appended
					// twice, because constants bypass the duplicate check, and a table-wide marker
					// would expand a second time.
					boolean sameFields = fields.length == specificFields.length;
					if (fields != null && specificFields != null && fields.length  == specificFields.length) {
						for (int i = 0; i < fields.length; i++) {
							if (fields[i] != specificFields[i]) {
								sameFields = false;
							}
						}
					}			
					if (!sameFields) {				
						for (FieldDescriptor fieldDescriptor : fields) {
							if (fieldDescriptor instanceof FieldConstant) {
								combinedFields.add(fieldDescriptor);
							} else {								
								if (doesNotContain(fieldDescriptor, combinedFields)) {
									// We found all fields in this table
									if (fieldDescriptor.getPosition() == FieldConstant.ALL_FIELDS && baseVO.getTableDescriptor().getTableName().equals(fieldDescriptor.getTableDescriptor().getTableName())) {	
										for (FieldType field : baseVO.getPropertyList()) {
											combinedFields.add(field.getFieldDescriptor());
										}
									} else {
										combinedFields.add(fieldDescriptor);
									}
								} 
							}
						}					
					}
				}
				// Specific entries come first, then entries from fields that were not already
				// present.
				return combinedFields.toArray(new FieldDescriptor[combinedFields.size()]);			
			}
			return fields;
		} catch (Exception e) {
			// Logs the message and rethrows the same exception, so callers still see its original
			// type.
			System.out.println(".combineFields FieldTypeHelper Exeception: " + e.getMessage());
			throw e;
		}
	}	
	
	/**
	 * Returns true when no entry in combinedFields shares both table name and field name with
	 * fieldDescriptor, ignoring case; a null list also gives true. For a FieldConstant the alias
	 * stands in for the database field name. Example: table CASE with field ID and table case with
	 * field id count as the same entry, so the second is not added.
	 */
	public static boolean doesNotContain(FieldDescriptor fieldDescriptor, List<FieldDescriptor> combinedFields) throws Exception {
		boolean hasFieldDescriptor = false;
		try {
			if (combinedFields != null) {			
				for (FieldDescriptor field : combinedFields) {
					// Missing names become empty strings, so two descriptors without a table name
					// match on field name alone.
					String tableName1 = getTableNameFromFieldDescriptor(fieldDescriptor);
					String tableName2 = getTableNameFromFieldDescriptor(field);
					String dbFieldName1 = getDatabaseFieldNameFromFieldDescriptor(fieldDescriptor);
					String dbFieldName2 = getDatabaseFieldNameFromFieldDescriptor(field);
					if (tableName1.equalsIgnoreCase(tableName2) && dbFieldName1.equalsIgnoreCase(dbFieldName2)) {
						hasFieldDescriptor = true;
						break;
					}
				}	
			}		
		} catch (Exception e) {
			System.out.println(".doesNotContain FieldTypeHelper Exception: " + e.getMessage());
			throw e;
		}
		
		return !hasFieldDescriptor;
		
	}
	
	/**
	 * Returns the descriptor's table name, or an empty string when it has none, so callers can use
	 * equalsIgnoreCase without a null check.
	 */
	private static String getTableNameFromFieldDescriptor(FieldDescriptor fieldDescriptor) throws Exception {
		String tableName = null;		
		if (fieldDescriptor instanceof FieldConstant) {
			tableName = fieldDescriptor.getTableName();
		} else if (fieldDescriptor instanceof FieldDescriptor) {
			tableName = fieldDescriptor.getTableName();
		} else {
			throw new Exception(".getTableNameFromFieldDescriptor FieldTypeHelper Excetion: Type not handled " + fieldDescriptor.getClass().getName());
		}
		
		if (tableName == null) {
			tableName = "";
		}
		return tableName;
	}
	
	/**
	 * Constants are keyed by their alias, other descriptors by database field name; a missing name
	 * becomes an empty string.
	 */
	private static String getDatabaseFieldNameFromFieldDescriptor(FieldDescriptor fieldDescriptor) throws Exception {
		String fieldName = null;		
		if (fieldDescriptor instanceof FieldConstant) {
			fieldName = fieldDescriptor.getFieldAlias();
		} else if (fieldDescriptor instanceof FieldDescriptor) {
			fieldName = fieldDescriptor.getDbFieldName();
		} else {
			throw new Exception(".getDatabaseFieldNameFromFieldDescriptor FieldTypeHelper Excetion: Type not handled " + fieldDescriptor.getClass().getName());
		}
		
		if (fieldName == null) {
			fieldName = "";
		}
		
		return fieldName;
	}
		
	/**
	 * Chooses the values to use from the object's properties, the given fieldValues and
	 * specificFields. A -1 marker for the object's own table, in its fields or in specificFields,
	 * returns the whole property list. A -2 marker returns an empty list, and because the -1 check
	 * runs first, -1 wins when both are present. With neither marker and a non-empty
	 * specificFields, the per-descriptor filter applies; otherwise properties flagged null are
	 * appended.
	 */
	public static List<FieldType> filterFieldValues(BaseVO baseVO, List<FieldType> fieldValues, FieldDescriptor[] specificFields) throws Exception {
		try {
			List<FieldType> allFields = baseVO.getPropertyList();
			List<FieldType> noFields = new ArrayList<FieldType>();
			if (FieldDescriptor.contains(baseVO.getTableDescriptor().getTableName(), -1, baseVO.getFields()) || 
					FieldDescriptor.contains(baseVO.getTableDescriptor().getTableName(), -1, specificFields)) {
				return allFields;
			} else if (FieldDescriptor.contains(baseVO.getTableDescriptor().getTableName(), -2, baseVO.getFields()) || 
					FieldDescriptor.contains(baseVO.getTableDescriptor().getTableName(), -2, specificFields)) {
				return noFields;
			} else {
				// We can filter only the specific fields	
				if (specificFields != null && specificFields.length > 0) {
					List<FieldType> filteredValues = new ArrayList<FieldType>();
					for (FieldDescriptor fieldDescriptor : specificFields) {
						// Duplicates are judged by database field name alone, case-sensitive, so
						// the first entry seen for a name wins.
						if (!filteredContains(filteredValues, fieldDescriptor)) {
							// A descriptor flagged null, empty or zero is added as its own value;
							// in the empty case an empty string is stored as the value first.
							if (fieldDescriptor.hasBeenSetToNull()) {
								filteredValues.add(fieldDescriptor);
							} else if (fieldDescriptor.hasBeenSetToEmpty()) {
								fieldDescriptor.setValue("");
								filteredValues.add(fieldDescriptor);
							} else if (fieldDescriptor.hasBeenSetToZero()) {
								filteredValues.add(fieldDescriptor);
							} else if (fieldValues != null) {
								for (FieldType fieldValue : fieldValues) {
									if (!filteredContains(filteredValues, fieldValue.getFieldDescriptor())) {
										if (fieldValue instanceof FieldConstant) {
											filteredValues.add(fieldValue);
										} else {
											if (fieldValue.getFieldDescriptor() != null && fieldValue.getFieldDescriptor().getDbFieldName().equals(fieldDescriptor.getDbFieldName())) {
												filteredValues.add(fieldValue);
											} else {									
												if (fieldValue.getDatabaseFieldDescriptor() != null && fieldValue.getValue() != null) {													
													filteredValues.add(fieldValue);		
												}	
											}
										}					
									}
								}
							} else  {
								// No fieldValues list was given, so the descriptor is used as its
								// own value.
								filteredValues.add(fieldDescriptor);
							}
						}
					}
					return filteredValues;
				}			
			}
			
			// no fields were set, so use all of them that were set to null
			if (fieldValues == null) {
				fieldValues = new ArrayList<FieldType>();
			}
			for (FieldType field : baseVO.getPropertyList()) {
				if (field.hasBeenSetToNull()) {
					fieldValues.add(field);
				}
			}				
			return fieldValues;	
		} catch (Exception e) {
			System.out.println(".filterFieldValues FieldTypeHelper Exception: " + e.getMessage());
			throw e;
		}
	}
	
	/**
	 * Unlike doesNotContain, this ignores table names and case: only an exact database field name
	 * match counts. The loop does not stop at the first hit, but the result is the same.
	 */
	private static boolean filteredContains(List<FieldType> filteredValues, FieldDescriptor fieldDescriptor) {
		boolean contains = false;
		if (filteredValues != null && fieldDescriptor != null) {
			for (FieldType compare : filteredValues) {
				if (compare.getFieldDescriptor() != null && compare.getFieldDescriptor().getDbFieldName().equals(fieldDescriptor.getDbFieldName())) {
					contains = true;
				}
			}
		}
		return contains;
	}
	
	/**
	 * Returns each specific descriptor in order, after normalising an empty, null or zero value
	 * against the property at the descriptor's position. Each position must be a valid index into
	 * propertyList, or IndexOutOfBoundsException propagates. Descriptors with a non-empty value
	 * are added unchanged, and a null or empty specificFields gives an empty list.
	 */
	public static List<FieldType> getSpecifiedValues(FieldDescriptor[] specificFields, List<FieldType> propertyList) throws Exception {
		List<FieldType> specificValues = new ArrayList<FieldType>();
		try {
			if (specificFields != null && specificFields.length > 0) {		
				for (FieldDescriptor fieldDescriptor : specificFields) {	
					if (isEmptyOrNullValue(fieldDescriptor, propertyList.get(fieldDescriptor.getPosition()))) {
						// An explicit empty or zero request is resolved by column kind, not by
						// which flag was set. Text columns become blank and numeric ones zero, so
						// a zero request on a string column still yields a blank string. Other
						// column kinds are left as they are.
						if (fieldDescriptor.hasBeenSetToEmpty() || fieldDescriptor.hasBeenSetToZero()) {
							if ((propertyList.get(fieldDescriptor.getPosition()) instanceof TypeString) || (propertyList.get(fieldDescriptor.getPosition()) instanceof TypeText)) {			
								fieldDescriptor.setAsBlankString();
							} else if ((propertyList.get(fieldDescriptor.getPosition()) instanceof TypeInteger) || (propertyList.get(fieldDescriptor.getPosition()) instanceof TypeBigDecimal) || 
									(propertyList.get(fieldDescriptor.getPosition()) instanceof TypeFloat) || (propertyList.get(fieldDescriptor.getPosition()) instanceof TypeLong) || 
									(propertyList.get(fieldDescriptor.getPosition()) instanceof TypeDouble)) {
								fieldDescriptor.setAsZero();
							}
						} else {
							// Without a request, a nullable column gets null; otherwise it gets
							// the same blank or zero default. Example: an Integer value of 0 on a
							// non-nullable TypeInteger property is set to zero, but on a nullable
							// one it becomes null.
							boolean allowNull = propertyList.get(fieldDescriptor.getPosition()).isNullable();
							if (allowNull) {
								fieldDescriptor.setAsNull();
							} else { // Set to blank by default.
								if ((propertyList.get(fieldDescriptor.getPosition()) instanceof TypeString) || (propertyList.get(fieldDescriptor.getPosition()) instanceof TypeText)) {			
									fieldDescriptor.setAsBlankString();
								} else if ((propertyList.get(fieldDescriptor.getPosition()) instanceof TypeInteger) || (propertyList.get(fieldDescriptor.getPosition()) instanceof TypeBigDecimal) || 
										(propertyList.get(fieldDescriptor.getPosition()) instanceof TypeFloat) || (propertyList.get(fieldDescriptor.getPosition()) instanceof TypeLong) || 
										(propertyList.get(fieldDescriptor.getPosition()) instanceof TypeDouble)) {
									fieldDescriptor.setAsZero();
								}
							}
						}
					}							
					specificValues.add(fieldDescriptor);			
				}
			}
			return specificValues;
		} catch (Exception e) {
			System.out.println(".getSpecifiedValues FieldTypeHelper Exception: " +  e.getMessage());
			throw e;
		}
	}
	
	/**
	 * Tests the descriptor's value against the column kind of field: text uses TextUtil.isEmpty,
	 * and numeric kinds count null or zero as empty. The value must be the wrapper type that
	 * matches the column, or the cast throws ClassCastException. Any other column kind gives
	 * false.
	 */
	public static boolean isEmptyOrNullValue(FieldDescriptor fieldDescriptor, FieldType field) {
		boolean isEmptyOrNullValue = false;
		
		if ((field instanceof TypeString) || (field instanceof TypeText)) {	
			if (TextUtil.isEmpty((String)fieldDescriptor.getValue())) {
				isEmptyOrNullValue = true;
			} 
		} else if (field instanceof TypeInteger) {
			if (fieldDescriptor.getValue() == null || ((Integer)fieldDescriptor.getValue()).intValue() == 0) {
				isEmptyOrNullValue = true;
			} 
		} else if (field instanceof TypeBigDecimal) {
			// BigDecimal.equals compares scale as well as value, so only a zero of scale 0 counts;
			// new BigDecimal("0.00") is not treated as empty.
			if (fieldDescriptor.getValue() == null || BigDecimal.ZERO.equals((BigDecimal)fieldDescriptor.getValue())) {
				isEmptyOrNullValue = true;
			} 
		} else if (field instanceof TypeFloat) {
			if (fieldDescriptor.getValue() == null || ((Float)fieldDescriptor.getValue()).floatValue() == 0) {
				isEmptyOrNullValue = true;
			} 
		} else if (field instanceof TypeLong) {
			if (fieldDescriptor.getValue() == null || ((Long)fieldDescriptor.getValue()).longValue() == 0) {
				isEmptyOrNullValue = true;
			} 
		} else if (field instanceof TypeDouble) {
			if (fieldDescriptor.getValue() == null || ((Double)fieldDescriptor.getValue()).doubleValue() == 0) {
				isEmptyOrNullValue = true;
			} 
		}
		return isEmptyOrNullValue;
	}

	/**
	 * Returns the property objects selected for this value object, with aliases applied. The first
	 * block decides early exits from the object's own fields and specificFields. Cases that get
	 * past it merge both lists and map each descriptor back to a property by table and field name.
	 * An IndexOutOfBoundsException returns the whole property list without aliases; any other
	 * exception is rethrown as a plain Exception that carries only its message.
	 */
	public static List<FieldType> retrieveSpecificFields(BaseVO baseVO, FieldDescriptor[] specificFields) throws Exception {		
		List<FieldType> allFields = baseVO.getPropertyList();		
		List<FieldType> noFields = new ArrayList<FieldType>();
		
		try {
			// Operation expressions bypass the -1 and -2 marker checks below; more than one field
			// then goes on to the merge.
			if (FieldTypeHelper.hasOperationExpressions(baseVO.getFields())) {
				// A single operation expression yields no table fields; otherwise carry on with the combined fields.
				if (baseVO.getFields().length == 1) {
					return noFields;
				}
			} else if (!FieldDescriptor.contains(baseVO.getTableDescriptor().getTableName(), -1, baseVO.getFields()) &&
					!FieldDescriptor.contains(baseVO.getTableDescriptor().getTableName(), -1, specificFields)) {
				// Neither list carries a -1 marker for this table, so a -2 marker selects nothing;
				// the else branch handles -1 by returning every property.
				if (FieldDescriptor.contains(baseVO.getTableDescriptor().getTableName(), -2, baseVO.getFields()) || 
						FieldDescriptor.contains(baseVO.getTableDescriptor().getTableName(), -2, specificFields)) {
					return noFields;
				}	
			} else {
				return setAliases(allFields, baseVO);
			}
			
			// specificFields go ahead of the object's own fields; null specificFields yields the
			// object's fields unchanged.
			if (baseVO.getFields() != null) {
				specificFields = combineFields(baseVO, baseVO.getFields(), specificFields);
			}
			
			// An empty result, including one whose first slot is null, means nothing was selected:
			// an object with field operations gets no table fields, and any other object gets all
			// of them.
			if (specificFields == null || specificFields.length <= 0 || specificFields[0] == null) {		
				if (FieldTypeHelper.hasFieldOperators(baseVO)) {
					return noFields;
				} else {
					return setAliases(allFields, baseVO);
				}
			} else {			
				List<FieldType> fields = new ArrayList<FieldType>();
				for (FieldDescriptor fieldDescriptor : specificFields) {
					// Constants and expressions are passed through as they are. Descriptors marked
					// NO_FIELDS are dropped.
					if (fieldDescriptor instanceof FieldConstant) {	
						fields.add(fieldDescriptor);
					} else if (fieldDescriptor instanceof Expression) {	
						fields.add(fieldDescriptor);
					} else if (fieldDescriptor.getPosition() != FieldConstant.NO_FIELDS){	
						// Table and field names are compared case-sensitively, with nulls handled.
						// The property is fetched by its own position, which assumes each position
						// equals its index in the list; a position past the end goes to the
						// IndexOutOfBoundsException handler. A descriptor that matches no property
						// is dropped.
						for (FieldType field : allFields) {	
							if (Objects.equals(field.getFieldDescriptor().getTableName(), fieldDescriptor.getTableName()) && 
									Objects.equals(field.getFieldDescriptor().getDbFieldName(), fieldDescriptor.getDbFieldName())) {
								fields.add(allFields.get(field.getFieldDescriptor().getPosition()));
							}
						}
					}
				}	
				return setAliases(fields, baseVO);
			}
		} catch (IndexOutOfBoundsException e) {
			return allFields; // return all just in case the indexes are messed up
		} catch (Exception e) {
			throw new Exception(".retrieveSpecificFields FieldTypeHelper Exception: Fields not found - " + e.getMessage());
		}
	}
	
	/**
	 * True as soon as one descriptor reports operation expressions; a null array gives false.
	 */
	private static boolean hasOperationExpressions(FieldDescriptor[] fieldDescriptors) {
		boolean hasExpressions = false;
		
		if (fieldDescriptors != null) {			
			for (FieldDescriptor fieldDescriptor : fieldDescriptors) {
				if (fieldDescriptor.hasOperationExpressions()) {
					hasExpressions = true;
					break;
				}
			}
		}
		
		return hasExpressions;
	}
	
	/**
	 * When the object has aliases, writes the alias registered for each property position onto
	 * that field's own descriptor, changing it in place. Constants and expressions keep their own
	 * aliases, positions without an alias are left untouched, and the same list is returned.
	 */
	private static List<FieldType> setAliases(List<FieldType> fields, BaseVO baseVO) throws Exception {
		try {
			if (baseVO.hasAliases() && fields != null && fields.size() > 0) {
				for (FieldType field : fields) {
					if (!(field instanceof FieldConstant) && !(field instanceof Expression)) {
						AliasMapContainer aliasMapContainer = baseVO.getFieldAlias(((field.getFieldDescriptor()).getPosition()));	
						if (aliasMapContainer != null) {
							field.getFieldDescriptor().setFieldAlias(aliasMapContainer.getFieldAlias());
						}						
					}
				}
			}	
			return fields;
		} catch (Exception e) {
			System.out.println(".setAliases FieldTypeHelper Exception: " + e.getMessage());
			throw e;
		}
	}	
	
	/**
	 * True only when the operations list exists and is non-empty.
	 */
	private static boolean hasFieldOperators(BaseVO baseVO) throws Exception {
		try {
			if (baseVO.getFieldOperations() != null && baseVO.getFieldOperations().size() > 0) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			System.out.println(".hasFieldOperators FieldTypeHelper Exception: " + e.getMessage());
			throw e;
		}
	}
	
	/**
	 * Returns the text after the first dot, or the whole string when there is no dot: "CASE.ID"
	 * gives "ID" and "A.B.C" gives "B.C". A null argument throws NullPointerException.
	 */
	public static String getFieldNameFromStringValue(String stringValue) {
		String fieldName = "";		
		if (stringValue.contains(".")) {
			fieldName = stringValue.substring(stringValue.indexOf(".") + 1, stringValue.length());
		} else {
			fieldName = stringValue;
		}
		return fieldName;
	}	
	
	/**
	 * Matches the database field name ignoring case. The loop does not break, so among several
	 * matches the last one wins; no match or an empty list gives null.
	 */
	public static FieldType getFieldType(List<FieldType> propertyList, String fieldName) {
		FieldType fieldType = null;
		
		if (propertyList != null && propertyList.size() > 0) {
			for (FieldType field : propertyList) {
				if (field.getDatabaseFieldDescriptor().getDbFieldName().equalsIgnoreCase(fieldName)) {
					fieldType = field;
				}
			}			
		}
		return fieldType;
	}
}
