/*
 * Date column wrapper with an optional DateFormat used for display; the FieldType setters are
 * narrowed to return TypeDate, and setAsPrimaryKey marks the key while chaining. getFormattedValue
 * and toString differ in how they handle a missing date and which format they fall back to.
 */
package gov.velvibex.courtscommon.dataaccess.types;

import gov.velvibex.courtscommon.dataaccess.base.descriptor.FieldDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.formatter.DateFormats;

import java.text.DateFormat;
import java.util.Date;

/**
 * Database field representing a single date.
 */
@SuppressWarnings("unchecked")
public class TypeDate extends FieldType<Date, String> {

    /**
     * Null means no custom format: getFormattedValue then uses DateFormats' default, and toString
     * uses Date.toString.
     */
    private DateFormat dateFormat = null;

    public TypeDate(Date value, String dbFieldName) {
        super(value, dbFieldName);
    }

    /**
     * Sets only the value and the display format, with no column name.
     */
    public TypeDate(Date value, DateFormat dateFormat) {
        super(value);
        this.dateFormat = dateFormat;
    }

    public TypeDate(Date value) {
        super(value);
    }

    public TypeDate(String dbFieldName) {
        super(dbFieldName);
    }

    public TypeDate() {
        super();
    }

    public TypeDate setAsPrimaryKey() {
        super.setPrimaryKey(true);
        return this;
    }

    public TypeDate setAsPrimaryKey(boolean isPrimaryKey) {
        super.setPrimaryKey(isPrimaryKey);
        return this;
    }

    public TypeDate setTableName(String tableName) {
        super.setTableName(tableName);
        return this;
    }

    public TypeDate setFieldDescriptor(FieldDescriptor fieldDescriptor) {
        fieldDescriptor.setDbFieldName(getDbFieldName());
        super.setFieldDescriptor(fieldDescriptor);
        return this;
    }

    public TypeDate addForeignKey(String fkTableName, String fkColumnName, boolean isNullable) {
        super.addForeignKey(fkTableName, fkColumnName, isNullable);
        return this;
    }

    public TypeDate setNullable() {
        super.setNullable();
        return this;
    }

    /**
     * @return the dateFormat
     */
    public DateFormat getDateFormat() {
        return dateFormat;
    }

    /**
     * @param dateFormat the dateFormat to set
     */
    public TypeDate setDateFormat(DateFormat dateFormat) {
        this.dateFormat = dateFormat;
        return this;
    }

    /**
     * Overridden only to return TypeDate for chaining; the indicator handling stays in the
     * superclass.
     */
    @Override
    public TypeDate setValue(Date date) {
        super.setValue(date);
        return this;
    }

    /**
     * Returns an empty string for a missing date, never null.
     */
    public String getFormattedValue() {
        String formattedValue = "";
        Date date = super.getValue();

        if (date !=null) {
            if (dateFormat != null) {
                formattedValue = dateFormat.format(date);
            } else {
                formattedValue = DateFormats.getDefaultDateFormat().format(date);
            }
        }
        return formattedValue;
    }

    /**
     * Returns a Java null, not the text null, when the date is missing, unlike the numeric types.
     */
    public String toString() {
        if (getValue() != null) {
            if (this.dateFormat != null)
                return dateFormat.format(getValue());
            else
                return getValue().toString();
        } else
            return null;
    }

}
