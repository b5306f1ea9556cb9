/*
 * Describes one ORDER BY entry: the sort target is either a column name held in a FieldDescriptor
 * or a numeric column position, together with a direction. Name-based constructors build a
 * placeholder FieldDescriptor around an empty TableDescriptor and store the name in it, leaving
 * the ordinal at 0. Ordinal constructors leave the FieldDescriptor null. getOrderBy then uses the
 * name when there is one and falls back to the ordinal.
 */
package gov.velvibex.courtscommon.dataaccess.base.descriptor;

import gov.velvibex.courtscommon.dataaccess.base.enumeration.DirectionType;
import gov.velvibex.courtscommon.dataaccess.base.enumeration.Exp;
import gov.velvibex.courtscommon.dataaccess.types.FieldType;
import gov.velvibex.courtscommon.util.TextUtil;

public class SortDescriptor {

    private FieldDescriptor fieldDescriptor;
    private int ordinal;
    /**
     * Stays ASC for every constructor that takes no direction, except the FieldDescriptor-only
     * one, which copies that descriptor's own direction.
     */
    private DirectionType direction = DirectionType.ASC;

    public SortDescriptor(String fieldName, DirectionType direction) {
        if (fieldDescriptor == null) {
            fieldDescriptor = new FieldDescriptor(new TableDescriptor("", ""), fieldName, "", 0);
        }
        fieldDescriptor.setDbFieldName(fieldName);
        this.direction = direction;
    }

    public SortDescriptor(int ordinal, DirectionType direction){
        this.ordinal = ordinal;
        this.direction = direction;
    }

    public SortDescriptor(String fieldName) {
        if (fieldDescriptor == null) {
            fieldDescriptor = new FieldDescriptor(new TableDescriptor("", ""), fieldName, "", 0);
        }
        fieldDescriptor.setDbFieldName(fieldName);
    }

    public SortDescriptor(int ordinal) {
        this.ordinal = ordinal;
    }

    public SortDescriptor(FieldType fieldType) {
        if (fieldDescriptor == null) {
            fieldDescriptor = new FieldDescriptor(new TableDescriptor("", ""), fieldType.getDbFieldName(), "", 0);
        }
        fieldDescriptor.setDbFieldName(fieldType.getDbFieldName());
    }

    public SortDescriptor(FieldType fieldType, DirectionType direction) {
        if (fieldDescriptor == null) {
            fieldDescriptor = new FieldDescriptor(new TableDescriptor("", ""), fieldType.getDbFieldName(), "", 0);
        }
        fieldDescriptor.setDbFieldName(fieldType.getDbFieldName());
        this.direction = direction;
    }

    public SortDescriptor(FieldDescriptor fieldDescriptor, DirectionType direction) {
        this.fieldDescriptor = fieldDescriptor;
        this.direction = direction;
    }

    public SortDescriptor(FieldDescriptor fieldDescriptor) {
        this.fieldDescriptor = fieldDescriptor;
        // Reading the direction dereferences the argument, so a null descriptor fails here with a
        // NullPointerException.
        this.direction = fieldDescriptor.getOrderByDirectionType();
    }

    public String getFieldName() {
        // Gives an empty string rather than null when only an ordinal was supplied, which is how
        // getOrderBy detects that case.
        return fieldDescriptor != null ? fieldDescriptor.getDbFieldName() : "";
    }

    public void setFieldName(String fieldName) {
        // Creates the placeholder descriptor only when none exists, so a descriptor supplied
        // earlier keeps its table and only its column name changes.
        if (fieldDescriptor == null) {
            fieldDescriptor = new FieldDescriptor(new TableDescriptor("", ""), fieldName, "", 0);
        }
        fieldDescriptor.setDbFieldName(fieldName);
    }

    public int getOrdinal() {
        return ordinal;
    }

    public void setOrdinal(int ordinal) {
        this.ordinal = ordinal;
    }

    public DirectionType getDirection() {
        return direction;
    }

    public void setDirection(DirectionType direction) {
        this.direction = direction;
    }

    public String getOrderBy(){
        // For example, new SortDescriptor(3) has no field descriptor, so the name is empty and the
        // result is "3"; a name-based instance returns its column name and ignores the ordinal.
        if(!TextUtil.isEmpty(getFieldName())){
            return  getFieldName();
        }
        return Integer.toString(getOrdinal());
    }

    public Exp getExp(){
        return fieldDescriptor != null ? fieldDescriptor.getExp() : null;
    }

    public FieldDescriptor getFieldDescriptor() {
        return fieldDescriptor;
    }

    public void setFieldDescriptor(FieldDescriptor fieldDescriptor) {
        this.fieldDescriptor = fieldDescriptor;
    }
}
