package gov.velvibex.courtscommon.dataaccess.base.descriptor.transaction;

/**
 * Base of the transaction descriptors: holds whether the statement ran and why it failed.
 */
public class TransactionDescriptor {

    private boolean successful;
    private String errorMessage;

    public TransactionDescriptor() {

    }

    /**
     * @return true once the statement ran; false before and after a failure.
     */
    public boolean successful() {
        return successful;
    }

    public void setSuccessful(boolean successful) {
        this.successful = successful;
    }

    /**
     * Marks the statement failed and keeps the message.
     */
    public void setFailure(String errorMessage) {
        this.successful = false;
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
