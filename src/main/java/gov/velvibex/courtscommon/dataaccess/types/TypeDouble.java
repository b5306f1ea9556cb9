/*
 * Double column wrapper whose setters narrow the FieldType chaining methods to return TypeDouble,
 * keeping chained calls on the concrete type.
 */
package gov.velvibex.courtscommon.dataaccess.types;

import gov.velvibex.courtscommon.dataaccess.base.descriptor.FieldDescriptor;

/**
 * Database field representing a single double.
 */
public class TypeDouble extends FieldType<Double, String> {

    /**
     * Takes a primitive double, which is autoboxed, so a value given here is never null; a null
     * value has to come through setValue.
     */
    public TypeDouble(double value, String dbFieldName) {
        super(value, dbFieldName);
    }
    
    public TypeDouble(double value) {
        super(value);
    }
    
    public TypeDouble(String dbFieldName) {
        super(dbFieldName);
    }
    
    public TypeDouble() {
        super();
    }

    public TypeDouble setTableName(String tableName) {
        
        super.setTableName(tableName);
        return this;
    }
    
    public TypeDouble setFieldDescriptor(FieldDescriptor fieldDescriptor) {
        
        fieldDescriptor.setDbFieldName(getDbFieldName());
        super.setFieldDescriptor(fieldDescriptor);
        return this;
    }
    
    public TypeDouble addForeignKey(String fkTableName, String fkColumnName, boolean isNullable) {
        
        super.addForeignKey(fkTableName, fkColumnName, isNullable);
        return this;
    }
    
    public TypeDouble setNullable() {
        
        super.setNullable();
        return this;
    }
    
    /**
     * Prints the text null when unset, since checkNull substitutes a value only for TypeInteger.
     */
    public String toString() {
        return getValue() != null ? Double.toString(getValue().doubleValue()) : "null";
    }
}
