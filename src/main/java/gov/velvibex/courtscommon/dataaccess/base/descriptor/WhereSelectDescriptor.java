/*
 * Describes a WHERE condition that pairs one qualified column with a source, given either as a
 * mapped BO or as search dispatcher parameters, and an Exp operator. Each constructor sets only
 * one of the two sources and leaves the other null. The two-argument constructors keep IN as the
 * operator. The conditional type inherited from WhereDescriptor is set separately.
 */
package gov.velvibex.courtscommon.dataaccess.base.descriptor;

import gov.velvibex.courtscommon.dataaccess.base.BaseBO;
import gov.velvibex.courtscommon.dataaccess.base.enumeration.Exp;
import gov.velvibex.courtscommon.dispatcher.parameters.SearchDispatcherParameters;

public class WhereSelectDescriptor extends WhereDescriptor {

    // Table alias and column name
    private TableAndFieldDescriptor tableAndFieldDescriptor;

    // mapped BO.VO
    private BaseBO boObject;

    // Optional search dispatcher params
    private SearchDispatcherParameters searchDispatcherParameters;

    // OPTIONAL: operation type default is IN
    private Exp whereOperationType = Exp.IN;

    /**
     * Stores the operator as given, so passing null replaces the IN default with null;
     * searchDispatcherParameters stays null.
     */
    public WhereSelectDescriptor( TableAndFieldDescriptor tableAndFieldDescriptor, BaseBO boObject, Exp whereOperationType ){
        this.tableAndFieldDescriptor = tableAndFieldDescriptor;
        this.boObject = boObject;
        this.whereOperationType = whereOperationType;
    }

    /**
     * Keeps the IN default and leaves searchDispatcherParameters null.
     */
    public WhereSelectDescriptor( TableAndFieldDescriptor tableAndFieldDescriptor, BaseBO boObject ){
        this.tableAndFieldDescriptor = tableAndFieldDescriptor;
        this.boObject = boObject;
    }

    /**
     * Leaves boObject null; the operator argument overrides IN, even when it is null.
     */
    public WhereSelectDescriptor( TableAndFieldDescriptor tableAndFieldDescriptor, SearchDispatcherParameters searchDispatcherParameters, Exp whereOperationType ){
        this.tableAndFieldDescriptor = tableAndFieldDescriptor;
        this.searchDispatcherParameters = searchDispatcherParameters;
        this.whereOperationType = whereOperationType;
    }

    /**
     * Keeps the IN default and leaves boObject null unless a setter fills it later.
     */
    public WhereSelectDescriptor( TableAndFieldDescriptor tableAndFieldDescriptor, SearchDispatcherParameters searchDispatcherParameters ){
        this.tableAndFieldDescriptor = tableAndFieldDescriptor;
        this.searchDispatcherParameters = searchDispatcherParameters;
    }

    public TableAndFieldDescriptor getTableAndFieldDescriptor() {
        return tableAndFieldDescriptor;
    }

    public void setTableAndFieldDescriptor(TableAndFieldDescriptor tableAndFieldDescriptor) {
        this.tableAndFieldDescriptor = tableAndFieldDescriptor;
    }

    public BaseBO getBoObject() {
        return boObject;
    }

    public void setBoObject(BaseBO boObject) {
        this.boObject = boObject;
    }

    public Exp getWhereOperationType() {
        return whereOperationType;
    }

    public void setWhereOperationType(Exp whereOperationType) {
        this.whereOperationType = whereOperationType;
    }

    public SearchDispatcherParameters getSearchDispatcherParameters() {
        return searchDispatcherParameters;
    }

    public void setSearchDispatcherParameters(SearchDispatcherParameters searchDispatcherParameters) {
        this.searchDispatcherParameters = searchDispatcherParameters;
    }
}
