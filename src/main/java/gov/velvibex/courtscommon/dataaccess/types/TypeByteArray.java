/*
 * Byte-array column wrapper whose setters narrow the FieldType chaining methods to return
 * TypeByteArray.
 */
package gov.velvibex.courtscommon.dataaccess.types;

import gov.velvibex.courtscommon.dataaccess.base.descriptor.FieldDescriptor;

public class TypeByteArray extends FieldType<byte[], String> {

    /**
     * The array is stored by reference, so later changes to it show through this field.
     */
    public TypeByteArray(byte[] value, String dbFieldName) {
        super(value, dbFieldName);
    }
    
    public TypeByteArray(byte[] value) {
        super(value);
    }
    
    public TypeByteArray(String dbFieldName) {
        super(dbFieldName);
    }
    
    public TypeByteArray() {
        super();
    }

    public TypeByteArray setTableName(String tableName) {
        
        super.setTableName(tableName);
        return this;
    }
    
    public TypeByteArray setFieldDescriptor(FieldDescriptor fieldDescriptor) {
        
        fieldDescriptor.setDbFieldName(getDbFieldName());
        super.setFieldDescriptor(fieldDescriptor);
        return this;
    }
    
    public TypeByteArray setNullable() {
        
        super.setNullable();
        return this;
    }
    
    public TypeByteArray addForeignKey(String fkTableName, String fkColumnName, boolean isNullable) {
        
        super.addForeignKey(fkTableName, fkColumnName, isNullable);
        return this;
    }
    
    /**
     * Decodes the bytes with the platform default charset, so binary content may print as
     * unreadable text.
     */
    public String toString() {
        return getValue() != null ? new String(getValue()) : "null";
    }

}
