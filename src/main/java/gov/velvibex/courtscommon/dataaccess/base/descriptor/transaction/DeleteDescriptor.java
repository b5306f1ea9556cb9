package gov.velvibex.courtscommon.dataaccess.base.descriptor.transaction;

import gov.velvibex.courtscommon.dataaccess.base.BaseBO;

/**
 * This class is used to describe all atomic values needed to complete database deletes.
 */
public class DeleteDescriptor extends TransactionDescriptor {

    /**
     * The table from which the rows will be deleted.
     */
    private BaseBO deleteFromTable;


/*************************************************************************************************
 * CONSTRUCTORS
 *************************************************************************************************/

    /**
     * Constructor
     */
    public DeleteDescriptor() {

    }


/*************************************************************************************************
 * PUBLIC METHODS
 *************************************************************************************************/

    /**
     * Returns the table from which the rows will be deleted.
     *
     * @return Returns the table from which the rows will be deleted.
     */
    public BaseBO getDeleteFromTable() {
        // Null until setDeleteFromTable is called, since the constructor sets nothing.
        return deleteFromTable;
    }

    /**
     * Sets the table from which the rows will be deleted.
     *
     * @param deleteTable container with table definitions.
     * @return instance of this class for chaining.
     */
    public DeleteDescriptor setDeleteFromTable(BaseBO deleteTable) {
        // Returns this, so the table can be set in the same expression that builds the descriptor.
        this.deleteFromTable = deleteTable;
        return this;
    }

}
