package gov.velvibex.courtscommon.dataaccess.base.descriptor.transaction;

import gov.velvibex.courtscommon.dataaccess.base.BaseBO;
import gov.velvibex.courtscommon.dataaccess.types.FieldType;

import java.util.List;

/**
 * This class is used to describe all atomic values needed to complete database inserts.
 */
public class InsertDescriptor extends TransactionDescriptor {

    /**
     * The table into which the row will be inserted.
     */
    private BaseBO insertIntoTable;

    /**
     * The FieldDescriptors describing the values to be inserted.
     */
    private List<FieldType> insertableValues;

/*************************************************************************************************
 * CONSTRUCTORS
 *************************************************************************************************/

    /**
     * Constructor
     */
    public InsertDescriptor() {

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
        // Null until setInsertIntoTable is called. The no-argument constructor leaves both fields
        // unset.
        return insertIntoTable;
    }

    /**
     * Sets the table into which the row will be inserted.
     *
     * @param insertIntoTable container with table definitions.
     * @return instance of this class for chaining.
     */
    public InsertDescriptor setInsertIntoTable(BaseBO insertIntoTable) {
        this.insertIntoTable = insertIntoTable;
        return this;
    }

    /**
     * Returns the table FieldDescriptors describing the values to be inserted.
     *
     * @return the table FieldDescriptors describing the values to be inserted.
     */
    public List<FieldType> getInsertableValues() {
        // Returns the same list that was set, not a copy, so changes made through it affect this
        // descriptor.
        return insertableValues;
    }

    /**
     * Sets the table FieldDescriptors describing the values to be inserted.
     *
     * @param insertableValues container of FieldDescriptors describing the values to be inserted.
     */
    public void setInsertableValues(List<FieldType> insertableValues) {
        // Unlike setInsertIntoTable, this returns nothing. It cannot be chained and must be called
        // as its own statement.
        this.insertableValues = insertableValues;
    }

}
