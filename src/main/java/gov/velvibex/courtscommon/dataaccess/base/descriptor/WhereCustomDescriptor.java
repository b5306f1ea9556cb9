package gov.velvibex.courtscommon.dataaccess.base.descriptor;

/**
 * Holds a where-clause predicate as raw text, written into the statement as is.
 */
public class WhereCustomDescriptor extends WhereDescriptor {

    private String value;

    public WhereCustomDescriptor(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
