package gov.velvibex.courtscommon.dataaccess.base.descriptor.transaction;

import gov.velvibex.courtscommon.dataaccess.base.BaseBO;
import gov.velvibex.courtscommon.dataaccess.types.FieldType;

import java.util.List;

/**
 * This class is used to describe all atomic values needed to complete database updates.
 */
public class UpdateDescriptor extends TransactionDescriptor {

    /**
     * The table into which the row will be updated.
     */
    private BaseBO updateTable;

    /**
     * The FieldDescriptors describing the values to be updated.
     */
    private List<FieldType> updatableValues;

    /**
     * Constructor
     */
    public UpdateDescriptor() {

    }

    /**
     * Returns the table into which the row will be updated.
     *
     * @return the table into which the row will be updated.
     */
    public BaseBO getUpdateTable() {
        // Null until setUpdateTable is called. The no-argument constructor sets neither field.
        return this.updateTable;
    }

    /**
     * Sets the table into which the row will be updated.
     *
     * @param updateTable container with table definitions.
     * @return instance of this class for chaining.
     */
    public UpdateDescriptor setUpdateTable(BaseBO updateTable) {
        this.updateTable = updateTable;
        return this;
    }

    /**
     * Returns the table FieldDescriptors describing the values to be updated.
     *
     * @return the table FieldDescriptors describing the values to be updated.
     */
    public List<FieldType> getUpdatableValues() {
        // Returns the list that was set, not a copy.
        return this.updatableValues;
    }

    /**
     * Sets the table FieldDescriptors describing the values to be updated.
     *
     * @param updatableValues container of FieldDescriptors describing the values to be updated.
     * @return instance of this class for chaining.
     */
    public UpdateDescriptor setUpdatableValues(List<FieldType> updatableValues) {
        // Keeps the caller's list by reference, so later changes to it are seen through
        // getUpdatableValues.
        this.updatableValues = updatableValues;
        return this;
    }

}
