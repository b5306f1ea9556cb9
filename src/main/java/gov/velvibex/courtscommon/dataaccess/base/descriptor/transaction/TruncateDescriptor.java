package gov.velvibex.courtscommon.dataaccess.base.descriptor.transaction;

import gov.velvibex.courtscommon.dataaccess.base.BaseBO;

/**
 * This class is used to describe all atomic values needed to complete a database table truncate.
 */
public class TruncateDescriptor extends TransactionDescriptor {

    /**
     * The table that will be truncated.
     */
    private BaseBO truncateTable;


    /**
     * If true the storage for this table will be released back to the disk.
     */
    private boolean dropStorage;


/*************************************************************************************************
 * CONSTRUCTORS
 *************************************************************************************************/

    /**
     * Constructor
     */
    public TruncateDescriptor() {

    }


/*************************************************************************************************
 * PUBLIC METHODS
 *************************************************************************************************/

    /**
     * Returns the table that will be truncated.
     *
     * @return the table that will be truncated.
     */
    public BaseBO getTruncateTable() {
        // Null until setTruncateTable is called. The constructor sets neither field.
        return truncateTable;
    }

    /**
     * Sets the table that will be truncated.
     *
     * @param truncateTable container with table definitions.
     * @return instance of this class for chaining.
     */
    public TruncateDescriptor setTruncateTable(BaseBO truncateTable) {
        this.truncateTable = truncateTable;
        return this;
    }

    /**
     * Returns values of the dropStorage flag.
     *
     * @return values of the dropStorage flag.
     */
    public boolean dropStorage() {
        // False unless setDropStorage(true) was called. The accessor is named dropStorage rather
        // than isDropStorage, so bean tools looking for is/get names will not find it.
        return dropStorage;
    }

    /**
     * Sets the dropStorage flag.
     *
     * @param dropStorage true if the storage should be released back to the disk;
     * @return instance of this class for chaining.
     */
    public TruncateDescriptor setDropStorage(boolean dropStorage) {
        // Returns this, so the table and the flag can be set in one chain.
        this.dropStorage = dropStorage;
        return this;
    }

}
