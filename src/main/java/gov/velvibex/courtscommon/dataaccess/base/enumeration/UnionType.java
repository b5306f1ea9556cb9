package gov.velvibex.courtscommon.dataaccess.base.enumeration;

public enum UnionType {
    UNION, UNION_ALL;

    public String toString() {
        String comparisonText = name();
        String lower = comparisonText.toLowerCase();
        // Underscores become spaces, so UNION_ALL renders as "union all".
        String space = lower.replaceAll("_", " ");
        return space;
    }
}
