package gov.velvibex.courtscommon.dispatcher;

import gov.velvibex.courtscommon.dataaccess.base.descriptor.transaction.TransactionDescriptor;

/**
 * Dispatches one or more transactions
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
 */
public class TransactionDispatcher extends BaseTransactionDispatcher {

    /**
     * Only forwards the descriptors; execution, success checks and error messages all come from
     * BaseTransactionDispatcher.
     */
    public TransactionDispatcher(TransactionDescriptor... transactionDescriptors) {
        super(transactionDescriptors);
    }
}
