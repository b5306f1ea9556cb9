/*
 * Integer column wrapper and the only type that FieldType.checkNull treats specially: a missing
 * value reads as 0 through getValue. Its setters return TypeInteger, and setAsPrimaryKey marks the
 * key while chaining.
 */
package gov.velvibex.courtscommon.dataaccess.types;

import gov.velvibex.courtscommon.dataaccess.base.descriptor.FieldDescriptor;

/**
 * Database field representing a single integer.
 */
public class TypeInteger extends FieldType<Integer, String> {

    public TypeInteger(Integer value, String dbFieldName) {
        super(value, dbFieldName);
    }
    
    public TypeInteger(Integer value) {
        super(value);
    }
    
    public TypeInteger(String dbFieldName) {
        super(dbFieldName);
    }
    
    public TypeInteger() {
        super();
    }
    
    public TypeInteger setAsPrimaryKey() {
        super.setPrimaryKey(true);
        return this;
    }

    /**
     * Passing false unmarks a column that was previously marked as primary key.
     */
    public TypeInteger setAsPrimaryKey(boolean isPrimaryKey) {
        super.setPrimaryKey(isPrimaryKey);
        return this;
    }

    public TypeInteger setTableName(String tableName) {
        
        super.setTableName(tableName);
        return this;
    }
    
    public TypeInteger setFieldDescriptor(FieldDescriptor fieldDescriptor) {
        
        fieldDescriptor.setDbFieldName(getDbFieldName());
        super.setFieldDescriptor(fieldDescriptor);
        return this;
    }
    
    public TypeInteger addForeignKey(String fkTableName, String fkColumnName, boolean isNullable) {
        
        super.addForeignKey(fkTableName, fkColumnName, isNullable);
        return this;
    }
    
    public TypeInteger setNullable() {
        
        super.setNullable();
        return this;
    }
    
    /**
     * Because getValue yields 0 for a missing value, an unset field prints 0. Any exception is
     * printed to standard output and its message is returned in place of the text.
     */
    public String toString() {
        try {
            return getValue() != null ? Integer.toString(getValue().intValue()) : "null";
        } catch (Exception e) {
            System.out.println(e.getMessage());
            return e.getMessage();
        }
    }

}
