package gov.velvibex.courtscommon.dataaccess.base.enumeration;

//either delete by primary key or by value (i.e. based on search criteria)
public enum DeletionType {
    PRIMARY_KEY, BY_VALUE;

    /**
     * Renders the lower-case name, e.g. PRIMARY_KEY becomes "primary_key".
     */
    public String toString() {
        return name().toLowerCase();
    }
}
