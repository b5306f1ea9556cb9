/*
 * Join kinds whose toString is the lowercase name with underscores kept, such as "inner_join".
 */
package gov.velvibex.courtscommon.dataaccess.base.enumeration;

public enum JoinType {
    CROSS_JOIN, INNER_JOIN, LEFT, RIGHT, LEFT_OUTER_JOIN, RIGHT_OUTER_JOIN, FULL_OUTER_JOIN;

    public String toString() {
        return name().toLowerCase();
    }

}
