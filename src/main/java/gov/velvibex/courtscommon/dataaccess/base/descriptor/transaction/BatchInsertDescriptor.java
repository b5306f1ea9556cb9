package gov.velvibex.courtscommon.dataaccess.base.descriptor.transaction;

import gov.velvibex.courtscommon.dataaccess.base.BaseBO;
import gov.velvibex.courtscommon.dataaccess.base.BaseVO;
import gov.velvibex.courtscommon.dataaccess.types.FieldType;

import java.util.List;

/**
 * This class is used to describe all atomic values needed to complete database inserts.
 */
public class BatchInsertDescriptor extends TransactionDescriptor {

    /**
     * The table into which the row will be inserted.
     */
    private BaseBO insertIntoTable;

    /**
     * The FieldDescriptors describing the values to be inserted.
     */
    private List<FieldType> insertableValues;

    /**
     * The Collection of the VO objects to be inserted.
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
    public BatchInsertDescriptor() {

    }


/*************************************************************************************************
 * PUBLIC METHODS
 *************************************************************************************************/

    /**
     * Returns the table into which the row will be inserted.
     *
     * @return the table into which the row will be inserted.
     */
    public BaseBO getInsertIntoTable() {
        return insertIntoTable;
    }

    /**
     * Sets the table into which the row will be inserted.
     *
     * @param insertIntoTable container with table definitions.
     * @return instance of this class for chaining.
     */
    public BatchInsertDescriptor setInsertIntoTable(BaseBO insertIntoTable) {
        // Stores the reference. The table stays null until this is called, as the constructor sets
        // nothing.
        this.insertIntoTable = insertIntoTable;
        return this;
    }

    /**
     * Returns the table FieldDescriptors describing the values to be inserted.
     *
     * @return the table FieldDescriptors describing the values to be inserted.
     */
    public List<FieldType> getInsertableValues() {
        return insertableValues;
    }

    /**
     * Sets the table FieldDescriptors describing the values to be inserted.
     *
     * @param insertableValues container of FieldDescriptors describing the values to be inserted.
     * @return instance of this class for chaining.
     */
    public BatchInsertDescriptor setInsertableValues(List<FieldType> insertableValues) {
        // The list is kept by reference, so later changes made by the caller are seen here.
        this.insertableValues = insertableValues;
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
    public BatchInsertDescriptor setBatchSize(int batchSize) {
        this.batchSize = batchSize;
        return this;
    }

    /**
     * Returns the Collection of VO objects being inserted.
     *
     * @return the Collection of VO objects being inserted.
     */
    public List<BaseVO> getValues() {
        // The raw list is returned as List<BaseVO> without checking its elements. A non-BaseVO
        // element fails with ClassCastException only where it is read as BaseVO.
        return values;
    }

    /**
     * Sets the Collection of VO objects being inserted.
     *
     * @param values the Collection of VO objects being inserted.
     * @return instance of this class for chaining.
     */
    public BatchInsertDescriptor setValues(List values) {
        // Takes a raw List, so any list, including one typed to a VO subclass, is accepted. The
        // same list is kept, not copied.
        this.values = values;
        return this;
    }

}
