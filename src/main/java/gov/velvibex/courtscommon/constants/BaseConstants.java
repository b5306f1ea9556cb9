/*
 * Shared constants: the SET_AS choice of zero, empty or null, RUN and PRINT codes, two count keys,
 * and system-versus-user setter codes.
 */
package gov.velvibex.courtscommon.constants;

public interface BaseConstants {

    public static enum SET_AS {
        ZERO, EMPTY, NULL;
    }

    public static final int RUN = 1;
    public static final int PRINT = 2;
    public static final String UPDATE_COUNT = "update_count";
    public static final String INSERT_COUNT = "insert_count";

    public static final int SET_BY_SYSTEM = 1;
    public static final int SET_BY_USER = 2;

}
