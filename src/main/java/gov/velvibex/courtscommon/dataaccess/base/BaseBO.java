/*
 * Builds query state on one wrapped BaseVO and runs find, insert, update and delete through
 * BaseFacade's static methods, passing that VO each time. Callers first record finders, ordering,
 * grouping, field operations or explicit null/zero/empty values, then call an operation, which
 * reads them from the VO. Each finder is routed by table name: conditions on the VO's own table go
 * to addFindBy, and conditions on another table go to addFindByOtherTables. Most setters return
 * this so calls can be chained. getSql runs the same operations with the VO's returnSql flag set
 * and returns the SQL string the VO then holds.
 */
package gov.velvibex.courtscommon.dataaccess.base;

import gov.velvibex.courtscommon.constants.BaseConstants;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.ArrayDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.Expression;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.FieldDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.FieldOperationDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.FindDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.GroupByCustomDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.GroupByDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.GroupByOrdinalDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.NativeDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.SortCustomDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.SortDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.SortOrdinalDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.enumeration.DirectionType;
import gov.velvibex.courtscommon.dataaccess.base.enumeration.Exp;
import gov.velvibex.courtscommon.dataaccess.base.enumeration.Operation;
import gov.velvibex.courtscommon.dataaccess.base.helper.FieldTypeHelper;
import gov.velvibex.courtscommon.dataaccess.types.FieldType;
import gov.velvibex.courtscommon.dataaccess.types.TypeDate;
import gov.velvibex.courtscommon.dataaccess.types.TypeInteger;
import gov.velvibex.courtscommon.util.TextUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 *
 * Allows for aggregating methods from the BaseFacade/Util. Entity classes can use these methods to build and run queries.
 *
 */
public abstract class BaseBO implements BaseConstants {

    /**
     * Holds all accumulated query state; most methods reach it through getBaseVO, but insert,
     * update and get read the field directly, which is the same object.
     */
    private BaseVO baseVO;

    /**
     * No null check; every later method dereferences the VO, so a null here fails on first use.
     */
    public BaseBO(BaseVO baseVO) {
        this.baseVO = baseVO;
    }

    public BaseVO getBaseVO() {
        return this.baseVO;
    }

    /**
     * Points this BO at another VO; state recorded so far stays on the old VO.
     */
    public BaseBO setBaseVO(BaseVO baseVO) {
        this.baseVO = baseVO;
        return this;
    }

    /**
     * Two steps: record null as a user-set value tagged SET_AS.NULL, then mark the FieldType at
     * the field's position. The position must index the VO's property list.
     */
    public BaseBO setAsNull(FieldDescriptor field) {
        getBaseVO().setPropertyListValue(SET_BY_USER, field, null, SET_AS.NULL);
        getBaseVO().getPropertyList().get(field.getPosition()).setAsNull();
        return this;
    }

    /**
     * Same two steps as setAsNull, storing Integer 0 with SET_AS.ZERO.
     */
    public BaseBO setAsZero(FieldDescriptor field) {
        getBaseVO().setPropertyListValue(SET_BY_USER, field, Integer.valueOf(0), SET_AS.ZERO);
        getBaseVO().getPropertyList().get(field.getPosition()).setAsZero();
        return this;
    }

    /**
     * Same two steps, storing an empty string with SET_AS.EMPTY.
     */
    public BaseBO setAsEmpty(FieldDescriptor field) {
        getBaseVO().setPropertyListValue(SET_BY_USER, field, "", SET_AS.EMPTY);
        getBaseVO().getPropertyList().get(field.getPosition()).setAsEmpty();
        return this;
    }

    public BaseVO findBaseVO(NativeDescriptor nativeDescriptor, FieldDescriptor... specificFields) throws Exception {
        return BaseFacade.findBaseVO(nativeDescriptor, getBaseVO(), specificFields);
    }

    /**
     * When the VO carries its own field list, FieldTypeHelper.combineFields merges it with the
     * caller's fields; otherwise the caller's fields go to BaseFacade unchanged.
     */
    public BaseVO insert(NativeDescriptor nativeDescriptor, FieldDescriptor... specificFields) throws Exception {
        if (baseVO.getFields() != null)
        {
            specificFields = FieldTypeHelper.combineFields(baseVO, specificFields, baseVO.getFields());
        }
        return BaseFacade.insert(nativeDescriptor, getBaseVO(), specificFields);
    }

