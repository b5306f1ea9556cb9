/*
 * Describes one object to be combined in a query using a UnionType, which is UNION unless another
 * is given, plus an optional list of fields to select.
 */
package gov.velvibex.courtscommon.dataaccess.base.descriptor;

import gov.velvibex.courtscommon.dataaccess.base.enumeration.UnionType;

public class UnionDescriptor {

    private UnionType unionType = UnionType.UNION;
    private Object boObject;
    private FieldDescriptor[] fieldDescriptors;

    public UnionDescriptor(Object boObject, UnionType unionType){
        this.boObject = boObject;
        this.unionType = unionType;
    }

    public UnionDescriptor(Object boObject) {
        this.boObject = boObject;
    }

    public UnionType getUnionType() {
        return unionType;
    }

    public UnionDescriptor setUnionType(UnionType unionType) {
        this.unionType = unionType;
        return this;
    }

    public Object getBoObject() {
        return boObject;
    }

    public void setBoObject(Object boObject) {
        this.boObject = boObject;
    }

    public FieldDescriptor[] getFields() {
        return fieldDescriptors;
    }

    /**
     * Stores the varargs array itself, so an array passed in directly is shared with the caller;
     * getFields returns null until this is called.
     */
    public UnionDescriptor setSelect( FieldDescriptor ...fieldDescriptors ) {
        this.fieldDescriptors = fieldDescriptors;
        return this;
    }
}
