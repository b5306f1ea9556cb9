package gov.velvibex.courtscommon.dispatcher;

import gov.velvibex.courtscommon.dataaccess.base.descriptor.StoredProcedureDescriptor;
import gov.velvibex.courtscommon.dataaccess.connection.ConnectionProperties;

/**
 * Dispatches a stored procedure
 * 
 * Typical usage pattern:
 *    StoredProcedureDispatcher spDispatcher = new StoredProcedureDispatcher(namedSpDescriptor);
 * 
 * or to run a stored procedure without having to create a StoredProcedureDescriptor
 *    StoredProcedureDispatcher spDispatcher = new StoredProcedureDispatcher(connectionProperties, "CODE_GET", "AUTH");
 *    
 *    spDispatcher.execute() or spDispatcher.executeQuery();
 * 
 * Most methods in the dispatcher (prefixed with "set") support fluent chaining,
 * 		e.g. spDispatcher.setXXX().setYYY().setZZZ().execute();
 * 
 * 
 */
public class StoredProcedureDispatcher extends BaseStoredProcedureDispatcher {
	
	public StoredProcedureDispatcher(StoredProcedureDescriptor storedProcedureDescriptor) {
		super(storedProcedureDescriptor);
	}
	
	/**
	 * Builds the descriptor directly; the descriptor takes the procedure name first, e.g.
	 * ("CODE_GET", connectionProperties, "AUTH") for the usage shown above.
	 */
	public StoredProcedureDispatcher(ConnectionProperties connectionProperties, String procedureName, Object... inputVariables) throws Exception {
		super(new StoredProcedureDescriptor(procedureName, connectionProperties, inputVariables));
	}
}
