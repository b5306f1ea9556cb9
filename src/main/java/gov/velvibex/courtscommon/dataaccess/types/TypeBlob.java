/*
 * Blob column wrapper that narrows the FieldType chaining setters to return TypeBlob, keeping the
 * concrete type in builder-style configuration.
 */
package gov.velvibex.courtscommon.dataaccess.types;

import gov.velvibex.courtscommon.dataaccess.base.descriptor.FieldDescriptor;

import java.sql.Blob;

/**
 * Database field representing a single BLOB.
 */
public class TypeBlob extends FieldType<Blob, String> {

    public TypeBlob(Blob value, String dbFieldName) {
        super(value, dbFieldName);
    }
    
    public TypeBlob(Blob value) {
        super(value);
    }
    
    public TypeBlob(String dbFieldName) {
        super(dbFieldName);
    }
    
    public TypeBlob() {
        super();
    }

    public TypeBlob setTableName(String tableName) {
        
        super.setTableName(tableName);
        return this;
    }
    
    /**
     * The descriptor receives this field's current column name, so the name should be set first.
     */
    public TypeBlob setFieldDescriptor(FieldDescriptor fieldDescriptor) {
        
        fieldDescriptor.setDbFieldName(getDbFieldName());
        super.setFieldDescriptor(fieldDescriptor);
        return this;
    }
    
    public TypeBlob setNullable() {
        
        super.setNullable();
        return this;
    }
    
    public TypeBlob addForeignKey(String fkTableName, String fkColumnName, boolean isNullable) {
        
        super.addForeignKey(fkTableName, fkColumnName, isNullable);
        return this;
    }
    
    /**
     * Never reads the blob content; any non-null value prints as the word blob.
     */
    public String toString() {
        return getValue() != null ? "blob" : "null";
    }

}
