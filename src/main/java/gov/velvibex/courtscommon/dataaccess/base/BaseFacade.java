/*
 * Static entry points that run data-access work for value objects and dispatcher parameters: each
 * gets a JDBC connection, binds it to a fresh BaseDAOInstance from DAOFactory, hands the statement
 * work to that instance and then deals with the transaction around it. Whether the facade owns the
 * connection is decided per call by a flag, baseVO.useConnection() or the stored-procedure
 * descriptor's useThisConnection(). When the facade owns it, it closes it at the end, and for
 * writes it also turns autocommit off, rolls back on failure and restores the earlier mode.
 * Insert, update, delete and executeTransaction also commit on success; when the flag is set, all
 * of these steps are left to the caller. Failures are printed to standard output and rethrown,
 * except in executeTransaction, which records them on a transaction descriptor, and errors during
 * cleanup in every finally block are swallowed so they cannot replace the exception in flight.
 */
package gov.velvibex.courtscommon.dataaccess.base;

import gov.velvibex.courtscommon.constants.BaseConstants;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.FieldDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.NativeDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.transaction.SearchTransactionDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.transaction.TransactionDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.transaction.TransactionStatusContainer;
import gov.velvibex.courtscommon.dataaccess.connection.DatabaseConnection;
import gov.velvibex.courtscommon.dispatcher.parameters.SearchDispatcherParameters;
import gov.velvibex.courtscommon.dispatcher.parameters.StoredProcedureDispatcherParameters;
import gov.velvibex.courtscommon.dispatcher.parameters.TransactionDispatcherParameters;

import java.io.PrintWriter;
import java.sql.Connection;
import java.util.List;

public class BaseFacade {
    
    /**
     * Shared by every method; autoflush is on, so each println reaches standard output at once,
     * and each message is a method label followed by the exception message.
     */
    private static PrintWriter logWriter = new PrintWriter(System.out, true);
    
    /**
     * Returns whatever the DAO returns, which replaces the caller's reference; there is no
     * autocommit or commit handling here, only acquisition and closing of the connection.
     */
    public static BaseVO findBaseVO(NativeDescriptor nativeDescriptor, BaseVO baseVO, FieldDescriptor ... specificFields) throws Exception {         
        
        Connection conn = null;
        
        try {
                
            conn = DatabaseConnection.getConnection(baseVO);
            
            baseVO = getBaseDAOInstance(conn).findBaseVO(nativeDescriptor, baseVO, specificFields);
            
        } catch (Exception e) { 
            logWriter.println(new StringBuilder(".findBaseVO(").append(baseVO).append(") [Exception]").append(e.getMessage()).toString());
            throw e; 
        } finally {
            
            try {
                // This checks useConnection() on whatever baseVO holds by now: the DAO's result on
                // success, the argument on failure.
                if(!baseVO.useConnection()) {
                    conn.close();
                }
            } catch (Exception e) {}
            
        }
        
        return baseVO;        
    }
    
    public static void search(NativeDescriptor nativeDescriptor, SearchDispatcherParameters searchDispatcherParameters, FieldDescriptor ... specificFields) throws Exception {
                    
        Connection conn = null;
            
        try {
            
            // The connection source is chosen in priority order: a VO flagged useConnection gets
            // one from DatabaseConnection for that VO, otherwise a connection carried on the
            // parameters is used, otherwise a new one is obtained; for example, useConnection()
            // false and hasUseConnection() true selects getUseConnection().
            if(searchDispatcherParameters.getBaseVO().useConnection()) {
                conn = DatabaseConnection.getConnection(searchDispatcherParameters.getBaseVO());
            } else if(searchDispatcherParameters.hasUseConnection()) {
                conn = searchDispatcherParameters.getUseConnection();
            } else {
                conn = DatabaseConnection.getConnection(searchDispatcherParameters.getBaseVO());
            }
            
            getBaseDAOInstance(conn).search(nativeDescriptor, searchDispatcherParameters, specificFields);
        } catch (Exception e) { 
            logWriter.println(new StringBuilder(".search(SearchDispatcherParameters searchDispatcherParameters, FieldDescriptor... specificFields) [Exception] ").append(e.getMessage()).toString());
            
            throw e; 
        } finally {

            try {
                // Ownership is judged only by the VO flag, so when the VO is not flagged the
                // connection is closed here even if it came from getUseConnection() on the
                // parameters.
                if(!searchDispatcherParameters.getBaseVO().useConnection()) {
                    conn.close();
                }
            } catch (Exception e) {}
        }
                
    }
    