    /**
     * Merges fields the same way as insert before delegating.
     */
    public BaseVO update(NativeDescriptor nativeDescriptor, FieldDescriptor... specificFields) throws Exception {
        if (baseVO.getFields() != null)
        {
            specificFields = FieldTypeHelper.combineFields(baseVO, specificFields, baseVO.getFields());
        }
        return BaseFacade.update(nativeDescriptor, getBaseVO(), specificFields);
    }

    public BaseVO delete(NativeDescriptor nativeDescriptor) throws Exception {
        return BaseFacade.delete(nativeDescriptor, getBaseVO());
    }

    /**
     * Each group entry wraps the VO's own FieldType at the field's position, not the passed
     * descriptor. A field with no table name only prints a message; its entry is still added.
     */
    public void setGroup(FieldDescriptor... groupBy) {
        List<GroupByDescriptor> descriptors = new ArrayList<GroupByDescriptor>();
        for (FieldDescriptor groupField : groupBy) {
            if (groupField.getTableName() == null) {
                System.out.println("Exception: GroupBy fields are not part of this table. " + getBaseVO().getTableDescriptor().getTableName());
            }
            descriptors.add(new GroupByDescriptor(getBaseVO().getPropertyList().get(groupField.getPosition())));
        }
        getBaseVO().setGroupBy(descriptors);
        // Clearing the local has no effect on the list already handed to the VO.
        descriptors = null;
    }
    
    /**
     * Each descriptor is rebuilt from its value, so the VO receives new instances rather than the
     * caller's.
     */
    public void setGroup(GroupByCustomDescriptor... groupBy) {
        List<GroupByCustomDescriptor> descriptors = new ArrayList<GroupByCustomDescriptor>();
        for (GroupByCustomDescriptor customGroupBy : groupBy) {
            descriptors.add(new GroupByCustomDescriptor(customGroupBy.getValue()));
        }
        getBaseVO().setCustomGroupBy(descriptors);
        descriptors = null;
    }

    public void setGroup(int... ordinals) {
        List<GroupByOrdinalDescriptor> groupByOrdinalDescriptors = new ArrayList<GroupByOrdinalDescriptor>();
        for (int ordinal : ordinals) {
            groupByOrdinalDescriptors.add(new GroupByOrdinalDescriptor(ordinal));
        }
        getBaseVO().setOrdinalGroupBy(groupByOrdinalDescriptors);
        groupByOrdinalDescriptors = null;
    }

    /**
     * Direction comes from the field itself, falling back to ASC when the field has none; unlike
     * the group setters, entries are passed to the VO one at a time.
     */
    public void setOrder(FieldDescriptor... orderBy) {

        for (FieldDescriptor fieldDescriptor : orderBy) {
            DirectionType directionType = fieldDescriptor.getOrderByDirectionType() != null ? fieldDescriptor.getOrderByDirectionType() : DirectionType.ASC;
            SortDescriptor sortDescriptor = new SortDescriptor(fieldDescriptor, directionType);
            getBaseVO().addOrderBy(sortDescriptor);
        }
    }
    
    public void setOrder(SortCustomDescriptor... orderBy){
    	for(SortCustomDescriptor customDescriptor:orderBy){
    		getBaseVO().addCustomOrderBy(customDescriptor);
    	}
    }

    /**
     * The explicit direction is used as given, ignoring any direction set on the field.
     */
    public void setOrder(FieldDescriptor orderBy, DirectionType directionType){
    	getBaseVO().addOrderBy(new SortDescriptor(orderBy, directionType));
    }

    public void setOrder(int... ordinals) {
        for (int ordinal : ordinals) {
            getBaseVO().addOrdinalOrderBy(new SortOrdinalDescriptor(ordinal));
        }
    }

    public void setOrder(SortDescriptor... orderBy) {
        for (SortDescriptor sortDescriptor : orderBy) {
            getBaseVO().addOrderBy(sortDescriptor);
        }
    }

    public void setOrder(SortOrdinalDescriptor... orderBy) {
        for (SortOrdinalDescriptor sortOrdinalDescriptor : orderBy) {
            getBaseVO().addOrdinalOrderBy(sortOrdinalDescriptor);
        }
    }

    /**
     * Adds each field with null prepend and append, wrapping the VO's FieldType at that position,
     * so the condition uses whatever value the VO property holds. No table check is made; all go
     * to addFindBy.
     */
    public BaseBO setFinder(FieldDescriptor... findBy) {

        for (FieldDescriptor fieldDescriptor : findBy) {
            getBaseVO().addFindBy(new FindDescriptor(null, getBaseVO().getPropertyList().get(fieldDescriptor.getPosition()), null));
        }
      return this;
    }

