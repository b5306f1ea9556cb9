/*
 * Message-less checked exception that records its stack trace when constructed.
 */
package gov.velvibex.courtscommon.dataaccess.exception;

public class  RowLockedException extends Exception {
    private static final long serialVersionUID = 132945411L;
	public RowLockedException() {
		fillInStackTrace();
    }
}