    public static String getSql(NativeDescriptor nativeDescriptor, SearchDispatcherParameters searchDispatcherParameters, FieldDescriptor ... specificFields) throws Exception {
		try {
			// No connection is bound to the DAO instance, and the DAO's getSql result is returned
			// as is, so there is nothing to close.
			return getBaseDAOInstance(null).getSql(nativeDescriptor, searchDispatcherParameters, specificFields);
		} catch (Exception e) { 
	    	logWriter.println(new StringBuilder(".search(SearchDispatcherParameters searchDispatcherParameters, FieldDescriptor... specificFields) [Exception] ").append(e.getMessage()).toString());
	        
	        throw e; 
	    }
    }
    
    public static void executeStoredProcedure(StoredProcedureDispatcherParameters dispatcherParameters) throws Exception {
       
        Connection conn = null;
        Boolean originalAutoCommit = null;
        
        try {
                
            // A descriptor that supplies its own connection keeps full control of it: the facade
            // then leaves autocommit, rollback and closing alone.
            if(dispatcherParameters.getStoredProcedureDescriptor().useThisConnection()) {
                conn = dispatcherParameters.getStoredProcedureDescriptor().getConnection(); // don't use autocommit
            } else {                
                conn = DatabaseConnection.getConnection(dispatcherParameters.getStoredProcedureDescriptor().getConnectionProperties());
            }
            
            // Only a connection obtained here from the descriptor's connection properties has
            // autocommit switched off, and its earlier mode is kept so the finally block can put
            // it back.
            if(!dispatcherParameters.getStoredProcedureDescriptor().useThisConnection()) {
                originalAutoCommit = conn.getAutoCommit();
                conn.setAutoCommit(false);  
            }
            
            getBaseDAOInstance(conn).executeStoredProcedure(dispatcherParameters);
            
        } catch (Exception e) { 
        
            // The null check covers a failure inside getConnection, when there is no connection to
            // roll back.
            if(!dispatcherParameters.getStoredProcedureDescriptor().useThisConnection() && conn != null) { // if uncommitted changes
                conn.rollback();
            }
            
            logWriter.println(new StringBuilder(".executeStoredProcedure(StoredProcedureDispatcherParameters dispatcherParameters) [Exception] ").append(e.getMessage()).toString());
            
            throw e; 
        } finally {
            
            try {
                
                // originalAutoCommit stays null when the descriptor's own connection was used or
                // when the failure came before the mode was read, so the mode is restored only on
                // connections this method changed.
                if(originalAutoCommit != null) {
                    conn.setAutoCommit(originalAutoCommit);    
                }
                                
                if(!dispatcherParameters.getStoredProcedureDescriptor().useThisConnection()) {
                    conn.close();
                }
                
            } catch (Exception e) {}
            
        }
    }
    
    /**
     * Same connection, autocommit, rollback and close handling as executeStoredProcedure; only the
     * DAO call differs.
     */
    public static void executeQueryStoredProcedure(StoredProcedureDispatcherParameters dispatcherParameters) throws Exception {
        
        Connection conn = null;
        Boolean originalAutoCommit = null;
        
        try {
                
            if(dispatcherParameters.getStoredProcedureDescriptor().useThisConnection()) {
                conn = dispatcherParameters.getStoredProcedureDescriptor().getConnection(); // don't use autocommit
            } else {                
                conn = DatabaseConnection.getConnection(dispatcherParameters.getStoredProcedureDescriptor().getConnectionProperties());
            }
            
            if(!dispatcherParameters.getStoredProcedureDescriptor().useThisConnection()) {
                originalAutoCommit = conn.getAutoCommit();
                conn.setAutoCommit(false);  
            }
                         
            getBaseDAOInstance(conn).executeQueryStoredProcedure(dispatcherParameters);
            
        } catch (Exception e) { 
            if(!dispatcherParameters.getStoredProcedureDescriptor().useThisConnection() && conn != null) { // if uncommitted changes
                conn.rollback();
            }
            
            logWriter.println(new StringBuilder(".executeQueryStoredProcedure(StoredProcedureDispatcherParameters dispatcherParameters) [Exception] ").append(e.getMessage()).toString());
            
            throw e; 
        } finally {
            
            try {
                
                if(originalAutoCommit != null) {
                    conn.setAutoCommit(originalAutoCommit);    
                }
                
                if(!dispatcherParameters.getStoredProcedureDescriptor().useThisConnection()) {
                    conn.close();
                }
                
            } catch (Exception e) {}
            
        }
    }
    
