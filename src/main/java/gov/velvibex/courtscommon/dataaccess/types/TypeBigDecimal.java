/*
 * Decimal column wrapper whose setters narrow the FieldType chaining methods to return
 * TypeBigDecimal, so chained configuration keeps the concrete type.
 */
package gov.velvibex.courtscommon.dataaccess.types;

import gov.velvibex.courtscommon.dataaccess.base.descriptor.FieldDescriptor;

import java.math.BigDecimal;

/**
 * Database field representing a single BigDecimal.
 */
public class TypeBigDecimal extends FieldType<BigDecimal, String> {

    public TypeBigDecimal(BigDecimal value, String dbFieldName) {
        super(value, dbFieldName);
    }
    
    public TypeBigDecimal(BigDecimal value) {
        super(value);
    }
    
    public TypeBigDecimal(String dbFieldName) {
        super(dbFieldName);
    }
    
    public TypeBigDecimal() {
        super();
    }

    /**
     * As in the superclass, a FieldDescriptor must be set beforehand.
     */
    public TypeBigDecimal setTableName(String tableName) {
        
        super.setTableName(tableName);
        return this;
    }
    
    public TypeBigDecimal setFieldDescriptor(FieldDescriptor fieldDescriptor) {
        
        fieldDescriptor.setDbFieldName(getDbFieldName());
        super.setFieldDescriptor(fieldDescriptor);
        return this;
    }
    
    public TypeBigDecimal setNullable() {
        
        super.setNullable();
        return this;
    }
    
    public TypeBigDecimal addForeignKey(String fkTableName, String fkColumnName, boolean isNullable) {
        
        super.addForeignKey(fkTableName, fkColumnName, isNullable);
        return this;
    }
    
    /**
     * Prints null for a missing value, whereas FieldType.getValueAsString writes 0 for the same
     * case.
     */
    public String toString() {
        return getValue() != null ? getValue().toString() : "null";
    }

}
