/*
 * Maps query kinds to the SQL verb that opens a statement. FIND, SEARCH and SELECT share one case
 * and all give "select", while INSERT gives "insert into" so a table name can follow.
 */
package gov.velvibex.courtscommon.dataaccess.base.enumeration;

public enum Operation {
    FIND, SEARCH, SELECT, UPDATE, INSERT, DELETE;

    public String toString() {
        String operation = "";
        switch (this) {
            case FIND:
            case SEARCH:
            case SELECT:
                operation = "select";
                break;
            case UPDATE:
                operation = "update";
                break;
            case INSERT:
                operation = "insert into";
                break;
            case DELETE:
                operation = "delete";
                break;
            default:
                break;
        }
        return operation;
    }
}
