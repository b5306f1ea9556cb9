package gov.velvibex.courtscommon.dataaccess.base.descriptor;

/**
 * Holds a GROUP BY piece as one text value, written into the statement as is.
 */
public class GroupByCustomDescriptor {

	private String value;

	public GroupByCustomDescriptor(String value) {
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