    /**
     * Runs every descriptor of the list in order on one connection and, with an owned connection,
     * commits once after the last one and rolls back on the first failure; for example, if the
     * third of four descriptors throws, the fourth never runs. Exceptions are not rethrown, so the
     * caller has to read the descriptors to learn of a failure.
     */
    public static void executeTransaction(NativeDescriptor nativeDescriptor, TransactionDispatcherParameters dispatcherParameters, FieldDescriptor [] fieldDescriptors) throws Exception {
        
        // Declared outside the try so the catch block knows which descriptor was running when the
        // failure happened.
        TransactionDescriptor transactionDescriptor = null;
        
        Connection conn = null;
        Boolean originalAutoCommit = null;
        
        try {
                
            conn = DatabaseConnection.getConnection(dispatcherParameters.getBaseVO());
            
            // Autocommit is switched off only on a connection this method owns, so all descriptors
            // share one transaction.
            if(!dispatcherParameters.getBaseVO().useConnection()) {
                originalAutoCommit = conn.getAutoCommit();
                conn.setAutoCommit(false);  
            }
                        
            List<TransactionDescriptor> transactionDescriptors = dispatcherParameters.getTransactionDescriptors();
            
            for(int i = 0; i < transactionDescriptors.size(); i++) {
                
                transactionDescriptor = transactionDescriptors.get(i);
                                
                // Descriptors of the search subtype go to executeQueryTransaction and every other
                // descriptor goes to executeTransaction; a new DAO instance is made for each
                // descriptor, but all are bound to the same conn.
                if(transactionDescriptor instanceof SearchTransactionDescriptor) {
                    getBaseDAOInstance(conn).executeQueryTransaction(nativeDescriptor, dispatcherParameters, (SearchTransactionDescriptor)transactionDescriptor, fieldDescriptors);
                } else {
                    getBaseDAOInstance(conn).executeTransaction(nativeDescriptor, dispatcherParameters, transactionDescriptor, fieldDescriptors);
                }
                
            } 
            
            if(!dispatcherParameters.getBaseVO().useConnection()) {
                conn.commit();
            }
            
        } catch (Exception e) { 
            
            // As with insert, update and delete, a caller's connection is left to the caller.
            if(conn != null && !dispatcherParameters.getBaseVO().useConnection()) {
                conn.rollback();
            }
            
            // A failure before the first descriptor ran is reported on the first one.
            if(transactionDescriptor == null) {
                transactionDescriptor = dispatcherParameters.getTransactionDescriptors().get(0);
            }
            // The recorded text is the same as the logged line below, so the descriptor carries
            // both the method label and the exception message.
            transactionDescriptor.setFailure(new StringBuilder(".executeTransaction(TransactionDispatcherParameters dispatcherParameters) [Exception] ").append(e.getMessage()).toString()); 
            
            logWriter.println(new StringBuilder(".executeTransaction(TransactionDispatcherParameters dispatcherParameters) [Exception] ").append(e.getMessage()).toString());
            
        } finally {
            
            //close connection
            try {
                
                // Restored before closing, and only when this method changed the mode.
                if(originalAutoCommit != null) {
                    conn.setAutoCommit(originalAutoCommit);    
                }
                
                if(!dispatcherParameters.getBaseVO().useConnection()) {
                   conn.close();
                }
                
            } catch (Exception e) {}
        }
    }

    /**
     * Writes one row in its own transaction unless baseVO flags useConnection(), and returns the
     * same baseVO object with the insert results attached as attributes.
     */
    public static BaseVO insert(NativeDescriptor nativeDescriptor, BaseVO baseVO, FieldDescriptor [] specificFields) throws Exception {
        
        Connection conn = null;
        Boolean originalAutoCommit = null;
    
        try {
            conn = DatabaseConnection.getConnection(baseVO);
            
            if(!baseVO.useConnection()) {
                originalAutoCommit = conn.getAutoCommit();
                conn.setAutoCommit(false);  
            }
            
            TransactionStatusContainer transactionStatusContainer = getBaseDAOInstance(conn).insert(nativeDescriptor, baseVO, specificFields);
                        
            // The identity index and the row count are copied onto baseVO before commit, so
            // callers read them from the returned object under the INSERT_COUNT key.
            if(transactionStatusContainer.getCount() > 0) {
                // Example: a count of 1 with identity index 42 sets identity value 42 and
                // INSERT_COUNT 1, while a count of 0 leaves the identity value untouched and
                // stores INSERT_COUNT 0.
                baseVO.setIdentityValue(transactionStatusContainer.getIdentityIndex());
            }
            baseVO.setAttribute(BaseConstants.INSERT_COUNT, transactionStatusContainer.getCount());
            
            transactionStatusContainer = null;
            
            if(!baseVO.useConnection()) {
                // The commit comes after the attributes are set, so a failure while setting them
                // still rolls the insert back.
                conn.commit();
            }
            
        } catch (Exception e) { 
            
            if(conn != null && !baseVO.useConnection()) {
                conn.rollback();
            }
            
            logWriter.println(new StringBuilder(".insert(").append(baseVO).append(") [Exception]").append(e.getMessage()).toString());
            throw e; 
            
        } finally {
            
            //close connection
            try {
                
                if(originalAutoCommit != null) {
                    conn.setAutoCommit(originalAutoCommit);    
                }
                
                // The connection is closed only when this method owns it; a flagged VO keeps its
                // connection open for the caller.
                if(!baseVO.useConnection()) {
                    conn.close();
                }
                
            } catch (Exception e) {}
            
        }
        
        return baseVO;
    }
    
