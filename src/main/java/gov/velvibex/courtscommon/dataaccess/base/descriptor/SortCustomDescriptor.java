package gov.velvibex.courtscommon.dataaccess.base.descriptor;

/**
 * Holds an ORDER BY piece as one text value, written into the statement as is.
 */
public class SortCustomDescriptor {

	private String value;

	public SortCustomDescriptor(String value) {
		super();
		this.value = value;
	}

	/**
	 * @return the value
	 */
	public String getValue() {
		return value;
	}

}
