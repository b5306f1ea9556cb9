/*
 * Holds a Short column value for the data-access layer, overriding FieldType's setters with the
 * TypeShort return type so that setup calls can be chained in one expression.
 */
package gov.velvibex.courtscommon.dataaccess.types;

import gov.velvibex.courtscommon.dataaccess.base.descriptor.FieldDescriptor;

public class TypeShort extends FieldType<Short, String> {

    public TypeShort(Short value, String dbFieldName) {
        super(value, dbFieldName);
    }

    public TypeShort(Short value) {
        super(value);
    }

    public TypeShort(String dbFieldName) {
        super(dbFieldName);
    }

    public TypeShort() {}

    @Override
    public TypeShort setTableName(String tableName) {
        super.setTableName(tableName);
        return this;
    }

    @Override
    public TypeShort setFieldDescriptor(FieldDescriptor fieldDescriptor) {
        // Copies this field's database name onto the descriptor before handing it to FieldType, so
        // the descriptor carries the same column name as this field.
        fieldDescriptor.setDbFieldName(getDbFieldName());
        super.setFieldDescriptor(fieldDescriptor);
        return this;
    }

    @Override
    public TypeShort addForeignKey(String fkTableName, String fkColumnName, boolean isNullable) {
        super.addForeignKey(fkTableName, fkColumnName, isNullable);
        return this;
    }

    @Override
    public TypeShort setNullable() {
        super.setNullable();
        return this;
    }

    @Override
    public String toString() {
        // A null value prints as the text null; otherwise a value of 5 prints as 5.
        return (getValue() != null) ? Short.toString(getValue()) : "null";
    }
}