    /**
     * If the expression has no field descriptor on the VO's table, it is treated as a condition on
     * another table.
     */
    public BaseBO setFinder(Expression expressionDescriptor) {
    	if(!expressionDescriptor.hasFieldDescriptorWithTableName(getBaseVO().getTableDescriptor().getTableName())) {
    		getBaseVO().addFindByOtherTables(new FindDescriptor(expressionDescriptor));
    	} else {
    		getBaseVO().addFindBy(new FindDescriptor(expressionDescriptor));
    	}
        return this;
    }

    /**
     * Table names are compared with case-sensitive equals: a field from table B on a VO for table
     * A goes to addFindByOtherTables, a field from table A goes to addFindBy. The following
     * overloads use the same test.
     */
    public BaseBO setFinder(FieldDescriptor fieldDescriptor, Exp whereOperationType, String value) {
    	if(!fieldDescriptor.getTableDescriptor().getTableName().equals(getBaseVO().getTableDescriptor().getTableName())) {
    		getBaseVO().addFindByOtherTables(new FindDescriptor(fieldDescriptor, whereOperationType, value));
    	} else {
    		getBaseVO().addFindBy(new FindDescriptor(fieldDescriptor, whereOperationType, value));
    	}
        return this;
    }

    public BaseBO setFinder(FieldDescriptor fieldDescriptor, Exp whereOperationType) {
    	if(!fieldDescriptor.getTableDescriptor().getTableName().equals(getBaseVO().getTableDescriptor().getTableName())) {
    		getBaseVO().addFindByOtherTables(new FindDescriptor(fieldDescriptor, whereOperationType));
    	} else {
    		getBaseVO().addFindBy(new FindDescriptor(fieldDescriptor, whereOperationType));
    	}
        return this;
    }

    /**
     * The ArrayDescriptor supplies a list of values, for example for an IN condition.
     */
    public BaseBO setFinder(FieldDescriptor fieldDescriptor, Exp whereOperationType, ArrayDescriptor arrayDescriptor) {
    	if(!fieldDescriptor.getTableDescriptor().getTableName().equals(getBaseVO().getTableDescriptor().getTableName())) {
    		getBaseVO().addFindByOtherTables(new FindDescriptor(fieldDescriptor, whereOperationType, arrayDescriptor));
    	} else {
    		getBaseVO().addFindBy(new FindDescriptor(fieldDescriptor, whereOperationType, arrayDescriptor));
    	}
        return this;
    }

    public BaseBO setFinder(FieldDescriptor fieldDescriptor, Exp whereOperationType, int value) {
    	if(!fieldDescriptor.getTableDescriptor().getTableName().equals(getBaseVO().getTableDescriptor().getTableName())) {
    		getBaseVO().addFindByOtherTables(new FindDescriptor(fieldDescriptor, whereOperationType, value));
    	} else {
    		getBaseVO().addFindBy(new FindDescriptor(fieldDescriptor, whereOperationType, value));
    	}
        return this;
    }

    /**
     * prepend and append are text placed before and after the generated condition, for example
     * parentheses grouping several finders.
     */
    public BaseBO setFinder(String prepend, FieldDescriptor fieldDescriptor, Exp whereOperationType, String value, String append) {
    	if(!fieldDescriptor.getTableDescriptor().getTableName().equals(getBaseVO().getTableDescriptor().getTableName())) {
    		getBaseVO().addFindByOtherTables(new FindDescriptor(prepend, fieldDescriptor, whereOperationType, value, append));
    	} else {
    		getBaseVO().addFindBy(new FindDescriptor(prepend, fieldDescriptor, whereOperationType, value, append));
    	}
        return this;
    }

    public BaseBO setFinder(String prepend, FieldDescriptor fieldDescriptor, Exp whereOperationType, ArrayDescriptor arrayDescriptor, String append) {
    	if(!fieldDescriptor.getTableDescriptor().getTableName().equals(getBaseVO().getTableDescriptor().getTableName())) {
    		getBaseVO().addFindByOtherTables(new FindDescriptor(prepend, fieldDescriptor, whereOperationType, arrayDescriptor, append));
    	} else {
    		getBaseVO().addFindBy(new FindDescriptor(prepend, fieldDescriptor, whereOperationType, arrayDescriptor, append));
    	}
        return this;
    }

