/*
 * Checked exception with no message or cause; constructing it records the stack trace.
 */
package gov.velvibex.courtscommon.dataaccess.exception;

public class  BlobNotFoundException extends Exception {
    private static final long serialVersionUID = 5489712485L;
	public BlobNotFoundException() {
		fillInStackTrace();
    }
}
