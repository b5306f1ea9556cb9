/*
 * Sort orders whose toString is the lowercase name, "asc" or "desc".
 */
package gov.velvibex.courtscommon.dataaccess.base.enumeration;

public enum DirectionType {
    ASC, DESC;

    public String toString() {
        return name().toLowerCase();
    }
}
