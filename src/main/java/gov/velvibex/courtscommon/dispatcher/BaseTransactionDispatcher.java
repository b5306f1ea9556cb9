/*
 * Runs one or more transaction descriptors through BaseFacade in a single execute call, together
 * with the field descriptors passed to execute. Settings live in a lazily created
 * TransactionDispatcherParameters object shared by every method, and setters return the dispatcher
 * so calls chain before execute. After execute, successful and getErrorMessage look back over the
 * stored transaction descriptors to report the outcome. goNaked or goNative supply raw SQL as a
 * native descriptor, which execute hands to the facade alongside the parameters.
 */
package gov.velvibex.courtscommon.dispatcher;

import gov.velvibex.courtscommon.dataaccess.base.BaseFacade;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.FieldDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.test.TestingContainer;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.transaction.TransactionDescriptor;
import gov.velvibex.courtscommon.dispatcher.parameters.TransactionDispatcherParameters;
import gov.velvibex.courtscommon.util.TextUtil;

import java.sql.Connection;
import java.util.List;

/**
 * Dispatches transactions
 *
 * Typical usage pattern:
 *    TransactionDispatcher transactionDispatcher = new TransactionDispatcher(descriptor1 ... descriptorN)
 *    transactionDispatcher.execute(fieldDescriptor1 ... fieldDescriptorN);
 *    if (!transactionDispatcher.successful()) {
 *        LogDispatcher.error(transactionDispatcher.getErrorMessage(), transactionDispatcher.getDispatcherParameters().getTransactionDescriptors());
 *    }
 *
 *
 * Most methods in the dispatcher (prefixed with "set") support fluent chaining,
 * 		e.g. transactionDispatcher.setXXX().setYYY().setZZZ().execute();
 *
 *
 */
public class BaseTransactionDispatcher {
    private TransactionDispatcherParameters dispatcherParameters = null;

    public BaseTransactionDispatcher(TransactionDescriptor... transactionDescriptors) {
        getDispatcherParameters().setTransactionDescriptors(transactionDescriptors);
    }

    public BaseTransactionDispatcher execute(FieldDescriptor... fieldDescriptors) throws Exception {
        // The native descriptor is passed separately from the parameters; it holds whatever
        // goNaked or goNative stored.
        BaseFacade.executeTransaction(getDispatcherParameters().getNativeDescriptor(), getDispatcherParameters(), fieldDescriptors);
        return this;
    }

    public TransactionDispatcherParameters getDispatcherParameters() {
        if (dispatcherParameters == null) {
            dispatcherParameters = new TransactionDispatcherParameters();
        }
        return dispatcherParameters;
    }

    public BaseTransactionDispatcher setDispatcherParameters(TransactionDispatcherParameters dispatcherParameters) {
        this.dispatcherParameters = dispatcherParameters;
        return this;
    }

    public BaseTransactionDispatcher toString(int toString) throws Exception {
        // The override comes from the system of the transaction's VO, as for a search.
        toString = TestingContainer.getToStringOverride(toString, getDispatcherParameters().getBaseVO().getSystemDescriptor());
        getDispatcherParameters().setToString(toString);
        return this;
    }

    public BaseTransactionDispatcher setUseConnection(Connection connection) throws Exception {
        // The connection goes on the parameters' base VO, the same object toString reads its
        // system descriptor from.
        getDispatcherParameters().getBaseVO().setConnection(connection);
        return this;
    }

    /**
     * Gives true only when every stored descriptor reports success; it stops at the first failure,
     * and a list with no descriptors gives true.
     */
    public boolean successful() throws Exception {
        boolean successful = true;
        List<TransactionDescriptor> transactionDescriptors = dispatcherParameters.getTransactionDescriptors();
        for (TransactionDescriptor transactionDescriptor : transactionDescriptors) {
            if (!transactionDescriptor.successful()) {
                successful = false;
                break;
            }
        }
        return successful;
    }

    /**
     * Joins the non-empty messages of all descriptors in order with no separator, so messages "A"
     * and "B" give "AB"; with no messages the result is an empty string.
     */
    public String getErrorMessage() throws Exception {
        StringBuilder errorMessages = new StringBuilder();
        List<TransactionDescriptor> transactionDescriptors = dispatcherParameters.getTransactionDescriptors();
        for (TransactionDescriptor transactionDescriptor : transactionDescriptors) {
            if (!TextUtil.isEmpty(transactionDescriptor.getErrorMessage())) {
                errorMessages.append(transactionDescriptor.getErrorMessage());
            }
        }
        return errorMessages.toString();
    }

    public BaseTransactionDispatcher goNaked(String sql) {
        getDispatcherParameters().setNativeDescriptor(sql);
        return this;
    }

    public BaseTransactionDispatcher goNative(String fileName, String key) {
        getDispatcherParameters().setNativeDescriptor(PropertyFileHelper.getProperty(fileName, key));
        return this;
    }

    /**
     * Must follow goNaked or goNative, since the values go on the native descriptor those calls
     * set.
     */
    public BaseTransactionDispatcher setQuestionMarks(Object... questionMarks) {
        getDispatcherParameters().getNativeDescriptor().setQuestionMarks(questionMarks);
        return this;
    }

    public BaseTransactionDispatcher setIsolationDirtyRead(boolean isolationDirtyRead) {
        getDispatcherParameters().setIsolationDirtyRead(isolationDirtyRead);
        return this;
    }
}
