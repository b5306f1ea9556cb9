package gov.velvibex.courtscommon.dataaccess.base.descriptor.transaction;

import gov.velvibex.courtscommon.dataaccess.base.BaseBO;
import gov.velvibex.courtscommon.dataaccess.base.BaseVO;
import gov.velvibex.courtscommon.dataaccess.types.FieldType;

import java.util.List;

/**
 * This class is used to describe all atomic values needed to complete database updates.
 */
public class BatchUpdateDescriptor extends TransactionDescriptor {

    /**
     * The table into which the row will be updated.
     */
    private BaseBO updateTable;

    /**
     * The FieldDescriptors describing the values to be updated.
     */
    private List<FieldType> updatableValues;

    /**
     * The Collection of the VO objects to be updated.
     */
    private List values;

    /**
     * This is the batch size; when we reach the batch size in the loop this represents how many batches will go
     * out at one time.
     */
    private int batchSize = 50;


/*************************************************************************************************
 * CONSTRUCTORS
 *************************************************************************************************/

    /**
     * Constructor
     */
    public BatchUpdateDescriptor() {

    }


/*************************************************************************************************
 * PUBLIC METHODS
 *************************************************************************************************/

    /**
     * Returns the table into which the row will be updated.
     *
     * @return the table into which the row will be updated.
     */
    public BaseBO getUpdateTable() {
        return updateTable;
    }

    /**
     * Sets the table into which the row will be updated.
     *
     * @param updateTable container with table definitions.
     * @return instance of this class for chaining.
     */
    public BatchUpdateDescriptor setUpdateTable(BaseBO updateTable) {
        // Stores the reference. The table stays null until this is called, as the constructor sets
        // nothing.
        this.updateTable = updateTable;
        return this;
    }

    /**
     * Returns the table FieldDescriptors describing the values to be updated.
     *
     * @return the table FieldDescriptors describing the values to be updated.
     */
    public List<FieldType> getUpdatableValues() {
        return updatableValues;
    }

    /**
     * Sets the table FieldDescriptors describing the values to be updated.
     *
     * @param updatableValues container of FieldDescriptors describing the values to be updated.
     * @return instance of this class for chaining.
     */
    public BatchUpdateDescriptor setUpdatableValues(List<FieldType> updatableValues) {
        // The list is kept by reference, so later changes made by the caller are seen here.
        this.updatableValues = updatableValues;
        return this;
    }

    /**
     * Returns the batch size; when we reach the batch size in the loop this represents how many batches will go
     * out at one time.
     *
     * @return the batch size; when we reach the batch size in the loop this represents how many batches will go
     * out at one time.
     */
    public int getBatchSize() {
        // Defaults to 50. No check is made, so 0 or a negative value is kept as given.
        return batchSize;
    }

    /**
     * Sets the batch size; when we reach the batch size in the loop this represents how many batches will go
     * out at one time.
     *
     * @param batchSize the batch size; when we reach the batch size in the loop this represents how many batches will go
     * out at one time.
     * @return instance of this class for chaining.
     */
    public BatchUpdateDescriptor setBatchSize(int batchSize) {
        this.batchSize = batchSize;
        return this;
    }

    /**
     * Returns the Collection of VO objects being updated.
     *
     * @return the Collection of VO objects being updated.
     */
    public List<BaseVO> getValues() {
        // The raw list is returned as List<BaseVO> without checking its elements. A non-BaseVO
        // element fails with ClassCastException only where it is read as BaseVO.
        return values;
    }

    /**
     * Sets the Collection of VO objects being updated.
     *
     * @param values the Collection of VO objects being updated.
     * @return instance of this class for chaining.
     */
    public BatchUpdateDescriptor setValues(List values) {
        // Takes a raw List, so any list, including one typed to a VO subclass, is accepted. The
        // same list is kept, not copied.
        this.values = values;
        return this;
    }

}
