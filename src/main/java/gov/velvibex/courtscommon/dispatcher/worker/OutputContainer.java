/*
 * Collects result types and result columns as FieldType lists. Result types are added through
 * chainable methods, and column values are read back by position.
 */
package gov.velvibex.courtscommon.dispatcher.worker;

import gov.velvibex.courtscommon.dataaccess.types.FieldType;

import java.util.ArrayList;
import java.util.List;

public class OutputContainer {

    protected List<FieldType> resultTypes = new ArrayList<>();
    /**
     * Null until the first addColumn, so getFields, getColumns and getColumn see null before then;
     * getFields returns this same list.
     */
    protected List<FieldType> columns = null;

    public OutputContainer addResultType(FieldType fieldType) {
        resultTypes.add(fieldType);
        return this;
    }

    public OutputContainer addResultTypes(FieldType... fieldTypes) {
        for (FieldType fieldType : fieldTypes) {
            resultTypes.add(fieldType);
        }
        return this;
    }

    public List<FieldType> getResultTypes() {
        return resultTypes;
    }

    public List<FieldType> getFields() {
        return columns;
    }

    public List<FieldType> getColumns() {
        return columns;
    }

    public Object getColumn(int position) {
        return getColumns().get(position).getValue();
    }

    public void addColumn(FieldType field) {
        if (columns == null) {
            columns = new ArrayList<FieldType>();
        }
        columns.add(field);
    }

    @Override
    public String toString() {
        StringBuffer output = new StringBuffer();
        if (getFields() != null && getFields().size() > 0) {
            for (int i = 0; i < getFields().size(); i++) {
                // Values are joined with no separator, e.g. columns holding "A" and 7 give "A7";
                // with no columns the result is an empty string.
                output.append(getColumn(i));
            }
        }
        return output.toString();
    }

}
