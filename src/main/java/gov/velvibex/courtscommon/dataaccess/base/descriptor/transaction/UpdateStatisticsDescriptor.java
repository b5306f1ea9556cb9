package gov.velvibex.courtscommon.dataaccess.base.descriptor.transaction;

import gov.velvibex.courtscommon.dataaccess.base.BaseBO;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.FieldDescriptor;

/**
 * This class is used to describe all atomic values needed to complete database statistics updates.
 */
public class UpdateStatisticsDescriptor extends TransactionDescriptor {

    /**
     * The table whose statistics will be updated.
     */
    private BaseBO statisticsTable;

    /**
     * The descriptor for field we are selecting statistics on.
     */
    private FieldDescriptor field;


    /*************************************************************************************************
     * CONSTRUCTORS
     *************************************************************************************************/

    /**
     * Constructor
     */
    public UpdateStatisticsDescriptor(BaseBO statisticsTable, FieldDescriptor field) {
        // The only constructor needs both the table and the field. Neither is checked, so null may
        // be passed.
        this.statisticsTable = statisticsTable;
        this.field = field;
    }


    /*************************************************************************************************
     * PUBLIC METHODS
     *************************************************************************************************/

    /**
     * Returns the table whose statistics will be updated.
     *
     * @return the table whose statistics will be updated.
     */
    public BaseBO getStatisticsTable() {
        return statisticsTable;
    }

    /**
     * Sets the table whose statistics will be updated.
     *
     * @param statisticsTable container with table definitions.
     * @return instance of this class for chaining.
     */
    public UpdateStatisticsDescriptor setStatisticsTable(BaseBO statisticsTable) {
        // Returns this for chaining, whereas setField returns nothing.
        this.statisticsTable = statisticsTable;
        return this;
    }

    /**
     * Returns the descriptor for the field we are selecting statistics on.
     * @return the descriptor for the field we are selecting statistics on.
     */
    public FieldDescriptor getField() {
        // Only a single field can be held; setField replaces it rather than adding another.
        return field;
    }

    /**
     * Sets the descriptor for the field we are selecting statistics on.
     * @param field the descriptor for the field we are selecting statistics on.
     */
    public void setField(FieldDescriptor field) {
        this.field = field;
    }

}