    /**
     * Same transaction handling as insert, returning the argument baseVO.
     */
    public static BaseVO update(NativeDescriptor nativeDescriptor, BaseVO baseVO, FieldDescriptor [] specificFields) throws Exception {
             
        Connection conn = null;  
        Boolean originalAutoCommit = null;
        
        try {
            
            conn = DatabaseConnection.getConnection(baseVO);
            
            if(!baseVO.useConnection()) {
                originalAutoCommit = conn.getAutoCommit();
                conn.setAutoCommit(false);  
            }
            
          
            TransactionStatusContainer transactionStatusContainer = getBaseDAOInstance(conn).update(nativeDescriptor, baseVO, specificFields);
                        
            // The affected-row count is exposed on baseVO as the UPDATE_COUNT attribute.
            baseVO.setAttribute(BaseConstants.UPDATE_COUNT, transactionStatusContainer.getCount());
            
            transactionStatusContainer = null;
            
            if(!baseVO.useConnection()) {
                conn.commit();
            }
            
        } catch (Exception e) {
            
            if(conn != null && !baseVO.useConnection()) {
                conn.rollback();
            }
            
            logWriter.println(new StringBuilder(".update(").append(baseVO).append(") [Exception]").append(e.getMessage()).toString());
            throw e; 
            
        } finally {
            
            //close connection
            try {
                
                if(originalAutoCommit != null) {
                    conn.setAutoCommit(originalAutoCommit);    
                }
                
                if(!baseVO.useConnection()) {
                    conn.close();
                }
                
            } catch (Exception e) {}
            
        }
        
        return baseVO;
    }
    
    /**
     * Same transaction handling as insert and update, but no count or other attribute is set on
     * the argument before it is returned.
     */
    public static BaseVO delete(NativeDescriptor nativeDescriptor, BaseVO baseVO) throws Exception {
        
        Connection conn = null;
        Boolean originalAutoCommit = null;
       
        try {
          
            conn = DatabaseConnection.getConnection(baseVO);
            
            if(!baseVO.useConnection()) {
                originalAutoCommit = conn.getAutoCommit();
                conn.setAutoCommit(false);  
            }
            
            getBaseDAOInstance(conn).delete(nativeDescriptor, baseVO);
            
            if(!baseVO.useConnection()) {
                // Commits only an owned connection; with a flagged VO the delete stays in the
                // caller's transaction.
                conn.commit();
            }
                        
        } catch (Exception e) {
            
            if(conn != null && !baseVO.useConnection()) {
                conn.rollback();
            }
            
            logWriter.println(new StringBuilder(".delete(").append(baseVO).append(") [Exception]").append(e.getMessage()).toString());
            throw e; 
                    
        } finally {
            
            try {
                
                if(originalAutoCommit != null) {
                    conn.setAutoCommit(originalAutoCommit);    
                }
                
                if(!baseVO.useConnection()) {
                    conn.close();
                }
                
            } catch (Exception e) {}
            
        }
        
        return baseVO;
    }
    
    //--------------------------- PRIVATE METHODS ---------------------------
    
    private static BaseDAOInstance getBaseDAOInstance(Connection conn) {
        
        // DAOFactory hands out a new BaseDAOInstance on each call, so instances are never shared
        // between calls; the connection is bound before use and is null for getSql.
        BaseDAOInstance baseDAOInstance = DAOFactory.getFactory().getBaseDAOInstance();
        baseDAOInstance.setCon(conn);
        
        return baseDAOInstance;
    }
}
