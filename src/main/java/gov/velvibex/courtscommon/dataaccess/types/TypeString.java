/*
 * Holds a String column value for the data-access layer; each setter override calls FieldType and
 * returns this as TypeString so setup calls chain, and it adds primary-key setters backed by
 * FieldType's setPrimaryKey.
 */
package gov.velvibex.courtscommon.dataaccess.types;

import gov.velvibex.courtscommon.dataaccess.base.descriptor.FieldDescriptor;

public class TypeString extends FieldType<String, String> {

    public TypeString(String value, String dbFieldName) {
        super(value, dbFieldName);
    }

    public TypeString(String dbFieldName) {
        super();
        setDbFieldName(dbFieldName);
    }

    public TypeString() {
        super();
    }

    public TypeString setAsPrimaryKey() {
        super.setPrimaryKey(true);

        return this;
    }

    public TypeString setAsPrimaryKey(boolean isPrimaryKey) {
        super.setPrimaryKey(isPrimaryKey);

        return this;
    }

    @Override
    public TypeString setTableName(String tableName) {
        super.setTableName(tableName);

        return this;
    }

    @Override
    public TypeString setFieldDescriptor(FieldDescriptor fieldDescriptor) {
        // Writes this field's database name into the descriptor first, so the name given at
        // construction reaches the descriptor that FieldType stores.
        fieldDescriptor.setDbFieldName(getDbFieldName());
        super.setFieldDescriptor(fieldDescriptor);

        return this;
    }

    public String getStringValue() {
        return getValue();
    }
    @Override
    public TypeString addForeignKey(String fkTableName, String fkColumnName, boolean isNullable) {
        super.addForeignKey(fkTableName, fkColumnName, isNullable);

        return this;
    }
    @Override
    public TypeString setNullable() {
        super.setNullable();

        return this;
    }

    @Override
    public String toString() {
        // Returns the held string as is, so a null value yields null rather than the text null
        // that TypeShort and TypeText produce.
        return this.getValue();
    }

}
