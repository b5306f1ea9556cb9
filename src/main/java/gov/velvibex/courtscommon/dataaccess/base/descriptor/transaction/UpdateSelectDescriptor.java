package gov.velvibex.courtscommon.dataaccess.base.descriptor.transaction;

import gov.velvibex.courtscommon.dataaccess.base.BaseBO;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.FieldDescriptor;
import gov.velvibex.courtscommon.dispatcher.parameters.SearchDispatcherParameters;

/**
 * This class is used to describe all atomic values needed to complete database UPDATE...SELECT statements.
 */
public class UpdateSelectDescriptor extends TransactionDescriptor {

    /**
     * The table that will be updated.
     */
    private BaseBO updateTable;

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
    private FieldDescriptor[] fieldDescriptors;


    /**
     * Returns the table that will be updated.
     *
     * @return the table that will be updated.
     */
    public BaseBO getUpdateTable() {
        return updateTable;
    }

    /**
     * Sets the table that will be updated.
     *
     * @param updateTable container with table definitions.
     * @return instance of this class for chaining.
     */
    public UpdateSelectDescriptor setUpdateTable(BaseBO updateTable) {
        // There is no explicit constructor, so every field starts null until its setter is called.
        this.updateTable = updateTable;
        return this;
    }

    public BaseBO getSelectFromTable() {
        return selectFromTable;
    }

    /**
     * Sets the table from which the row will be selected.
     * @param selectFromTable container with table definitions.
     * @return instance of this class for chaining.
     */
    public UpdateSelectDescriptor setSelectFromTable(BaseBO selectFromTable) {
        this.selectFromTable = selectFromTable;
        return this;
    }

    /**
     * Sets the search dispatcher parameters from which the row will be selected.
     * @param selectFromDispatcherParameters container with dispatcher parameters.
     * @return instance of this class for chaining.
     */
    public UpdateSelectDescriptor setSelectFromTable(SearchDispatcherParameters selectFromDispatcherParameters) {
        // This overload stores the dispatcher parameters and leaves selectFromTable unchanged. A
        // bare null argument will not compile, since it matches both overloads.
        this.selectFromDispatcherParameters = selectFromDispatcherParameters;
        return this;
    }

    public FieldDescriptor[] getFieldDescriptors() {
        return fieldDescriptors;
    }

    /**
     * The array is stored as given, not copied. This setter returns nothing and cannot be chained.
     */
    public void setFieldDescriptors(FieldDescriptor[] fieldDescriptors) {
        this.fieldDescriptors = fieldDescriptors;
    }


    /**
     * Returns the search dispatcher parameters from which the row will be selected.
     *
     * @return the search dispatcher parameters from which the row will be selected.
     */
    public SearchDispatcherParameters getSelectFromDispatcherParameters() {
        return selectFromDispatcherParameters;
    }

    /**
     * Sets the search dispatcher parameters from which the row will be selected.
     *
     * @param selectFromDispatcherParameters container with dispatcher parameters.
     * @return instance of this class for chaining.
     */
    public TransactionDescriptor setSelectFromDispatcherParameters(SearchDispatcherParameters selectFromDispatcherParameters) {
        // Same effect as the setSelectFromTable overload that takes SearchDispatcherParameters. It
        // is typed as TransactionDescriptor, so a chain after it reaches only that type's methods.
        this.selectFromDispatcherParameters = selectFromDispatcherParameters;
        return this;
    }

}
