package gov.velvibex.courtscommon.dataaccess.base.descriptor.transaction;

import gov.velvibex.courtscommon.dataaccess.base.BaseBO;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.FieldDescriptor;
import gov.velvibex.courtscommon.dispatcher.parameters.SearchDispatcherParameters;

/**
 * This class is used to describe all atomic values needed to complete database INSERT...SELECT statements.
 */
public class InsertSelectDescriptor extends TransactionDescriptor {

    /**
     * The table into which the row will be inserted.
     */
    private BaseBO insertIntoTable;

    /**
     * The FieldDescriptors describing the values to be inserted.
     */
    private FieldDescriptor[] insertFieldDescriptors;

    /**
     * The table from which the row will be selected.
     */
    private BaseBO selectFromTable;

    /**
     * The search dispatcher parameters from which the row will be selected.
     */
    private SearchDispatcherParameters selectFromDispatcherParameters;

    /**
     * The FieldDescriptors describing the values to be selected.
     */
    private FieldDescriptor[] selectFieldDescriptors;


    /**
     * Constructor
     * @param insertFieldDescriptors FieldDescriptors describing the values to be inserted.
     */
    public InsertSelectDescriptor(FieldDescriptor... insertFieldDescriptors) {
        // Called with no arguments, this stores an empty array, not null. A caller-built array is
        // stored itself, so later changes to it show here.
        this.insertFieldDescriptors = insertFieldDescriptors;
    }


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
    public InsertSelectDescriptor setInsertIntoTable(BaseBO insertIntoTable) {
        this.insertIntoTable = insertIntoTable;
        return this;
    }

    /**
     * Returns the fields to be inserted.
     * @return the fields to be inserted.
     */
    public FieldDescriptor[] getInsertFieldDescriptors() {
        return insertFieldDescriptors;
    }

    public void setInsertFieldDescriptors(FieldDescriptor[] insertFieldDescriptors) {
        this.insertFieldDescriptors = insertFieldDescriptors;
    }

    public BaseBO getSelectFromTable() {
        return selectFromTable;
    }

    /**
     * Returns this for chaining. The select table and the dispatcher parameters are held
     * separately, and neither is checked against the other.
     */
    public InsertSelectDescriptor setSelectFromTable(BaseBO selectFromTable) {
        this.selectFromTable = selectFromTable;
        return this;
    }

    public SearchDispatcherParameters getSelectFromDispatcherParameters() {
        return selectFromDispatcherParameters;
    }

    /**
     * Gives the select statement (search dispatcher parameters) and the fields to be selected from that search.
     * @param selectFromDispatcherParameters the search to select from.
     * @param selectFieldDescriptors the fields to be selected.
     * @return instance of this class for chaining.
     */
    public TransactionDescriptor setSelectFromDispatcherParameters(SearchDispatcherParameters selectFromDispatcherParameters, FieldDescriptor... selectFieldDescriptors) {
        // Both values are replaced together. Passing no field descriptors stores an empty array,
        // overwriting any set before.
        this.selectFromDispatcherParameters = selectFromDispatcherParameters;
        this.selectFieldDescriptors = selectFieldDescriptors;
        // The return type is TransactionDescriptor, so a chain after this call reaches only
        // methods of that type.
        return this;
    }

    public FieldDescriptor[] getSelectFieldDescriptors() {
        return selectFieldDescriptors;
    }

    /**
     * Replaces the descriptors set through setSelectFromDispatcherParameters and leaves the
     * dispatcher parameters unchanged.
     */
    public void setSelectFieldDescriptors(FieldDescriptor[] selectFieldDescriptors) {
        this.selectFieldDescriptors = selectFieldDescriptors;
    }
}
