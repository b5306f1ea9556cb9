package gov.velvibex.courtscommon.dataaccess.base.descriptor.transaction;

/**
 * Holds an identity index and a count. Both are 0 until set, and no range is checked.
 */
public class TransactionStatusContainer {
    private int identityIndex;
    private int count;

    /**
     * Returns the identityIndex.
     *
     * @return the identityIndex.
     */
    public int getIdentityIndex() {
        return this.identityIndex;
    }

    /**
     * @param identityIndex the identityIndex to be set.
     */
    public void setIdentityIndex(int identityIndex) {
        this.identityIndex = identityIndex;
    }

    /**
     * Returns the count.
     *
     * @return the count.
     */
    public int getCount() {
        return this.count;
    }

    /**
     * @param count the count to be set.
     */
    public void setCount(int count) {
        this.count = count;
    }


}
