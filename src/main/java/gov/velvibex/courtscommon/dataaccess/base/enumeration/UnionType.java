/*
 * toString lowercases the name and turns underscores into spaces, so UNION_ALL gives "union all".
 */
package gov.velvibex.courtscommon.dataaccess.base.enumeration;

public enum UnionType {
    UNION, UNION_ALL;

    public String toString() {
        return name().toLowerCase().replaceAll("_", " ");
    }
}
