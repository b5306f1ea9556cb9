/*
 * Boolean column wrapper that normalises incoming values through evaluate, both in its value
 * constructors and in setValue, so the stored value is never null after either. Its chaining
 * setters return TypeBoolean.
 */
package gov.velvibex.courtscommon.dataaccess.types;

import gov.velvibex.courtscommon.dataaccess.base.descriptor.FieldDescriptor;
import gov.velvibex.courtscommon.util.TextUtil;

/**
 * Database field representing a single boolean variable.
 */
public class TypeBoolean extends FieldType<Boolean, String> {

    /**
     * Accepts any object: strings go through TextUtil.booleanValue, and anything that is neither a
     * String nor a Boolean becomes false.
     */
    public TypeBoolean(Object value, String dbFieldName) {
        super(evaluate(value), dbFieldName);
    }
    
    public TypeBoolean(boolean value) {
        super(evaluate(value));
    }
    
    public TypeBoolean(String dbFieldName) {
        super(dbFieldName);
    }
    
    public TypeBoolean() {
        super();
    }

    public TypeBoolean setTableName(String tableName) {
        
        super.setTableName(tableName);
        return this;
    }
    
    public TypeBoolean setFieldDescriptor(FieldDescriptor fieldDescriptor) {
        
        fieldDescriptor.setDbFieldName(getDbFieldName());
        super.setFieldDescriptor(fieldDescriptor);
        return this;
    }
    
    public TypeBoolean setNullable() {
        
        super.setNullable();
        return this;
    }
    
    /**
     * Because null evaluates to false, setValue(null) stores false and does not raise the null
     * indicator; setAsNull raises that indicator itself afterwards.
     */
    public FieldType<Boolean, String> setValue(Boolean value) {
        
        super.setValue(evaluate(value));
        return this;
    }
    
    public TypeBoolean addForeignKey(String fkTableName, String fkColumnName, boolean isNullable) {
        
        super.addForeignKey(fkTableName, fkColumnName, isNullable);
        return this;
    }
    
    /**
     * Returns false for null and for other types, for example an Integer 1.
     */
    private static boolean evaluate(Object value) {
        
        boolean equals = false;
        if (value instanceof String)
            equals = TextUtil.booleanValue((String) value);
        else if (value instanceof Boolean)
            equals =  ((Boolean) value).booleanValue();
        return equals;
    }
    
    public String toString() {
        return getValue() != null ? Boolean.toString(getValue().booleanValue()) : "null";
    }

}
