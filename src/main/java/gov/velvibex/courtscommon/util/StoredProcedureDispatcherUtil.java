package gov.velvibex.courtscommon.util;

import gov.velvibex.courtscommon.dispatcher.parameters.StoredProcedureDispatcherParameters;

/**
 * This is a Utility class used to get the Stored Procedure statement described by a StoredProcedureDispatcherParameters
 * Object. This Utility will either get the Native Statement from the parameters or, for
 * Stored procedure parameters, build out the syntax of the call based on elements from the StoredProcedureDispatcherParameters
 * object.
 */
public class StoredProcedureDispatcherUtil {

    /**
     * This is the only public method in this class. It builds the statement
     * that will be executed based on what information was passed in from the StoredProcedureDispatcherParameters
     * object, or returns the native statement if one is to be used.
     *
     * @param dispatcherParameters A StoredProcedureDispatcherParameters Object
     * @return The statement to be executed.
     */
    public static String getStoredProcedureStatement(StoredProcedureDispatcherParameters dispatcherParameters) throws Exception {
        // When goNative() is true the stored procedure descriptor is never read here, so only the
        // native descriptor needs to be set.
        if(dispatcherParameters.goNative()){
            return dispatcherParameters.getNativeDescriptor().getStatement();
        } else {
            String questionMarks = getQuestionMarks(dispatcherParameters);
            String storedProcedureName = dispatcherParameters.getStoredProcedureDescriptor().getStoredProcedureName();
            // Example: procedure p with three input parameters gives "execute procedure p(?,?,?)";
            // with none it gives "execute procedure p()". The number of markers must match the
            // number of values bound to the prepared statement.
            return "execute procedure "+storedProcedureName+"("+questionMarks+")";
        }
    }

    /**
     * This method is used to get the number of questions marks for the stored procedure call.
     *
     * @param dispatcherParameters A StoredProcedureDispatcherParameters Object
     * @return The String containing the "?" for the prepared statement.
     */
    private static String getQuestionMarks(StoredProcedureDispatcherParameters dispatcherParameters) {
        StringBuilder questionMarks = new StringBuilder();
        int parameterCount = dispatcherParameters.getStoredProcedureDescriptor().getInputParameters().getParameters().size();

        for (int i = 0; i < parameterCount; i++) {
            // The builder is empty only before the first marker, so commas go between markers and
            // never before the first.
            if(!TextUtil.isEmpty(questionMarks.toString())) {
                questionMarks.append(",");
            }
            questionMarks.append("?");
        }
        return questionMarks.toString();
    }
}
