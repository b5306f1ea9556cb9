/*
 * Long column wrapper whose setters narrow the FieldType chaining methods to return TypeLong, with
 * setAsPrimaryKey to mark the key while chaining.
 */
package gov.velvibex.courtscommon.dataaccess.types;

import gov.velvibex.courtscommon.dataaccess.base.descriptor.FieldDescriptor;

/**
 * Database field representing a single long.
 */
public class TypeLong extends FieldType<Long, String> {

    public TypeLong(Long value, String dbFieldName) {
        super(value, dbFieldName);
    }
    
    public TypeLong(Long value) {
        super(value);
    }
    
    public TypeLong(String dbFieldName) {
        super(dbFieldName);
    }
    
    public TypeLong() {
        super();
    }
    
    /**
     * Only the marking form exists here; FieldType.setPrimaryKey(false) unmarks the key.
     */
    public TypeLong setAsPrimaryKey() {
        super.setPrimaryKey(true);
        return this;
    }

    public TypeLong setTableName(String tableName) {
        
        super.setTableName(tableName);
        return this;
    }
    
    public TypeLong setFieldDescriptor(FieldDescriptor fieldDescriptor) {
        
        fieldDescriptor.setDbFieldName(getDbFieldName());
        super.setFieldDescriptor(fieldDescriptor);
        return this;
    }
    
    public TypeLong addForeignKey(String fkTableName, String fkColumnName, boolean isNullable) {
        
        super.addForeignKey(fkTableName, fkColumnName, isNullable);
        return this;
    }
    
    public TypeLong setNullable() {
        
        super.setNullable();
        return this;
    }
    
    /**
     * Unlike TypeInteger, a missing value is not replaced by 0, so this prints null.
     */
    public String toString() {
        return getValue() != null ? Long.toString(getValue().longValue()) : "null";
    }

}
