/*
 * Float column wrapper whose setters narrow the FieldType chaining methods to return TypeFloat,
 * keeping chained calls on the concrete type.
 */
package gov.velvibex.courtscommon.dataaccess.types;

import gov.velvibex.courtscommon.dataaccess.base.descriptor.FieldDescriptor;

/**
 * Database field representing a single float.
 */
public class TypeFloat extends FieldType<Float, String> {

    /**
     * Unlike TypeDouble, this takes a boxed Float, so null can be passed and is stored as is.
     */
    public TypeFloat(Float value, String dbFieldName) {
        super(value, dbFieldName);
    }
    
    public TypeFloat(Float value) {
        super(value);
    }
    
    public TypeFloat(String dbFieldName) {
        super(dbFieldName);
    }
    
    public TypeFloat() {
        super();
    }

    public TypeFloat setTableName(String tableName) {
        
        super.setTableName(tableName);
        return this;
    }
    
    public TypeFloat setFieldDescriptor(FieldDescriptor fieldDescriptor) {
        
        fieldDescriptor.setDbFieldName(getDbFieldName());
        super.setFieldDescriptor(fieldDescriptor);
        return this;
    }
    
    public TypeFloat addForeignKey(String fkTableName, String fkColumnName, boolean isNullable) {
        
        super.addForeignKey(fkTableName, fkColumnName, isNullable);
        return this;
    }
    
    public TypeFloat setNullable() {
        
        super.setNullable();
        return this;
    }
    
    /**
     * Prints the text null when unset, since checkNull substitutes a value only for TypeInteger.
     */
    public String toString() {
        return getValue() != null ? Float.toString(getValue().floatValue()) : "null";
    }
}
