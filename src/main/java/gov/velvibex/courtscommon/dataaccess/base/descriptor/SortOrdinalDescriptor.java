package gov.velvibex.courtscommon.dataaccess.base.descriptor;

import gov.velvibex.courtscommon.dataaccess.base.enumeration.DirectionType;

/**
 * Sorts by a result position; direction defaults to ascending.
 */
public class SortOrdinalDescriptor extends SortDescriptor {

    public SortOrdinalDescriptor(int ordinal) {
        super(ordinal);
    }

    public SortOrdinalDescriptor(int ordinal, DirectionType direction) {
        super(ordinal, direction);
    }
}
