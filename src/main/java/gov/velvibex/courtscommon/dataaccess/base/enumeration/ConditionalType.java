/*
 * Two constants whose toString is the lowercase name, so AND gives "and".
 */
package gov.velvibex.courtscommon.dataaccess.base.enumeration;

public enum ConditionalType {
    AND, OR;

    public String toString() {
        return name().toLowerCase();
    }
}
