/*
 * Checked exception without message or cause; constructing it records the stack trace.
 */
package gov.velvibex.courtscommon.dataaccess.exception;

public class  TooManyResultsException extends Exception {
    private static final long serialVersionUID = 32652152L;
	public TooManyResultsException() {
		fillInStackTrace();
    }
}
