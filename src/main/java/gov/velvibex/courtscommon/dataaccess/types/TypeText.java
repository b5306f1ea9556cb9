/*
 * Holds a String column value like TypeString, but without primary-key setters or getStringValue;
 * the FieldType setters are overridden only to return TypeText so calls chain.
 */
package gov.velvibex.courtscommon.dataaccess.types;

import gov.velvibex.courtscommon.dataaccess.base.descriptor.FieldDescriptor;

public class TypeText extends FieldType<String, String> {

    public TypeText(String value, String dbFieldName) {
        super(value, dbFieldName);
    }

    public TypeText(String dbFieldName) {
        super();
        setDbFieldName(dbFieldName);
    }

    public TypeText() {
        super();
    }

    @Override
    public TypeText setTableName(String tableName) {
        super.setTableName(tableName);

        return this;
    }

    @Override
    public TypeText setFieldDescriptor(FieldDescriptor fieldDescriptor) {
        // Pushes this field's database name into the descriptor before FieldType stores it.
        fieldDescriptor.setDbFieldName(getDbFieldName());
        super.setFieldDescriptor(fieldDescriptor);

        return this;
    }

    @Override
    public TypeText addForeignKey(String fkTableName, String fkColumnName, boolean isNullable) {
        super.addForeignKey(fkTableName, fkColumnName, isNullable);

        return this;
    }

    @Override
    public TypeText setNullable() {
        super.setNullable();

        return this;
    }

    @Override
    public String toString() {
        // A null value becomes the text null, so the result is never a null reference.
        return (getValue() != null) ? getValue() : "null";
    }

}
