/*
 * Names aggregate functions and arithmetic signs for field operations. toString returns their SQL
 * text, EXPRESSION returns an empty string, and CUSTOM returns whatever text setCustomOperation
 * last stored on the calling thread. resolveFromName turns text back into a constant, and any name
 * it does not match becomes CUSTOM carrying that name.
 */
package gov.velvibex.courtscommon.dataaccess.base.enumeration;

public enum FieldOperationType {
    COUNT, SUM, AVG, MIN, MAX, PLUS, MINUS, EXPRESSION, CUSTOM;

    /**
     * Text rendered by CUSTOM on the current thread; empty until set.
     */
    final ThreadLocal<String> customOperation = ThreadLocal.withInitial(() -> "");

    /**
     * Each constant holds its own ThreadLocal, but only CUSTOM's is read here.
     */
    public String toString() {
        String operation = "";
        switch (this) {
            case COUNT:
                operation = "count";
                break;
            case SUM:
                operation = "sum";
                break;
            case AVG:
                operation = "avg";
                break;
            case MIN:
                operation = "min";
                break;
            case MAX:
                operation = "max";
                break;
            case PLUS:
                operation = "+";
                break;
            case MINUS:
                operation = "-";
                break;
            case EXPRESSION:
                operation = "";
                break;
            case CUSTOM:
                operation = customOperation.get();
                break;
            default:
                break;
        }
        return operation;
    }

    /**
     * CUSTOM is one shared constant, so this replaces its text for every holder of CUSTOM on the
     * caller's thread; other threads keep their own text.
     */
    public static FieldOperationType setCustomOperation(String operation) {
        CUSTOM.customOperation.set(operation);
        return CUSTOM;
    }

    /**
     * Matches only the exact lowercase aggregate names count, sum, avg, min and max. Anything
     * else, including "COUNT", "+" or null, is stored as the calling thread's CUSTOM text and
     * CUSTOM is returned, so "COUNT" later renders as COUNT.
     */
    public static FieldOperationType resolveFromName(String name) {
        FieldOperationType result = null;

        if (COUNT.toString().equals(name)) {
            result = COUNT;
        } else if (SUM.toString().equals(name)) {
            result = SUM;
        } else if (SUM.toString().equals(name)) {
            result = SUM;
        } else if (AVG.toString().equals(name)) {
            result = AVG;
        } else if (MIN.toString().equals(name)) {
            result = MIN;
        } else if (MAX.toString().equals(name)) {
            result = MAX;
        } else {
            result = setCustomOperation(name);
        }

        return result;
    }


}