    public BaseBO setFinder(String prepend, FieldDescriptor fieldDescriptor, Exp whereOperationType, int value, String append) {
    	if(!fieldDescriptor.getTableDescriptor().getTableName().equals(getBaseVO().getTableDescriptor().getTableName())) {
    		getBaseVO().addFindByOtherTables(new FindDescriptor(prepend, fieldDescriptor, whereOperationType, value, append));
    	} else {
    		getBaseVO().addFindBy(new FindDescriptor(prepend, fieldDescriptor, whereOperationType, value, append));
    	}
        return this;
    }

    /**
     * Nothing is added if the find list already holds an entry whose field name matches this
     * field's database name, ignoring case. Any exception is rethrown as an
     * IllegalArgumentException.
     */
    public BaseBO setFinder(FieldDescriptor findBy, Object value, String prepend, String append) {
        // Any failure below, including a null field name in an existing entry, ends up as an
        // IllegalArgumentException.
        try {
            boolean foundMatch = false;
            List<FindDescriptor> findByList = getBaseVO().getFindBy();
            if (findByList != null && findByList.size() > 0) {
                for (FindDescriptor fd : findByList) {
                    // Matching is on field name only, ignoring case, so a second finder on the
                    // same column is skipped whatever its operator or value.
                    if (fd.getFieldName().equalsIgnoreCase(findBy.getDbFieldName())) {
                        foundMatch = true;
                    }
                }
            }
            if (!foundMatch) {
            	if(!findBy.getTableDescriptor().getTableName().equals(getBaseVO().getTableDescriptor().getTableName())) {
            		// Conditions on another table bypass the value handling below and are stored
            		// as text by the helper.
            		addFindByOtherTables(findBy, value, prepend, append);
            	} else {
	                if (value instanceof ArrayDescriptor) {
	                    // An ArrayDescriptor value always becomes an IN condition.
	                    getBaseVO().addFindBy(new FindDescriptor(prepend, findBy, append).setWhereOperationType(Exp.IN).setArrayDescriptor((ArrayDescriptor) value));
	                } else if (value instanceof FieldDescriptor) {
	                    // A FieldDescriptor value adds two finders, one on findBy's property and
	                    // one on the value field's property, both taken from this VO.
	                    getBaseVO().addFindBy(new FindDescriptor(prepend, getBaseVO().getPropertyList().get(findBy.getPosition()), append));
	                    getBaseVO().addFindBy(new FindDescriptor(prepend, getBaseVO().getPropertyList().get(((FieldDescriptor) value).getPosition()), append));
	                } else {
	                    FieldType fieldType = getBaseVO().getPropertyList().get(findBy.getPosition());
	                    // The value is stored first only when the property is empty, meaning null,
	                    // or 0 for a TypeInteger. For a TypeDate argument this stores the wrapper
	                    // itself, which the branch below replaces with its inner value and format.
	                    if (fieldType.getValue() == null || (fieldType instanceof TypeInteger && fieldType.getValue().equals(0))) {
	                        fieldType.setValue(value);
	                    }
	                    // The finder is added before the value handling below, so it is already on
	                    // the VO when the type check throws.
	                    getBaseVO().addFindBy(new FindDescriptor(prepend, getBaseVO().getPropertyList().get(findBy.getPosition()), append));
	                    if (value instanceof FieldType) {
	                        //only TypeDate values are handled here
	                        if (value instanceof TypeDate) {
	                            ((TypeDate) getBaseVO().getPropertyList().get(findBy.getPosition())).setValue(((TypeDate) value).getValue());
	                            ((TypeDate) getBaseVO().getPropertyList().get(findBy.getPosition())).setDateFormat(((TypeDate) value).getDateFormat());
	                        } else {
	                            // Only TypeDate is accepted among FieldType values; the exception
	                            // is caught below and rewrapped.
	                            throw new Exception(".setFinder BaseBO Type not handled: " + value.getClass().getName());
	                        }
	                    } else {
	                        // A plain value always overwrites the property, even if the property
	                        // was already set.
	                        getBaseVO().getPropertyList().get(findBy.getPosition()).setValue(value);
	                    }
	                }
	            }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException(".setFinder BaseBO Exception: " + e.getMessage(), e);
        }
        return this;
    }
    
    /**
     * Stores the value as text on a new FindDescriptor for another table. ArrayDescriptor and
     * FieldDescriptor values only print a message and keep an empty string. A null value throws
     * from toString, which the calling setFinder rewraps.
     */
    private void addFindByOtherTables(FieldDescriptor findBy, Object value, String prepend, String append) {
        String valueString = "";
        if (value instanceof ArrayDescriptor) {
        	System.out.println(".setFinder BaseBO Exception: Type not handled - ArrayDescriptor");
        } else if (value instanceof FieldDescriptor) {
            System.out.println(".setFinder BaseBO Exception: Type not handled - FieldDescriptor");
        } else {
        	valueString = value.toString();
        }
    	// Sets the raw value on the caller's own descriptor, so that object changes too.
    	findBy.setValue(value);
        FindDescriptor findDescriptor = new FindDescriptor(prepend, findBy, append);
        findDescriptor.setValue(valueString);
        getBaseVO().addFindByOtherTables(findDescriptor);
    	
    }
    
    /**
     * The table name comes from the first part present: field descriptor, then table-and-field
     * descriptor, then expression. A table-and-field descriptor always goes to addFindBy, as does
     * an entry whose table name is empty. Any other table name that differs from the VO's table
     * goes to addFindByOtherTables.
     */
    public BaseBO setFinder(FindDescriptor... findBy) {

    	List<FindDescriptor> findDescriptors = Arrays.asList(findBy);
    	for (FindDescriptor findDescriptor:findDescriptors) {
    		String tableName = "";
    		boolean hasAlias = false;
    		if (findDescriptor.hasFieldDescriptor()) {
    			tableName = findDescriptor.getFieldDescriptor().getTableName();
    		} else if (findDescriptor.hasTableAndFiedldDescriptor()) {
    			tableName = findDescriptor.getTableAndFieldDescriptor().getTableName();
    			hasAlias = true;
    		} else if (findDescriptor.hasExpressionDescriptor()) {
    			tableName = findDescriptor.getExpressionDescriptor().getTableNameFromFieldDescriptor();
    		}
    		if(!hasAlias && !TextUtil.isEmpty(tableName) && 
    									!tableName.equals(getBaseVO().getTableDescriptor().getTableName())) {
    			getBaseVO().addFindByOtherTables(findDescriptor);
    		} else {
    			getBaseVO().addFindBy(findDescriptor);
    		}
    	}
        return this;
    }

    /**
     * Stores the user's value, then clears the primary key flag on that property.
     */
    public BaseBO overridePrimaryKey(FieldDescriptor field, Object value) {
        getBaseVO().setPropertyListValue(SET_BY_USER, field, value);
        getBaseVO().getPropertyList().get(field.getPosition()).setPrimaryKey(false);
        return this;
    }

    public BaseBO setFieldOperators(FieldOperationDescriptor... fieldOperations) {
    	// Arrays.asList gives a fixed-size list backed by the caller's array.
    	getBaseVO().setFieldOperations(Arrays.asList(fieldOperations));
        return this;
    }

    /**
     * The operation runs with returnSql switched on, and the VO's SQL string is returned
     * afterwards. The flag is set on the baseVO argument, but the operation runs against this BO's
     * VO, so both must be the same object. Errors are rethrown as an IllegalStateException, and the
     * finally clears the flag even on failure. An unmatched operation leaves the SQL string unchanged.
     */
    public String getSql(Operation sqlOperationType, NativeDescriptor nativeDescriptor, BaseVO baseVO, FieldDescriptor[] specificFields) {

        try {
            baseVO.setReturnSql(true);

            switch (sqlOperationType) {
                case FIND:
                    // Each case calls this BO's own methods, so insert and update still merge the
                    // VO's field list first.
                    findBaseVO(nativeDescriptor, specificFields);
                    break;
                case UPDATE:
                    update(nativeDescriptor, specificFields);
                    break;
                case INSERT:
                    insert(nativeDescriptor, specificFields);
                    break;
                case DELETE:
                    delete(nativeDescriptor);
                    break;
                default:
                    break;
            }

        } catch (Exception e) {
            throw new IllegalStateException(".getSql BaseBO Exception: " + e.getMessage(), e);
        } finally {
            baseVO.setReturnSql(false);
        }

        return baseVO.getSqlString();
    }

    public Object get(FieldDescriptor fieldDescriptor) {
        return baseVO.get(fieldDescriptor);
    }

}
